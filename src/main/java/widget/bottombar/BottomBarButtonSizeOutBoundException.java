/*
 * Checked exception reporting a bottom-bar button count above five.
 */
package widget.bottombar;

public class BottomBarButtonSizeOutBoundException extends Exception {
	
	public BottomBarButtonSizeOutBoundException(int size) {
		super(String.format("超过底部按钮最大五个的限制！ BUTTON SIZE:%s", size));
	}
}
