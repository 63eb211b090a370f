package com.zalsabex.askdr.common.widget.datepicker;

/**
 * Told by a VScrollView when the finger leaves it and when its scrolling has come to rest.
 */
public interface StopScrollListener {

	/** The scroll position stopped changing after the finger was lifted (fling ended). */
	public void bottom();

	/** The finger was lifted. */
	public void actionUp();
}
