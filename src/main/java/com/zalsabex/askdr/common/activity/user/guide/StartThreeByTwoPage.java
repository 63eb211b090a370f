/*
 * Builds a guide page that is sized after its container's first layout, using the container's
 * shorter side. It sets a square circle, plus a background and a login image that share one width
 * and a 771 by 803 proportion. The login image scales in and the background fades, both started in
 * the constructor before that sizing runs; stopAnimation clears both.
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

public class StartThreeByTwoPage implements GuidePage {
	Activity activity;
	private ImageView loginImage;
	private ImageView circleImage;
	private ImageView backgroundImage;
	private View rootView;
	private RelativeLayout container;
	private int width;
	private int height;
	private int size;
	public StartThreeByTwoPage(Activity context) {
		this.activity = context;
		rootView = context.getLayoutInflater().inflate(R.layout.viewpager_start_three_by_two,null);
		loginImage = (ImageView)rootView.findViewById(R.id.ivLoginone);
		container = (RelativeLayout) rootView.findViewById(R.id.rlViewpager);
		circleImage = (ImageView)rootView.findViewById(R.id.ivBgCirle);
		backgroundImage = (ImageView)rootView.findViewById(R.id.ivBgone);
		ViewTreeObserver vto = container.getViewTreeObserver();
		// The listener removes itself, so sizing runs once, after the first layout.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				width = container.getMeasuredWidth();
				height = container.getMeasuredHeight();
				// Using the shorter side keeps the images inside the container in either
				// orientation; a 1000 by 1600 container gives 1000.
				if(width > height) size = height;
				else size = width;

				RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) circleImage.getLayoutParams();
				linearParams.height = size * 17/20;
				linearParams.width = size * 17/20;
				circleImage.setLayoutParams(linearParams);

				RelativeLayout.LayoutParams linearParams2 = (RelativeLayout.LayoutParams) backgroundImage.getLayoutParams();
				// Because 803 is larger than 771, these images come out taller than wide: size
				// 1000 gives 850 wide and (int)(803*850/771) = 885 tall.
				linearParams2.width = size * 17/20;
				float w = linearParams2.width;
				float ratio = w/771;
				linearParams2.height = (int) (803*ratio);
				backgroundImage.setLayoutParams(linearParams2);

				RelativeLayout.LayoutParams linearParams3 = (RelativeLayout.LayoutParams) loginImage.getLayoutParams();
				linearParams3.width = size * 17/20;
				float w2 = linearParams3.width;
				float ratio2 = w2/771;
				linearParams3.height = (int) (803*ratio2);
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
		
		// Fresh animations are loaded on each call, so calling this after stopAnimation replays
		// them.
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
