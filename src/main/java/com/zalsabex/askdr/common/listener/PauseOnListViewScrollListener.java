package com.zalsabex.askdr.common.listener;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Same as PauseOnScrollListener.
 */
public class PauseOnListViewScrollListener extends PauseOnScrollListener {

	/**
	 * Only forwards the flags; it behaves exactly like PauseOnScrollListener.
	 */
	public PauseOnListViewScrollListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling) {
		super(imageLoader, pauseOnScroll, pauseOnFling);
	}
}
