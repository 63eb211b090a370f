/*
 * Inflates one screen and sizes a circle, a background image and a foreground image from the
 * shorter side of a container once it is measured. It also slides the foreground image in. The
 * constructor attaches the sizing listener before calling startAnim, so the animation starts
 * before the sizes take effect. The listener reapplies the sizes on every later layout pass.
 * getRootView hands out the inflated view, and stopAnim and startAnim clear and restart the
 * animation.
 */
package com.zalsabex.askdr.common.activity.user.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalsabex.askdr.common.R;

public class StartVponeView {
	Activity context;
	private View rootView;
	private ImageView ivLoginone;
	private RelativeLayout rlViewpager;
	private RelativeLayout rlViewpagerBg;
	private int btWidth;
	private int btHeight;
	private int size;
	private ImageView ivBgCirle;
	private ImageView ivBgone;
	public StartVponeView(Activity context){
		
		this.context=context;
		rootView=context.getLayoutInflater().inflate(R.layout.viewpager_start_one, null);
		ivLoginone=(ImageView) rootView.findViewById(R.id.ivLoginone);
		rlViewpager=(RelativeLayout) rootView.findViewById(R.id.rlViewpager);
		ivBgCirle=(ImageView) rootView.findViewById(R.id.ivBgCirle);
		ivBgone=(ImageView) rootView.findViewById(R.id.ivBgone);
	
		ViewTreeObserver vto = rlViewpager.getViewTreeObserver();
		 vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {  
			 
             @Override  
             public void onGlobalLayout() {  
                 // 以容器较短的一边作为基准尺寸
                 btWidth = rlViewpager.getMeasuredWidth();
                 btHeight = rlViewpager.getMeasuredHeight();
                 // Ties take the else branch with an equal value, so size is always the shorter
                 // side; e.g. 720 x 1280 gives 720.
                 if(btWidth>btHeight){
                	 size=btHeight;
                 }else{
                	 size=btWidth;
                 }
                 RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) ivBgCirle.getLayoutParams(); //取控件当前的布局参数  
                 linearParams.height = size*17/20;
                 linearParams.width = size*17/20;
                 ivBgCirle.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
                 RelativeLayout.LayoutParams linearParams2 = (RelativeLayout.LayoutParams) ivBgone.getLayoutParams(); //取控件当前的布局参数  
                 // Height and width use different fractions rather than the image's ratio, so with
                 // size 1080 the background is 1026 wide by 918 tall.
                 linearParams2.height = size*17/20;
                 linearParams2.width = size*19/20;
                 ivBgone.setLayoutParams(linearParams2); //使设置好的布局参数应用到控件
                 RelativeLayout.LayoutParams linearParams3 = (RelativeLayout.LayoutParams) ivLoginone.getLayoutParams(); //取控件当前的布局参数  
          
                 // 按图片原始宽高比计算高度
                 linearParams3.width = size*17/20;
                 // Keeps a 506:428 width-to-height ratio: size 1080 gives width 918 and height
                 // (int)(428f*918/506f) = 776.
                 linearParams3.height = (int) (428f*(linearParams3.width/506f));
                 ivLoginone.setLayoutParams(linearParams3); //使设置好的布局参数应用到控件
                
             }  
         }); 
		 startAnim();
	}
	public View getRootView() {
		return rootView;
	}
	/**
	 * Loads a new Animation on each call, so calling it again after stopAnim replays the
	 * translation from its start.
	 */
	public void startAnim(){
		Animation anim1 = AnimationUtils.loadAnimation(context,
				R.anim.start_one_view_translate);
		ivLoginone.startAnimation(anim1);
	}
	public void stopAnim(){
		ivLoginone.clearAnimation();
	}
}
