/*
 * Message page built from GameMain.pendingMessages. Each message becomes a wrapped paragraph
 * mapped to its server id, and one paragraph at a time is laid out and painted in the header. Left
 * and right cycle through messages, and confirm starts a removal thread for the shown one.
 * prepareRemove and finishRemove are static so that thread can record the id and then choose what
 * to show next.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import engine.base.GameState;

/**
 * 互动社区主页：玩家收到的挑战与通知，一次显示一条
 */
class MessageHolder extends TitleScreen {

	/** 各条消息的段落 */
	public Vector messages = new Vector();
	/** 正在显示的一条 */
	public Paragraph current;
	/** 段落对应的消息 id */
	private Hashtable ids = new Hashtable();
	private int index;

	MessageHolder() {
		font = Theme.smallFont;
		for (int i = 0; i < GameMain.pendingMessages.size(); i++) {
			String[] message = (String[]) GameMain.pendingMessages.elementAt(i);
			Paragraph p = Paragraph.createDefault(message[1], contentWidth - 25, 0);
			ids.put(p, message[0]);
			messages.addElement(p);
		}
		finishRemove(this);
		layout(current);
		GameMain.setScreen(this);
		GameMain.hideLoading();
	}

	/** 把消息段落放在页头与页脚之间 */
	final void layout(Paragraph p) {
		p.setBounds(10, contentY + 30, contentWidth - 20, contentHeight - 60);
	}

	/** 在 RMS 中记下要删除的消息 id，并通知服务器 */
	static void prepareRemove(MessageHolder owner) {
		String id = (String) owner.ids.get(owner.current);
		GraphicsUtil.addStringToRMS(id);
		GameMain.removeMessage(id);
	}

	/** 显示留下的下一条，没有消息时显示提示 */
	static void finishRemove(MessageHolder owner) {
		// Pulls the index back after removing the last message in the list: with 3 left and index
		// 3 it becomes 2, and with none it becomes 0 and the placeholder is shown.
		if (owner.index >= owner.messages.size()) {
			owner.index = Math.max(0, owner.messages.size() - 1);
		}
		if (owner.messages.size() == 0) {
			owner.current = Paragraph.createDefault("暂无消息", owner.contentWidth - 20, 0);
		} else {
			owner.current = (Paragraph) owner.messages.elementAt(owner.index);
		}
	}

	protected final void paintHeader(Graphics g) {
		paintScreen(g);
		g.setColor(0x3f760a);
		g.setFont(font);
		String count = messages.size() == 0 ? "" : "  消息 " + (index + 1) + "/" + messages.size();
		g.drawString(GameMain.session.userName + count, 10, contentY + 8, Graphics.TOP | Graphics.LEFT);
		current.paint(g);
	}

	protected final void paintFooter(Graphics g) {
		g.setColor(0x607b8b);
		g.setFont(font);
		g.drawString("左右键翻看  确定键删除", width >> 1, contentY + contentHeight - 22,
				Graphics.TOP | Graphics.HCENTER);
	}

	public void update() {
		super.update();
		switch (GameState.keyAction) {
		case 2:
		case 5:
			if (messages.size() > 0) {
				index = (index + (GameState.keyAction == 2 ? messages.size() - 1 : 1)) % messages.size();
				finishRemove(this);
				layout(current);
			}
			break;
		case 8:
			// The placeholder paragraph has no id, so confirm does nothing when no messages
			// remain.
			if (ids.containsKey(current)) {
				new RemoveThread(this).start();
			}
			break;
		default:
			current.update();
			GameMain.handleSoftKeys();
			break;
		}
	}
}
