package com.zalsabex.askdr.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsabex.askdr.R;

/**
 * Small centred dialog with a turning loading image and a line of text, shown while a request
 * runs. Callers create it once and call show()/dismiss().
 */
public class LoadingDialog extends Dialog {

	private final String message;
	/** 0 means the default turning mini_loading image. */
	private final int animResId;
	private ImageView loadingImage;

	public LoadingDialog(Context context, String message) {
		this(context, message, 0);
	}

	/**
	 * @param animResId a frame animation (animation-list) or a view animation resource
	 */
	public LoadingDialog(Context context, String message, int animResId) {
		super(context, R.style.dialog);
		this.message = message;
		this.animResId = animResId;
		// Back still cancels; only touches outside are ignored.
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_loading_dialog);
		// onCreate runs before the first onStart, so loadingImage is set when startAnimation needs
		// it.
		loadingImage = (ImageView) findViewById(R.id.ivLoadingImage);
		TextView text = (TextView) findViewById(R.id.tvLoadingText);
		if (TextUtils.isEmpty(message)) {
			text.setVisibility(View.GONE);
		} else {
			text.setText(message);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every show. onStop stops the animation, so a dismissed dialog does not keep
		// animating.
		startAnimation();
	}

	@Override
	protected void onStop() {
		// Both kinds are stopped, whichever one was started.
		loadingImage.clearAnimation();
		Drawable d = loadingImage.getDrawable();
		if (d instanceof AnimationDrawable) {
			((AnimationDrawable) d).stop();
		}
		super.onStop();
	}

	private void startAnimation() {
		if (animResId != 0) {
			Drawable frames = null;
			try {
				frames = getContext().getResources().getDrawable(animResId);
			} catch (RuntimeException e) {
				// not a drawable: treated as a view animation below
			}
			// A failed lookup, or any drawable that is not an AnimationDrawable, falls through to
			// loading a view animation.
			if (frames instanceof AnimationDrawable) {
				loadingImage.setImageDrawable(frames);
				((AnimationDrawable) frames).start();
				return;
			}
			loadingImage.setImageResource(R.drawable.mini_loading);
			// An id that is neither a frame animation nor a view animation throws here.
			loadingImage.startAnimation(AnimationUtils.loadAnimation(getContext(), animResId));
			return;
		}
		loadingImage.setImageResource(R.drawable.mini_loading);
		loadingImage.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotate_indefinitely));
	}
}
