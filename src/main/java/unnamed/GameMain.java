/*
 * Static controller for the community pages. The entry points show the canvas and start a loader
 * thread behind the loading overlay. The canvas thread calls update and paint each frame, and
 * loaders hand back finished screens through setScreen and hideLoading. layers[0] holds the page
 * and layers[1] an error dialog drawn over it. Network helpers add the session token to a request
 * path and split reply lines on '|', storing the session, paging counters and messages in shared
 * static fields.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import engine.base.GameState;
import engine.base.MainCanvas;

/**
 * 互动社区：各屏、载入与出错提示、登录的玩家、状态切换，以及与社区服务器的数据交换
 */
public final class GameMain {

	/** [0] 当前屏，[1] 覆盖在上面的对话框 */
	public static final Screen[] layers = new Screen[2];
	/**
	 * Null until loadSession succeeds; sessionRequest sends nothing while it is null.
	 */
	public static UserInfo session;
	public static String errorText = "网络连接失败，请稍后再试";
	public static String headerText = "";
	public static String headerImagePath;
	/** 最近一次载入的分页：总页数与页码 */
	public static int lastTotal;
	public static int lastPageNo;
	/**
	 * Screens set nextState here, and update consumes it once at the end of the same frame,
	 * resetting it to -1.
	 */
	public static final GameState stateHolder = new GameState();
	/** 社区服务器地址与玩家帐号 */
	public static String serverUrl;
	public static String account;
	/** prepareMainPage 取到的消息，每条为 {id, 内容} */
	public static Vector pendingMessages = new Vector();

	private static GameMain instance = new GameMain();
	private static MainCanvas canvas;
	private static Display display;
	/** 打开社区前显示的游戏画面 */
	private static Displayable gameScreen;
	/**
	 * Set by the entry points and cleared by loaders once their screen is ready; while it is true,
	 * update skips the top screen and paint draws the overlay.
	 */
	private static boolean loading;

	public MainPainter mainPainter;
	public MenuScreen menuScreen;

	/** 在 MIDlet 的 Display 上显示社区画布 */
	static void show(Display d) {
		// One canvas is reused across visits, so its frame thread is started only once.
		if (canvas == null) {
			canvas = new MainCanvas();
		}
		display = d;
		// The current screen is remembered only when it is not the canvas, so calling show again
		// while the community is open still returns to the game on exit.
		if (d.getCurrent() != canvas) {
			gameScreen = d.getCurrent();
		}
		d.setCurrent(canvas);
	}

	static void openMainPage() {
		openPage(2);
	}

	static void openMenu() {
		showLoading();
		new MenuLoader(instance).start();
	}

	/** 打开社区菜单的第 i 项：排行、成就、消息、帮助、登录 */
	static void openPage(int i) {
		showLoading();
		// Indexes follow MenuScreen's ITEMS order; any other value, such as 4, starts
		// StartScreenLoader.
		switch (i) {
		case 0:
			new RankPageLoader(instance).start();
			break;
		case 1:
			new AchievementPageLoader(instance).start();
			break;
		case 2:
			new MainPageLoader(instance).start();
			break;
		case 3:
			new HelpScreenLoader(instance).start();
			break;
		default:
			new StartScreenLoader(instance).start();
			break;
		}
	}

	public static void setScreen(Screen screen) {
		layers[0] = screen;
	}

	public static void showLoading() {
		loading = true;
	}

	public static void hideLoading() {
		loading = false;
	}

	public static void showError(String text) {
		DialogScreen dialog = new DialogScreen();
		dialog.setMessage(text);
		layers[1] = dialog;
	}

	/** 回到保留的社区菜单，还没有时新建 */
	public static void goBack() {
		if (instance.menuScreen == null) {
			openMenu();
			return;
		}
		showLoading();
		new ResumeLoader(instance).start();
	}

	/** 各页的软键：左软键回到游戏，右软键回到社区菜单 */
	static void handleSoftKeys() {
		if (GameState.keyAction == 98) {
			stateHolder.nextState = 0;
		} else if (GameState.keyAction == 99) {
			goBack();
		}
	}

