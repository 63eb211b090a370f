/*
 * Builds a guide page from a layout, loads two bitmaps into the logo and background images, and
 * starts scale and translate animations at once. After the container's first layout, a one-shot
 * listener sizes the circle, background and logo from the container's shorter side. The animations
 * start in the constructor, before that sizing runs. stopAnimation clears both animations, and
 * startAnimation loads them again to replay them.
 */
package com.zalsabex.askdr.common.activity.user.guide;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalsabex.askdr.common.R;
import com.zalsabex.base.utils.BitmapUtils;
import com.zalsabex.base.utils.DensityUtils;

public class FourStartPage implements GuidePage {
	Activity activity;
	private ImageView logoImage;
	private ImageView circleImage;
	private ImageView backgroundImage;
	private ImageView sloganImage;
	private View rootView;
	private RelativeLayout container;
	private RelativeLayout pageContainer;
	private int width;
	private int height;
	/**
	 * Shorter side of the container; all three image sizes are scaled from it.
	 */
	private int size;
	public FourStartPage(Activity context) {
		this.activity = context;
		rootView = context.getLayoutInflater().inflate(R.layout.viewpager_start_four,null);
		logoImage = (ImageView)rootView.findViewById(R.id.ivLoginfour);
		Bitmap bitmaP = BitmapUtils.readBitMap(context,R.drawable.home_page_viewpager_four);
		Drawable drawableP =new BitmapDrawable(bitmaP);
		logoImage.setBackgroundDrawable(drawableP);
		pageContainer = (RelativeLayout) rootView.findViewById(R.id.rlvp);
		circleImage = (ImageView)rootView.findViewById(R.id.ivBgCirle);
		backgroundImage = (ImageView)rootView.findViewById(R.id.ivBgfour);
		Bitmap bitmaG = BitmapUtils.readBitMap(context,R.drawable.home_page_viewpager_four_bg);
		Drawable drawableG =new BitmapDrawable(bitmaG);
		backgroundImage.setBackgroundDrawable(drawableG);
		sloganImage = (ImageView)rootView.findViewById(R.id.ivSloganfour);
		container = (RelativeLayout) rootView.findViewById(R.id.rlViewpager);
		ViewTreeObserver vto = container.getViewTreeObserver();
		// The listener removes itself, so the sizes are set once, after the first layout.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				width = container.getMeasuredWidth();
				height = container.getMeasuredHeight();
				// Example: a 1030 by 1500 container gives size 1030, so the circle becomes
				// 1030*17/20 = 875 pixels square, with the multiply done before the integer
				// divide.
				if(width > height) size = height;
				else size = width;

				RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) circleImage.getLayoutParams();
				linearParams.height = size * 17/20;
				linearParams.width = size * 17/20;
				circleImage.setLayoutParams(linearParams);

				RelativeLayout.LayoutParams linearParams2 = (RelativeLayout.LayoutParams) backgroundImage.getLayoutParams();
				// With size 1030, h is 1030*16/20 = 824, so ratio is 1.0 and the height is 556;
				// the background keeps an 824 by 556 proportion at any size.
				float h = size * 16/20;
				linearParams2.width = (int) h;
				float ratio = h/824;
				linearParams2.height = (int) (556*ratio);
				// The margin is 25 dp plus 27% of the circle side; for a side of 875 that adds
				// 236.25 pixels, truncated together with the dp value.
				linearParams2.bottomMargin = (int) (DensityUtils.dp2px(context, 25)+size*17/20*0.27f);
				backgroundImage.setLayoutParams(linearParams2);

				RelativeLayout.LayoutParams linearParams3 = (RelativeLayout.LayoutParams) logoImage.getLayoutParams();
				// Logo width is 65% of the circle side, so 875 gives 568.75, stored as 568. The
				// height uses the unrounded value: 705*568.75/596 gives 672 after truncation.
				float h2 = size*17/20*0.65f;
				linearParams3.width = (int) h2;
				float ratio2 =h2/596;
				linearParams3.height = (int) (705*ratio2);
				logoImage.setLayoutParams(linearParams3);
			}
		});
		startAnimation();
	}

	@Override
	public View getView() {
		return rootView;
	}

	private Animation scaleAnim;
	private Animation translateAnim;
	@Override
	public void startAnimation() {
		scaleAnim = AnimationUtils.loadAnimation(activity,R.anim.scale);
		logoImage.startAnimation(scaleAnim);
		translateAnim = AnimationUtils.loadAnimation(activity,R.anim.start_four_view_translate);
		backgroundImage.startAnimation(translateAnim);
	}
	
	@Override
	public void stopAnimation() {
		logoImage.clearAnimation();
		backgroundImage.clearAnimation();
	}
	

}
