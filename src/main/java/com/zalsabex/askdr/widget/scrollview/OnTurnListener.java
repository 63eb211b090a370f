package com.zalsabex.askdr.widget.scrollview;

/** A {@link PullScrollView} pulled down far enough and let go */
public interface OnTurnListener {
	/**
	 * Called during the up or cancel event, after the header's height is restored.
	 */
	void onTurn();
}