	/** 回到游戏画面，游戏从离开的地方继续 */
	public static void exit() {
		display.setCurrent(gameScreen);
	}

	public static void requestReload() {
		if (canvas != null) {
			canvas.repaint();
		}
	}

	/** 每帧：载入时不处理按键，关掉下面没有页面的对话框时回到游戏；然后按 stateHolder.nextState 切换 */
	public static void update() {
		Screen top = layers[1] != null ? layers[1] : layers[0];
		if (!loading && top != null) {
			top.update();
			if (layers[0] == null && layers[1] == null) {
				exit();
			}
		}
		// nextState is read and reset before acting, so a state set during this frame fires once;
		// a state set later by a loader thread is handled on the next frame.
		int state = stateHolder.nextState;
		stateHolder.nextState = -1;
		switch (state) {
		case 0:
			exit();
			break;
		case 10:
			showLoading();
			new SessionScreenLoader(instance).start();
			break;
		case 32:
			showLoading();
			new Thread() {
				public void run() {
					showError(sendChallenge(ChallengeTarget.targetOpenId) ? "挑战已发出" : "挑战发送失败");
					hideLoading();
				}
			}.start();
			break;
		default:
			break;
		}
	}

	public static void paint(Graphics g) {
		int w = Device.getInstance().getWidth();
		int h = Device.getInstance().getHeight();
		for (int i = 0; i < layers.length; i++) {
			g.setClip(0, 0, w, h);
			if (layers[i] != null) {
				layers[i].paint(g);
			}
		}
		g.setClip(0, 0, w, h);
		if (loading) {
			g.setColor(0x262425);
			// A 120 by 30 box centred on the screen; on a 240 by 320 screen it spans x 60 to 180
			// and y 145 to 175.
			g.fillRect(w / 2 - 60, h / 2 - 15, 120, 30);
			g.setColor(0xffffff);
			g.setFont(Theme.smallFont);
			GraphicsUtil.drawStringMiddle(g, "载入中，请稍候...", w / 2, h / 2);
		}
	}

