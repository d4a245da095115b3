/*
 * Stores start-up settings in GameMain's static fields; of init's arguments, only the name and the
 * icon are kept.
 */
package unnamed;

/**
 * 互动社区客户端的启动设置
 */
public final class Platform {

	/** 游戏名称与图标用作社区页头 */
	public static void init(String name, int gameId, String appId, String secret, String icon) {
		GameMain.headerText = name;
		GameMain.headerImagePath = icon;
	}

	/** 社区服务器地址与玩家帐号 */
	public static void configure(String serverUrl, String account) {
		GameMain.serverUrl = serverUrl;
		GameMain.account = account;
	}
}
