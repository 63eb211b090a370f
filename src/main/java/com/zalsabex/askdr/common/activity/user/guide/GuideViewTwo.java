/*
 * Builds the second guide page. The constructor inflates the layout, sets the background bitmap
 * and login image, and registers a one-shot layout listener that sizes the circle, background and
 * login images from the shorter side of the page. It then starts the animations. startAnimation
 * runs the login translate and background fade, stopAnimation clears both, and getView returns the
 * inflated root.
 */
package com.zalsabex.askdr.common.activity.user.guide;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.zalsabex.askdr.common.R;
import com.zalsabex.base.utils.BitmapUtils;

/**
 * 引导页二
 */
public class GuideViewTwo implements GuidePage {
	Activity activity;
	private View rootView;
	private ImageView loginImage;
	private ImageView circleImage;
	private ImageView bgImage;
	private RelativeLayout pageLayout;
	private int viewWidth;
	private int viewHeight;
	private int pageSize;

	public GuideViewTwo(Activity context) {
		activity = context;
		rootView = context.getLayoutInflater().inflate(
				R.layout.viewpager_start_two, null);
		loginImage = (ImageView) rootView // 登录图片
				.findViewById(R.id.ivLogintwo);
		pageLayout = (RelativeLayout) rootView.findViewById(R.id.rlvp);
		circleImage = (ImageView) rootView.findViewById(R.id.ivBgCirle); // 中心圆形图片
		bgImage = (ImageView) rootView.findViewById(R.id.ivBgtwo);

		Bitmap bitmapBg = BitmapUtils.readBitMap(context, R.drawable.home_page_viewpager_two_bg);

		Drawable bmBg = new BitmapDrawable(bitmapBg);
		bgImage.setBackgroundDrawable(bmBg);

		loginImage
				.setBackgroundResource(R.drawable.home_page_viewpager_two);

		// Sizes are only known after layout, so the resizing waits for this listener instead of
		// running in the constructor.
		ViewTreeObserver vto = pageLayout.getViewTreeObserver();

		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// The listener removes itself, so the sizes are computed once, after the first
				// layout.
				pageLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				viewWidth = pageLayout.getMeasuredWidth();
				viewHeight = pageLayout.getMeasuredHeight();

				// pageSize is the shorter side; for a 1080x1920 page it is 1080, and the circle
				// becomes 1080*17/20 = 918 square.
				if (viewWidth > viewHeight) {
					pageSize = viewHeight;
				} else {
					pageSize = viewWidth;
				}
				LayoutParams linearParams = (LayoutParams) circleImage
						.getLayoutParams();
				linearParams.height = pageSize * 17 / 20;
				linearParams.width = pageSize * 17 / 20;
				circleImage.setLayoutParams(linearParams);

				RelativeLayout.LayoutParams linearParams1 = (RelativeLayout.LayoutParams) bgImage
						.getLayoutParams();
				linearParams1.height = pageSize * 17 / 20;
				// The background keeps a width-to-height ratio of 872:920; a height of 918 gives a
				// width of (int)(918/920*872) = 870.
				float kuan = (float) linearParams1.height / 920;
				linearParams1.width = (int) (kuan * 872);
				bgImage.setLayoutParams(linearParams1);

				RelativeLayout.LayoutParams linearParams3 = (RelativeLayout.LayoutParams) loginImage
						.getLayoutParams();

				float width = (float) (pageSize * 17 / 20);
				// The login image is three quarters of the circle width and keeps a 766:818 ratio;
				// for 918, the width is 688 and the height is (int)(688.5/766*818) = 735.
				float width1 = width * 3 / 4; // 适应不同手机的大小
				linearParams3.width = (int) (width1);
				float kuan1 = width1 / 766;
				linearParams3.height = (int) (kuan1 * 818);
				loginImage.setLayoutParams(linearParams3);
			}

		});

		// The animations start right away, before the layout listener has resized the views.
		startAnimation();
	}

	@Override
	public View getView() {
		return rootView;
	}

	/**
	 * 开始动画
	 */
	@Override
	public void startAnimation() {
		Animation am = AnimationUtils.loadAnimation(activity,
				R.anim.start_two_view_translate);
		loginImage.startAnimation(am);
		Animation amAlpha = AnimationUtils.loadAnimation(activity,
				R.anim.alpha);
		bgImage.startAnimation(amAlpha);
	}

	/**
	 * 结束动画
	 */
	@Override
	public void stopAnimation() {
		// Clearing both views stops the translate and fade that startAnimation began.
		loginImage.clearAnimation();
		bgImage.clearAnimation();
	}

}
