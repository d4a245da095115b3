/*
 * A thread that removes the owner's current message between MessageHolder's prepare and finish
 * steps, then lays out and shows that placeholder again and requests a reload.
 */
package unnamed;

/**
 * 从界面上删除当前消息的线程
 */
final class RemoveThread extends Thread {

	private MessageHolder owner;

	/**
	 * 创建一个新的线程删除界面上的当前消息
	 * 
	 * @param owner
	 *            线程会删除的界面上的消息占位符
	 */
	RemoveThread(MessageHolder owner) {

		this.owner = owner;
	}

	public final void run() {

		MessageHolder.prepareRemove(owner);

		// 从集合中删除当前的消息
		owner.messages.removeElement(owner.current);

		MessageHolder.finishRemove(owner);

		// 布局当前的消息占位符
		owner.layout(owner.current);

		owner.current.visible = true;
		owner.current.refresh();

		GameMain.requestReload();
	}

}
