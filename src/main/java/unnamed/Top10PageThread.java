/*
 * Drops the cached overall ranking and loads it again, swaps the rebuilt panel into the page's
 * children and selects its first row. A failure shows the error text, and the loading overlay is
 * hidden either way.
 */
package unnamed;

/**
 * 按新页码重新载入总排行，换上新的列表
 */
final class Top10PageThread extends Thread {

	private RankPage page;

	Top10PageThread(RankPage page) {
		this.page = page;
	}

	public final void run() {
		try {
			RankPage.top10List = null;
			RankPage.ensureTop10Loaded();
			// Kept because rebuildTop10Panel replaces the field, and the old panel must still be
			// removed.
			ScrollList old = page.top10Panel;
			RankPage.rebuildTop10Panel(page);
			page.children.removeElement(old);
			page.children.addElement(page.top10Panel);
			page.top10Panel.selectionVisible = true;
			page.top10Panel.selectFirst();
		} catch (Exception ex) {
			GameMain.showError(GameMain.errorText);
			ex.printStackTrace();
		}
		GameMain.hideLoading();
	}
}
