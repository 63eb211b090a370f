package com.zalsabex.askdr.common.listener;

import android.support.v7.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * RecyclerView scroll listener that pauses image loading while the list is dragged
 * (pauseOnScroll) or flung (pauseOnFling) and resumes it when the list comes to rest.
 */
public class PauseOnRecyclerScrollListener extends RecyclerView.OnScrollListener {

	private final ImageLoader imageLoader;
	private final boolean pauseOnScroll;
	private final boolean pauseOnFling;

	public PauseOnRecyclerScrollListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling) {
		this.imageLoader = imageLoader;
		this.pauseOnScroll = pauseOnScroll;
		this.pauseOnFling = pauseOnFling;
	}

	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		switch (newState) {
			// Idle always resumes, even when neither flag caused a pause, so a pause never
			// outlasts the scroll.
			case RecyclerView.SCROLL_STATE_IDLE:
				imageLoader.resume();
				break;
			case RecyclerView.SCROLL_STATE_DRAGGING:
				if (pauseOnScroll) {
					imageLoader.pause();
				}
				break;
			// SETTLING is the fling after the finger lifts. With pauseOnFling false, loading
			// continues during it.
			case RecyclerView.SCROLL_STATE_SETTLING:
				if (pauseOnFling) {
					imageLoader.pause();
				}
				break;
			default:
				break;
		}
	}
}
