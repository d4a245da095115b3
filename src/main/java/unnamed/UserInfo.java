/*
 * Holds one user's profile and game result; openId and token start null until set, the display
 * fields start empty, and signature has a default value.
 */
package unnamed;

public final class UserInfo {
    public String openId=null;//用户openId
    public String userName="";//用户名称
    public String province="";//用户所在省份
    public String city="";//用户所在城市
    public String profilePictureUrl;//用户头像URL地址
    public String signature="开心";//用户签名
    private String gameName="";//游戏名称
    public int score;//游戏成绩
    public int rank;//排名
    public String gameFeint="";//游戏招数
    public String token=null;//登陆成功后有值，基本上为SessionId

    /**
     * Builds a one-line summary; gameName is read only here, achieve and online are always written
     * as 0 and false, and a null profilePictureUrl prints as "null".
     */
    public final String toString(){
        StringBuffer mySinfo=new StringBuffer(200);
        mySinfo.append("User name ").append(userName).append(" province ").append(province).append("  city ").append(city)
                .append(" profilePictureUrl  ").append(profilePictureUrl).append(" sig ").append(signature).append(" gameName ").append(gameName)
                .append(" achieve ").append(0).append(" score ").append(score).append(" rank ").append(rank).append(" online ")
                .append(false).append("  gameFeint ").append(gameFeint);
        return mySinfo.toString();
    }

}