	/**
	 * 向社区服务器发出请求，返回回答的各行；连不上或服务器拒绝时返回 null
	 */
	static String[] request(String path) {
		HttpConnection c = null;
		InputStream in = null;
		try {
			c = (HttpConnection) Connector.open(serverUrl + path);
			if (c.getResponseCode() != HttpConnection.HTTP_OK) {
				return null;
			}
			in = c.openInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[512];
			// The loop stops when read returns -1 or 0. The whole body is collected before
			// decoding, so a multi-byte UTF-8 character split across two reads still decodes
			// correctly.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			String body = new String(out.toByteArray(), "UTF-8");
			// An empty body gives an empty array rather than null, so callers can tell an empty
			// success apart from a failed request.
			return body.length() == 0 ? new String[0] : GraphicsUtil.splitString(body, "\n");
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (c != null) {
					c.close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/** 已登录时带上令牌的请求 */
	private static String[] sessionRequest(String path) {
		if (session == null) {
			return null;
		}
		// Uses ? or & so the token joins any existing query: "top10?pageNo=1&pageSize=5" gets
		// "&token=", while "messages" gets "?token=".
		return request(path + (path.indexOf('?') < 0 ? "?" : "&") + "token=" + session.token);
	}

	/** 一行玩家数据：openId|名称|分数|排名|签名|省份|城市|招数 */
	static UserInfo parseUser(String line) {
		// Expects at least eight fields. A shorter line throws ArrayIndexOutOfBoundsException, and
		// a non-numeric score or rank throws NumberFormatException; both propagate to the caller.
		String[] f = GraphicsUtil.splitString(line, "|");
		UserInfo user = new UserInfo();
		user.openId = f[0];
		user.userName = f[1];
		user.score = Integer.parseInt(f[2]);
		user.rank = Integer.parseInt(f[3]);
		user.signature = f[4];
		user.province = f[5];
		user.city = f[6];
		user.gameFeint = f[7];
		return user;
	}

	private static Vector parseUsers(String[] lines, int from) {
		Vector users = new Vector();
		for (int i = from; i < lines.length; i++) {
			users.addElement(parseUser(lines[i]));
		}
		return users;
	}

	/** 用 JAD 中的帐号登录；失败时 session 为 null，正在载入而还没有页面时显示出错 */
	public static void loadSession() {
		String[] lines = request("login?account=" + account);
		// An empty reply counts as a failure. The dialog is raised only while a load is showing no
		// page; otherwise the caller decides what to show.
		if (lines == null || lines.length == 0) {
			session = null;
			if (loading && layers[0] == null) {
				showError(errorText);
			}
			return;
		}
		String[] f = GraphicsUtil.splitString(lines[0], "|");
		UserInfo user = new UserInfo();
		user.openId = f[0];
		user.token = f[1];
		user.userName = f[2];
		session = user;
	}

	/** 一页排行，第一行是总页数|页码；失败时返回 null */
	private static Vector loadPage(String path, int pageNo, int pageSize) {
		String[] lines = sessionRequest(path + "?pageNo=" + pageNo + "&pageSize=" + pageSize);
		if (lines == null || lines.length == 0) {
			return null;
		}
		String[] f = GraphicsUtil.splitString(lines[0], "|");
		lastTotal = Integer.parseInt(f[0]);
		lastPageNo = Integer.parseInt(f[1]);
		return parseUsers(lines, 1);
	}

	public static Vector loadTop10Page(int pageNo, int pageSize) {
		return loadPage("top10", pageNo, pageSize);
	}

	public static Vector loadFriendPage(int pageNo, int pageSize) {
		return loadPage("friends", pageNo, pageSize);
	}

	public static Vector loadFriendList() {
		String[] lines = sessionRequest("friendlist");
		return lines == null ? null : parseUsers(lines, 0);
	}

	/** 成就：标题|副标题|说明|达成时间|是否达成(1/0) */
	public static Vector loadAchievements() {
		String[] lines = sessionRequest("achievements");
		if (lines == null) {
			return null;
		}
		Vector entries = new Vector();
		for (int i = 0; i < lines.length; i++) {
			String[] f = GraphicsUtil.splitString(lines[i], "|");
			AchievementEntry entry = new AchievementEntry();
			entry.title = f[0];
			entry.subtitle = f[1];
			entry.description = f[2];
			entry.detail = f[3];
			// Only the exact string "1" marks the achievement as achieved.
			entry.achieved = "1".equals(f[4]);
			entries.addElement(entry);
		}
		return entries;
	}

	/** 还没登录时先登录，再提交成绩 */
	public static boolean submitScore(int score) {
		if (session == null) {
			loadSession();
		}
		// If login fails, session stays null, sessionRequest returns null and this returns false;
		// an OK reply with any body counts as success.
		return sessionRequest("submit?score=" + score) != null;
	}

	/** 玩家资料，失败时返回 null */
	public static UserInfo loadPlayer(String openId) {
		String[] lines = sessionRequest("player?openId=" + openId);
		return lines == null || lines.length == 0 ? null : parseUser(lines[0]);
	}

	public static boolean sendChallenge(String openId) {
		return sessionRequest("challenge?target=" + openId) != null;
	}

	public static boolean removeMessage(String id) {
		return sessionRequest("remove?id=" + id) != null;
	}

	/** 取玩家的消息，略去 RMS 里记下已删除的 */
	public static void prepareMainPage() {
		String[] lines = sessionRequest("messages");
		// The list is replaced before the request, so a failed request leaves it empty instead of
		// keeping the previous messages.
		pendingMessages = new Vector();
		if (lines == null) {
			return;
		}
		// The RMS keys are ids of messages the player removed, so such a message stays hidden even
		// if the server still sends it.
		Hashtable removed = GraphicsUtil.getAllFromRMS();
		for (int i = 0; i < lines.length; i++) {
			String[] f = GraphicsUtil.splitString(lines[i], "|");
			if (!removed.containsKey(f[0])) {
				pendingMessages.addElement(f);
			}
		}
	}
}
