/*
 * Builds a guide page by inflating its layout. Once the container is first laid out, it sizes a
 * square circle, a background and a login image from the container's shorter side. The login image
 * slides in with a translate animation while the background fades, and both start from the
 * constructor before that sizing runs. stopAnimation clears both, and startAnimation can be called
 * again to replay them.
 */
package com.zalsabex.askdr.common.activity.user.guide;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalsabex.askdr.common.R;

public class StartOnePage implements GuidePage {
	Activity activity;

	private ImageView loginImage;
	private ImageView circleImage;
	private ImageView backgroundImage;

	private View rootView;
	private RelativeLayout container;
	private int width;
	private int height;
	private int size;

	public StartOnePage(Activity context) {
		this.activity = context;
		rootView = context.getLayoutInflater().inflate(R.layout.viewpager_start_one,null);

		loginImage = (ImageView)rootView.findViewById(R.id.ivLoginone);
		container = (RelativeLayout) rootView.findViewById(R.id.rlViewpager);
		circleImage = (ImageView)rootView.findViewById(R.id.ivBgCirle);
		backgroundImage = (ImageView)rootView.findViewById(R.id.ivBgone);

		ViewTreeObserver vto = container.getViewTreeObserver();
		// The listener removes itself, so these sizes are set once, after the first layout.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				width = container.getMeasuredWidth();
				height = container.getMeasuredHeight();
				// Example: a 1000 by 1600 container gives size 1000 and a circle 850 pixels
				// square.
				if(width > height) size = height;
				else size = width;

				RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) circleImage.getLayoutParams();
				linearParams.height = size * 17/20;
				linearParams.width = size * 17/20;
				circleImage.setLayoutParams(linearParams);

				RelativeLayout.LayoutParams linearParams2 = (RelativeLayout.LayoutParams) backgroundImage.getLayoutParams();
				// The background is not square: with size 1000 it is 950 wide and 850 tall.
				linearParams2.height = size * 17/20;
				linearParams2.width = size * 19/20;
				backgroundImage.setLayoutParams(linearParams2);

				RelativeLayout.LayoutParams linearParams3 = (RelativeLayout.LayoutParams) loginImage.getLayoutParams();
				// Login width matches the circle, and its height keeps a 506 by 428 proportion, so
				// 850 wide gives (int)(428*850/506) = 718.
				linearParams3.width = size * 17/20;
				float w = linearParams3.width;
				float ratio = w/506;
				linearParams3.height = (int) (428*(ratio));
				loginImage.setLayoutParams(linearParams3);
			}
		});
		startAnimation();
	}

	@Override
	public View getView() {
		return rootView;
	}

	@Override
	public void startAnimation() {
		
		// Each call loads fresh animation objects, so a restart replays from the start.
		Animation anim = AnimationUtils.loadAnimation(activity,R.anim.start_one_view_translate);
		loginImage.startAnimation(anim);
		Animation animAlpha = AnimationUtils.loadAnimation(activity,R.anim.alpha);
		backgroundImage.startAnimation(animAlpha);
	}
	
	@Override
	public void stopAnimation() {
		loginImage.clearAnimation();
		backgroundImage.clearAnimation();
	}
	

}
