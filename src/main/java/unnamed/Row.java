package unnamed;

import engine.base.GameState;

/**
 * 标签行：左右键移动选中项并报告给监听器
 */
public final class Row extends ScrollList {

	public void update() {
		if (GameState.mode == 2 || GameState.mode == 5) {
			selectIndex(selectedIndex + (GameState.mode == 2 ? -1 : 1));
			if (listener != null) {
				listener.onSelect(this, selectedIndex);
			}
		}
	}
}
