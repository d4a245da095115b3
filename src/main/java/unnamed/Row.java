/*
 * Horizontal list in which left and right shift the selection by one and report the new index to
 * the listener.
 */
package unnamed;

import engine.base.GameState;

/**
 * 标签行：左右键移动选中项并报告给监听器
 */
public final class Row extends ScrollList {

	public void update() {
		if (GameState.keyAction == 2 || GameState.keyAction == 5) {
			selectIndex(selectedIndex + (GameState.keyAction == 2 ? -1 : 1));
			if (listener != null) {
				listener.onSelect(this, selectedIndex);
			}
		}
	}
}
