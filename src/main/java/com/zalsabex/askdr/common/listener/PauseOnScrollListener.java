package com.zalsabex.askdr.common.listener;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * ListView/GridView scroll listener that pauses image loading while the list scrolls
 * (pauseOnScroll) or is flung (pauseOnFling), as universal-image-loader's own listener does.
 */
public class PauseOnScrollListener extends com.nostra13.universalimageloader.core.listener.PauseOnScrollListener {

	/**
	 * The arguments go unchanged to universal-image-loader's PauseOnScrollListener; this subclass
	 * adds nothing.
	 */
	public PauseOnScrollListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling) {
		super(imageLoader, pauseOnScroll, pauseOnFling);
	}
}
