/*
 * Inflates one screen and gives its background image a bitmap loaded through BitmapUtils and its
 * foreground image a drawable resource. Once layout measures a container, it sizes a circle, the
 * background and the foreground from that container's shorter side. The constructor registers the
 * sizing listener and then calls startAnim, so the foreground's translation begins before the
 * sizes are applied. The listener stays registered and recomputes on later layout passes.
 * getRootView returns the inflated view, and stopAnim with startAnim clears and replays the
 * animation.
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

public class StartVptwoView {
	Activity context;
	private View rootView;
	private ImageView ivLogintwo;
	private RelativeLayout rlvp;
	private int btWidth;
	private int btHeight;
	private int size;
	private ImageView ivBgCirle;
	private ImageView ivBgtwo;
	public StartVptwoView(Activity context){
		this.context=context;
		rootView=context.getLayoutInflater().inflate(R.layout.viewpager_start_two, null);
		ivLogintwo=(ImageView) rootView.findViewById(R.id.ivLogintwo);
		rlvp=(RelativeLayout) rootView.findViewById(R.id.rlvp);
		ivBgCirle=(ImageView) rootView.findViewById(R.id.ivBgCirle);
		ivBgtwo=(ImageView) rootView.findViewById(R.id.ivBgtwo);
		Bitmap bitmap = BitmapUtils.readBitMap(context, R.drawable.home_page_viewpager_two_bg);
		Drawable drawable = new BitmapDrawable(bitmap);
		ivBgtwo.setBackgroundDrawable(drawable);
		ivLogintwo.setBackgroundResource(R.drawable.home_page_viewpager_two);
		// A view's ViewTreeObserver is shared across its window once attached, so this listener
		// fires on any global layout pass, not only when rlvp changes.
		ViewTreeObserver vto = rlvp.getViewTreeObserver();
		 vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {  
             @Override  
             public void onGlobalLayout() {  
                 // 以容器较短的一边作为基准尺寸
                 btWidth = rlvp.getMeasuredWidth();
                 btHeight = rlvp.getMeasuredHeight();
                 if(btWidth>btHeight){
                	 size=btHeight;
                 }else{
                	 size=btWidth;
                 }
                 RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) ivBgCirle.getLayoutParams(); //取控件当前的布局参数  
                 linearParams.height = size*17/20;
                 linearParams.width = size*17/20;
                 ivBgCirle.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
                 RelativeLayout.LayoutParams linearParams1 = (RelativeLayout.LayoutParams) ivBgtwo.getLayoutParams(); //取控件当前的布局参数  
                 // Height is 17/20 of size and width keeps an 872:920 ratio: size 1080 gives
                 // height 918 and width (int)(918/920f*872) = 870.
                 linearParams1.height = size*17/20;
                 linearParams1.width = (int) (linearParams1.height/920f*872);
                 ivBgtwo.setLayoutParams(linearParams1); //使设置好的布局参数应用到控件
                 RelativeLayout.LayoutParams linearParams3 = (RelativeLayout.LayoutParams) ivLogintwo.getLayoutParams(); //取控件当前的布局参数  
              
                 // 按图片原始宽高比计算高度
                 float width = size*17/20*0.75f;
                 linearParams3.width = (int) width;
                 linearParams3.height = (int) (width/766f*818);
                 ivLogintwo.setLayoutParams(linearParams3); //使设置好的布局参数应用到控件
                 
             }  
         }); 
		 startAnim();
		
	}
	public View getRootView() {
		return rootView;
	}
	/**
	 * Each call loads a new Animation, so restarting after stopAnim replays the translation from
	 * its start.
	 */
	public void startAnim(){
		Animation anim1 = AnimationUtils.loadAnimation(context,
				R.anim.start_two_view_translate);
		ivLogintwo.startAnimation(anim1);
	}
	public void stopAnim(){
		ivLogintwo.clearAnimation();
	}
}
