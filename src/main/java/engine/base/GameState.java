package engine.base;

/**
 * 互动社区每帧的按键状态与待切换的状态
 */
public final class GameState {

	/** 本帧按下的按键动作：上 1、左 2、右 5、下 6、确定 8、左软键 98、右软键 99，没有时为 0 */
	public static int keyAction;

	/** 一直按住的按键动作 */
	public static int repeatAction;

	/** 按住的帧数 */
	public static int holdTicks;

	/** 无效的控件读到的按键动作，始终为无 */
	public static int fallbackKey;

	/** 最近一次 RMS 或分页的状态信息 */
	public static String statusMessage;

	/** GameMain 下一帧要切换到的状态，-1 为不切换 */
	public int nextState = -1;
}
