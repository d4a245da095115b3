/*
 * Holds the openId that GameMain.update reads when it handles state 32 to send a challenge.
 */
package unnamed;

/**
 * 被挑战的玩家
 */
public final class ChallengeTarget {
	public static String targetOpenId;
}
