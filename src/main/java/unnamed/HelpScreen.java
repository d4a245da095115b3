/*
 * Static help page. The text is wrapped into a paragraph inset from the content area, and each
 * frame the paragraph gets the keys before the shared soft-key handling runs.
 */
package unnamed;

/**
 * 互动社区帮助
 */
final class HelpScreen extends TitleScreen {

	private static final String HELP = "互动社区帮助\n"
			+ "排行榜：查看全部玩家与好友的最高分排名，选中玩家可以向他发起挑战。\n"
			+ "我的成就：查看已达成与未达成的成就，以及好友的成就。\n"
			+ "我的消息：查看其他玩家发来的挑战与通知，可以删除看过的消息。\n"
			+ "登录：用本机的帐号重新登录社区。\n"
			+ "在游戏结果画面按5键可以提交成绩。";

	private Paragraph text;

	HelpScreen() {
		text = Paragraph.createDefault(HELP, contentWidth - 20, contentHeight);
		text.setBounds(10, contentY + 5, contentWidth - 10, contentHeight - 10);
		addChild(text);
	}

	public void update() {
		super.update();
		text.update();
		GameMain.handleSoftKeys();
	}
}
