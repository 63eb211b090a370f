/*
 * Builds one screen from a layout resource and gives two of its images bitmap backgrounds. Once a
 * container has been measured, it scales three images against the shorter side of that container.
 * The constructor registers the sizing listener and then calls startAnim, so both animations begin
 * before the sizes are applied. The listener stays registered and reapplies the same sizes on
 * later layout passes. Callers take the inflated view from getRootView and can pair stopAnim with
 * startAnim to clear and restart the animations.
 */
package com.zalsabex.askdr.common.activity.user.view;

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

public class StartVpfourView {
	Activity context;
	private View rootView;
	private ImageView ivLoginfour;
	private RelativeLayout rlvp;
	private ImageView ivBgCirle;
	private ImageView ivBgfour;
	private Animation anim_2;
	private Animation tranAnim;
	private RelativeLayout rlViewpager;
	private int btWidth;
	private int btHeight;
	/**
	 * Shorter side of the measured container in pixels; every size set by the listener is a
	 * fraction of it, and it stays 0 until the listener first runs.
	 */
	private int size;
	private ImageView ivSloganfour;
	public StartVpfourView(Activity context){
		
		this.context=context;
		rootView=context.getLayoutInflater().inflate(R.layout.viewpager_start_four, null);
		ivLoginfour=(ImageView) rootView.findViewById(R.id.ivLoginfour);
		Bitmap bitmaP = BitmapUtils.readBitMap(context, R.drawable.home_page_viewpager_four);
		Drawable drawableP = new BitmapDrawable(bitmaP);
		ivLoginfour.setBackgroundDrawable(drawableP);
		rlvp=(RelativeLayout) rootView.findViewById(R.id.rlvp);
		ivBgCirle=(ImageView) rootView.findViewById(R.id.ivBgCirle);
		ivBgfour=(ImageView) rootView.findViewById(R.id.ivBgfour);
		Bitmap bitmaG = BitmapUtils.readBitMap(context, R.drawable.home_page_viewpager_four_bg);
		Drawable drawableG = new BitmapDrawable(bitmaG);
		ivBgfour.setBackgroundDrawable(drawableG);
		ivSloganfour=(ImageView) rootView.findViewById(R.id.ivSloganfour);
		
		rlViewpager=(RelativeLayout) rootView.findViewById(R.id.rlViewpager);
		ViewTreeObserver vto = rlViewpager.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {  
			
			@Override  
			public void onGlobalLayout() {  
				// 以容器较短的一边作为基准尺寸
				btWidth = rlViewpager.getMeasuredWidth();
				btHeight = rlViewpager.getMeasuredHeight();
				// Picks the smaller dimension, e.g. 1080 x 1600 gives 1080; a square container
				// takes the else branch with the same value.
				if(btWidth>btHeight){
					size=btHeight;
				}else{
					size=btWidth;
				}
				// The casts require each image's parent to be a RelativeLayout. The integer
				// expression size*17/20 truncates, so size 1080 gives a 918-pixel circle while
				// size 1001 gives 850.
				RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) ivBgCirle.getLayoutParams(); //取控件当前的布局参数  
				linearParams.height = size*17/20;
				linearParams.width = size*17/20;
				ivBgCirle.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
				RelativeLayout.LayoutParams linearParams2 = (RelativeLayout.LayoutParams) ivBgfour.getLayoutParams(); //取控件当前的布局参数  
				
				// 按图片原始宽高比计算高度
				linearParams2.width = size*16/20;
				// Keeps an 824:556 width-to-height ratio: size 1080 gives width 864 and height
				// (int)(864/824f*556) = 582.
				linearParams2.height = (int) (linearParams2.width/824f*556);
				// size*17/20 is integer-divided before the float multiply, so for size 1080 the
				// margin is DensityUtils.dp2px(context, 25) plus 918*0.27 = 247.86, with the sum
				// truncated as a whole.
				linearParams2.bottomMargin =  (int) (DensityUtils.dp2px(context, 25)+size*17/20*0.27f);
				ivBgfour.setLayoutParams(linearParams2); //使设置好的布局参数应用到控件
				RelativeLayout.LayoutParams linearParams3 = (RelativeLayout.LayoutParams) ivLoginfour.getLayoutParams(); //取控件当前的布局参数  
				
				// 65% of the circle diameter, kept as a float so the height uses the untruncated
				// value: size 1080 gives 596.7, so width 596 and height (int)(596.7/596*705) =
				// 705.
				float width3 = size*17/20*0.65f;
				linearParams3.width = (int) width3;
				linearParams3.height = (int) (width3/596f*705);
				ivLoginfour.setLayoutParams(linearParams3); //使设置好的布局参数应用到控件
				
			}  
		}); 
		startAnim();
		
	}
	public View getRootView() {
		return rootView;
	}
	/**
	 * Loads new Animation objects on each call and stores them in the fields, replacing the
	 * earlier ones; the scale on the foreground and the translation on the background start
	 * together.
	 */
	public void startAnim(){
		anim_2 = AnimationUtils.loadAnimation(context,R.anim.scale);
		ivLoginfour.startAnimation(anim_2);
		
		tranAnim = AnimationUtils.loadAnimation(context,
				R.anim.start_four_view_translate);
		ivBgfour.startAnimation(tranAnim);
	}
	/**
	 * Clears both images' animations without touching the sizes set by the listener, so startAnim
	 * can replay them later.
	 */
	public void stopAnim(){
		ivLoginfour.clearAnimation();
		ivBgfour.clearAnimation();
	}
	
}
