/*
 * Inflates one screen holding a circle, a background image and four images that slide in from the
 * top, bottom, left and right. Once the container is measured, a global layout listener sizes the
 * circle and background from its shorter side. It sizes all four sliding images from a single
 * shared factor, so they keep their relative proportions on any screen. The constructor registers
 * that listener before calling startAnim, which starts the four translations together. stopAnim
 * clears them, and startAnim may be called again to replay them. The listener stays registered and
 * recomputes the same values on later layout passes.
 */
package com.zalsabex.askdr.common.activity.user.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalsabex.askdr.common.R;

public class StartVpthreeView {
	Activity context;
	private View rootView;
	private ImageView ivLoginTop;
	private ImageView ivLogintBottom;
	private ImageView ivLoginLeft;
	private ImageView ivLoginRight;
	private RelativeLayout rlTop,rlRight,rlLeft,rlBottom;
	private RelativeLayout rlViewpager;
	private int btWidth;
	private int btHeight;
	private int size;
	private ImageView ivBgCirle;
	private ImageView ivBgthree;
	public StartVpthreeView(Activity context){
		this.context=context;
		rootView=context.getLayoutInflater().inflate(R.layout.viewpager_start_three, null);
		rlViewpager=(RelativeLayout) rootView.findViewById(R.id.rlViewpager);
		ivLoginTop=(ImageView) rootView.findViewById(R.id.ivLoginTop);
		ivLogintBottom=(ImageView) rootView.findViewById(R.id.ivLogintBottom);
		ivLoginLeft=(ImageView) rootView.findViewById(R.id.ivLoginLeft);
		ivLoginRight=(ImageView) rootView.findViewById(R.id.ivLoginRight);
		ivBgCirle=(ImageView) rootView.findViewById(R.id.ivBgCirle);
		ivBgthree=(ImageView) rootView.findViewById(R.id.ivBgthree);
		ViewTreeObserver vto = rlViewpager.getViewTreeObserver();
		 vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {  
             @Override  
             public void onGlobalLayout() {  
                 // 以容器较短的一边作为基准尺寸
                 btWidth = rlViewpager.getMeasuredWidth();
                 btHeight = rlViewpager.getMeasuredHeight();
                 // Takes the shorter side, e.g. 1080 x 1920 gives 1080; if the container measures
                 // 0, every size computed below is 0.
                 if(btWidth>btHeight){
                	 size=btHeight;
                 }else{
                	 size=btWidth;
                 }
                 RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) ivBgCirle.getLayoutParams(); //取控件当前的布局参数  
                 linearParams.height = size*17/20;
                 linearParams.width = size*17/20;
                 ivBgCirle.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
                 RelativeLayout.LayoutParams linearParams2 = (RelativeLayout.LayoutParams) ivBgthree.getLayoutParams(); //取控件当前的布局参数  
                 // Height is 13/20 of size and width keeps a 399:411 ratio: size 1080 gives height
                 // 702 and width (int)(702/411f*399) = 681.
                 linearParams2.height = size*13/20;
                 linearParams2.width = (int) (linearParams2.height/411f*399);
                 ivBgthree.setLayoutParams(linearParams2); //使设置好的布局参数应用到控件
                 // Unlike the circle and background, the four sliding images are cast to
                 // LinearLayout.LayoutParams, so each must sit inside a LinearLayout or the cast
                 // throws ClassCastException.
                 LinearLayout.LayoutParams linearParamst = (LinearLayout.LayoutParams) ivLoginTop.getLayoutParams(); //取控件当前的布局参数  
                 // 四张图都按顶部图片的缩放比例调整
                 linearParamst.width = size*3/10;
                 // The top image is 3/10 of size and keeps a 227:200 ratio. With size 1080 it is
                 // 324 wide and 285 tall, and width/227f = 1.427 is the factor the other three
                 // images reuse.
                 linearParamst.height = (int) (200f*(linearParamst.width/227f));
                 ivLoginTop.setLayoutParams(linearParamst); //使设置好的布局参数应用到控件
                 LinearLayout.LayoutParams linearParamsb = (LinearLayout.LayoutParams) ivLogintBottom.getLayoutParams(); //取控件当前的布局参数  
             
                 // Each dimension is a fixed pixel measure times that shared factor, truncated
                 // separately: with factor 1.427 the bottom image is 162 wide by 388 tall.
                 linearParamsb.width = (int) (114f*(linearParamst.width/227f));
                 linearParamsb.height = (int) (272f*(linearParamst.width/227f));
                 ivLogintBottom.setLayoutParams(linearParamsb); //使设置好的布局参数应用到控件
                 LinearLayout.LayoutParams linearParamsl = (LinearLayout.LayoutParams) ivLoginLeft.getLayoutParams(); //取控件当前的布局参数  
                 // Same scheme: 192 by 170 scaled by 1.427 gives the left image width 274 and
                 // height 242.
                 linearParamsl.height = (int) (170f*(linearParamst.width/227f));
                 linearParamsl.width = (int) (192f*(linearParamst.width/227f));
                 ivLoginLeft.setLayoutParams(linearParamsl); //使设置好的布局参数应用到控件
                 LinearLayout.LayoutParams linearParamsr = (LinearLayout.LayoutParams) ivLoginRight.getLayoutParams(); //取控件当前的布局参数  
                 // 197 by 171 scaled by 1.427 gives the right image width 281 and height 244 for
                 // size 1080.
                 linearParamsr.height = (int) (171f*(linearParamst.width/227f));
                 linearParamsr.width = (int) (197f*(linearParamst.width/227f));
                 ivLoginRight.setLayoutParams(linearParamsr); //使设置好的布局参数应用到控件
             }  
         }); 
		 startAnim();
	}
	public View getRootView() {
		return rootView;
	}
	/**
	 * Each image gets its own freshly loaded translation, and all four start within this call so
	 * they begin together. The animations are kept only in locals, so stopAnim reaches them
	 * through the views.
	 */
	public void startAnim(){
		Animation animtop = AnimationUtils.loadAnimation(context,
				R.anim.translate_top);
		ivLoginTop.startAnimation(animtop);
		Animation animbot = AnimationUtils.loadAnimation(context,
				R.anim.translate_bottom);
		ivLogintBottom.startAnimation(animbot);
		Animation animleft = AnimationUtils.loadAnimation(context,
				R.anim.translate_left);
		ivLoginLeft.startAnimation(animleft);
		Animation animright = AnimationUtils.loadAnimation(context,
				R.anim.translate_right);
		ivLoginRight.startAnimation(animright);
	}
	/**
	 * Clears all four images' animations; the sizes set by the listener stay as they are.
	 */
	public void stopAnim(){
		ivLoginTop.clearAnimation();
		ivLogintBottom.clearAnimation();
		ivLoginLeft.clearAnimation();
		ivLoginRight.clearAnimation();
	}
	
}
