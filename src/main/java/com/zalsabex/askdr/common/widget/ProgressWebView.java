package com.zalsabex.askdr.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * WebView with a thin loading bar across its top that follows the page's load progress and hides
 * at 100%.
 */
public class ProgressWebView extends WebView {

	private ProgressBar progressBar;

	public ProgressWebView(Context context) {
		super(context);
		init(context);
	}

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ProgressWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		int height = (int) (3 * context.getResources().getDisplayMetrics().density);
		// WebView is an AbsoluteLayout, so these params place the bar at x 0, y 0 with a height of
		// 3 dp.
		progressBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height, 0, 0));
		// The ClipDrawable shows only the loaded share of the colour. Over the transparent
		// background, the rest shows the page.
		Drawable bar = new ClipDrawable(new ColorDrawable(Color.parseColor("#45b9bb")),
				Gravity.LEFT, ClipDrawable.HORIZONTAL);
		LayerDrawable layers = new LayerDrawable(new Drawable[] {
				new ColorDrawable(Color.TRANSPARENT), bar });
		// ProgressBar finds its layers by these ids: the progress layer is clipped to the level,
		// and the background is drawn whole.
		layers.setId(0, android.R.id.background);
		layers.setId(1, android.R.id.progress);
		progressBar.setProgressDrawable(layers);
		progressBar.setMax(100);
		addView(progressBar);
		// Replaces any WebChromeClient set before. One set later replaces this one, and the bar
		// stops following the load.
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				showProgress(newProgress);
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	/** Shows the bar at the given percentage; 100 hides it. */
	protected void showProgress(int newProgress) {
		// Values over 100 hide it too.
		if (newProgress >= 100) {
			progressBar.setVisibility(View.GONE);
		} else {
			if (progressBar.getVisibility() == View.GONE) {
				progressBar.setVisibility(View.VISIBLE);
			}
			progressBar.setProgress(newProgress);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Keeps the bar pinned to the top edge while the page scrolls.
		LayoutParams lp = (LayoutParams) progressBar.getLayoutParams();
		// Children sit in content coordinates. Scrolled 500 px down, the bar goes to y 500, the
		// top of the visible area.
		lp.x = l;
		lp.y = t;
		progressBar.setLayoutParams(lp);
		super.onScrollChanged(l, t, oldl, oldt);
	}
}
