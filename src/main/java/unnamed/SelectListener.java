/*
 * Callback a widget uses to report itself and the chosen index.
 */
package unnamed;

/**
 * 选择事件监听器
 * 
 */
public interface SelectListener {
	void onSelect(Object obj, int sub);
}
