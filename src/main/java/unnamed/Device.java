/*
 * Lazily created singleton holding the screen size, frame interval, help and about text, record
 * store name and flags that the game sets at startup. Most getters return exactly what the
 * matching setters stored. It also owns one static Sound and the Draw assigned through setDraw,
 * and reads JAD properties through the MIDlet in a fixed key order.
 */
package unnamed;

import javax.microedition.lcdui.Font;

import com.valroto.fisher.GameMidlet;

/**
 * 设备与游戏设置（单例）：屏幕尺寸、帧间隔、文本、存档名和 JAD 属性
 */
public final class Device {

	/** JAD 中的属性名，getAppProperties 按此顺序取值；5 为互动社区服务器地址，6 为玩家帐号 */
	private static final String[] PROPERTY_KEYS = { "MIDlet-Name", "MIDlet-Vendor",
			"MIDlet-Version", "MIDlet-Jar-URL", "MIDlet-Jar-Size", "Community-Server",
			"Community-Account" };

	private static Device instance;
	private static Sound sound = new Sound();

	private int width;
	private int height;
	private boolean promo;
	private boolean flagB;
	private boolean swapped;
	private int limit;
	private int capacity;
	private String rules;
	private String about;
	private String appKey;
	private int mode;
	private Draw draw;

	public static Device getInstance() {
		if (instance == null) {
			instance = new Device();
		}
		return instance;
	}

	public static Sound getSound() {
		return sound;
	}

	public static Draw getDraw() {
		return getInstance().draw;
	}

	public void setDraw(Draw draw) {
		this.draw = draw;
	}

	public int getWidth() {
		return width;
	}

	/**
	 * MainCanvas and ItemBackgrounds read the width in static initializers, so this must be called
	 * before either class loads.
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * Halves with a shift, so an odd width such as 241 gives 120.
	 */
	public int getCenterX() {
		return width >> 1;
	}

	public int getCenterY() {
		return height >> 1;
	}

	public void setPromo(boolean promo) {
		this.promo = promo;
	}

	public void setFlagB(boolean flagB) {
		this.flagB = flagB;
	}

	public void setSwapped(boolean swapped) {
		this.swapped = swapped;
	}

	/** 退出时是否显示推广页面 */
	public boolean hasPromo() {
		return promo;
	}

	/** 软键是否左右交换 */
	public boolean isSwapped() {
		return swapped;
	}

	/** 每帧的间隔(毫秒) */
	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setCapacity(int capacity) {
		this.capacity = capacity;
	}

	public void setRules(String rules) {
		this.rules = rules;
	}

	public String getHelpText() {
		return rules;
	}

	public void setAbout(String about) {
		this.about = about;
	}

	public String getAboutText() {
		return about;
	}

	/** 存档 (RMS) 库名 */
	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getStoreName() {
		return appKey;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public Font getFont() {
		return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	}

	/** 取 JAD 中的属性，没有的为 null */
	public String[] getAppProperties() {
		String[] values = new String[PROPERTY_KEYS.length];
		for (int i = 0; i < values.length; i++) {
			values[i] = GameMidlet.getInstance().getAppProperty(PROPERTY_KEYS[i]);
		}
		return values;
	}
}
