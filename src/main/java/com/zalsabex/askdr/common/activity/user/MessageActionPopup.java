/*
 * Builds and immediately shows a small popup above an anchor view that offers copy and forward
 * actions for a chat message. The constructor inflates the layout, sizes it by messageType,
 * attaches click handlers, then creates and places the window. The copy handler puts the content
 * on the clipboard, and the forward handler opens a forward screen chosen by the user's role and
 * the message type. Both handlers dismiss the shared popupWindow field, which is assigned after
 * the listeners are attached but before any click can reach them.
 */
package com.zalsabex.askdr.common.activity.user;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.util.ActivityNavigator;

public class MessageActionPopup {
	public PopupWindow	popupWindow;
	
	/**
	 * Delegates with an empty outlinkContent, which only the type 6 forward branches read.
	 */
	public MessageActionPopup(final BaseActivity activity,View parent,final String content,int messageType,int distance){
		this(activity,parent,content,"",messageType,distance);
	}
	
	public MessageActionPopup(final BaseActivity activity,View parent,final String content,final String outlinkContent,final int messageType,int distance){
		
		View layout = LayoutInflater.from(activity).inflate(R.layout.copyorforward_dialog, null);
		final LinearLayout llCopy = (LinearLayout) layout.findViewById(R.id.llCopy);
		TextView tvCopy = (TextView) layout.findViewById(R.id.tvCopy);
		TextView tvForward = (TextView) layout.findViewById(R.id.tvForward);
		View vLine = layout.findViewById(R.id.vLine);
		// Width in dp, converted to pixels with the screen density for both the copy container and
		// the window; for example, density 2 turns 120 into 240 px.
		int width = 120;
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		float density = dm.density;
		// Types 2 and 6 hide the copy button and divider and halve the width to 60 dp, so the
		// window holds only the forward action.
		if(messageType == 2 || messageType == 6){
			tvCopy.setVisibility(View.GONE);
			vLine.setVisibility(View.GONE);
			width  = 60;
			LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) llCopy.getLayoutParams(); 
			linearParams.width =(int) (width * density);
			llCopy.setLayoutParams(linearParams); 
		}else{
			// With both buttons visible, the container wraps its content inside the 120 dp window.
			llCopy.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		
		
		tvCopy.setOnClickListener(new OnClickListener() {
			
			@SuppressWarnings("deprecation")
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void onClick(View v) {
				// 得到剪贴板管理器  
				ClipboardManager cbm = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);  
				// Only content is copied, never outlinkContent.
				cbm.setText(content);  
				popupWindow.dismiss();
			}
		});
		tvForward.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Doctors and patients open different forward screens, and type 6 also passes
				// outlinkContent to the chosen screen.
				if(activity.isDoctor()){
				    if(messageType == 6){
				        ActivityNavigator.openDrForwardWithLink(activity, messageType, content,outlinkContent);
				    }else{
				        ActivityNavigator.openDrForward(activity,messageType,content);
				    }
					
				}else{

				    if(messageType == 6){
				        ActivityNavigator.openPtForwardWithSummary(activity, messageType, content,outlinkContent);
				    }else{
				        ActivityNavigator
		                        .openPtForward(activity,messageType,content);
				    }
					
				}
				popupWindow.dismiss();
			}
		});
		
		 //设置主要的popupwindow实例化  
        popupWindow = new PopupWindow(layout, (int)(width * density), (int)(44 * density));  
        popupWindow.setFocusable(true);  
        popupWindow.setTouchable(true);  
        // 设置popuwindow的背景  
        popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));  
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);  
        int[] location = new int[2];    
        // 获得控件在窗体中的位置  
        parent.getLocationOnScreen(location);    
        // Places the popup above the anchor. For example, an anchor top at y=500 with density 2
        // (height 88 px) and distance 20 gives 500 - 88 - 20 = 392.
        int locationY = location[1] - popupWindow.getHeight() - distance;
        // 设置popupwindow的显示位置  
        if(locationY - popupWindow.getHeight() < 0){
            locationY = popupWindow.getHeight();
        }
        // NO_GRAVITY makes the coordinates absolute screen positions, with x aligned to the
        // anchor's left edge.
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0] , locationY);  

	}
	

}
