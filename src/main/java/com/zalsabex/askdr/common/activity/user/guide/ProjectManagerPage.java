/*
 * Builds a guide page whose circle, background and login images are sized from the container's
 * shorter side once its first layout completes. The background and login images get the same width
 * and the same 602 by 510 proportion. Scale and fade animations start from the constructor, ahead
 * of that sizing, and stopAnimation clears both.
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

public class ProjectManagerPage implements GuidePage {
	Activity activity;
	private ImageView loginImage;
	private ImageView circleImage;
	private ImageView backgroundImage;
	private View rootView;
	private RelativeLayout container;
	private int width;
	private int height;
	private int size;
	public ProjectManagerPage(Activity context) {
		this.activity = context;
		rootView = context.getLayoutInflater().inflate(R.layout.viewpager_project_manager,null);
		loginImage = (ImageView)rootView.findViewById(R.id.ivLoginone);
		container = (RelativeLayout) rootView.findViewById(R.id.rlViewpager);
		 circleImage = (ImageView)rootView.findViewById(R.id.ivBgCirle);
		backgroundImage = (ImageView)rootView.findViewById(R.id.ivBgone);
		ViewTreeObserver vto = container.getViewTreeObserver();
		// Measured sizes are zero until layout, so sizing waits for this callback. The listener
		// removes itself, so it runs once.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				width = container.getMeasuredWidth();
				height = container.getMeasuredHeight();
				// Using the shorter side keeps every size inside the container in portrait or
				// landscape; a 1000 by 1600 container gives size 1000.
				if(width > height) size = height;
				else size = width;

				RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) circleImage.getLayoutParams();
				linearParams.height = size * 17/20;
				linearParams.width = size * 17/20;
				circleImage.setLayoutParams(linearParams);

				RelativeLayout.LayoutParams linearParams2 = (RelativeLayout.LayoutParams) backgroundImage.getLayoutParams();
				// With size 1000 the width is 850, and the height is (int)(510*850/602) = 720.
				linearParams2.width = size * 17/20;
				float w = linearParams2.width;
				float ratio = w/602;
				linearParams2.height = (int) (510*ratio);
				backgroundImage.setLayoutParams(linearParams2);

				RelativeLayout.LayoutParams linearParams3 = (RelativeLayout.LayoutParams) loginImage.getLayoutParams();
				linearParams3.width = size * 17/20;
				float w2 = linearParams3.width;
				float ratio2 = w2/602;
				linearParams3.height = (int) (510*ratio2);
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
		
		// Animations are reloaded on each call, so startAnimation after stopAnimation restarts
		// them from the beginning.
		Animation anim = AnimationUtils.loadAnimation(activity,R.anim.scale);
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
