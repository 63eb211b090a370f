/*
 * Shows a two-row menu on a BaseActivity. One row closes the menu and opens a confirmation dialog
 * that reports back to the listener passed in. The other opens the chat record screen for the
 * activity's tid. The Dialog is inflated lazily by showDialog and released by dismisDialog.
 */
package com.zalsabex.askdr.common.dialog;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.listener.CommonClickListener;
import com.zalsabex.askdr.common.operator.DialogOp;
import com.zalsabex.askdr.common.operator.OpenActivityOp;

public class XiaoyiRightMenuDialog implements View.OnClickListener{
	private Dialog alertDialog;
	private CommonClickListener commonClickListener;
	private BaseActivity context;
	
	public XiaoyiRightMenuDialog(BaseActivity context,CommonClickListener commonClickListener){
	   this.commonClickListener=commonClickListener;
	   this.context=context;
	}
	
	
	@Override
	public void onClick(View v) {

		if(v.getId()==R.id.llExchangeCustom){
			dismisDialog();
			// The menu is closed before the confirmation appears, and the confirm action is left
			// to commonClickListener.
			DialogOp.createCommonDialog(context, "温馨提示", "确认更换客服？", false, commonClickListener).show();
		}else if(v.getId()==R.id.llTalkRecord){
			// The activity's tid and the value "900" go to the chat record screen unchanged, and
			// the menu closes after the screen is launched.
			OpenActivityOp.openChatRecordActivity(context, context.getTid(), "900");
			dismisDialog();
		}
	}


	public void showDialog(){
		if(alertDialog == null){
			createDialog();
		}
		if(!alertDialog.isShowing()){
			alertDialog.show();
		}
	}
	
	public void dismisDialog(){
		if(alertDialog!=null&&alertDialog.isShowing()){
			alertDialog.dismiss();
			// Clearing the field makes the next showDialog inflate a fresh view.
			alertDialog=null;
		}
	}
	
	private Dialog createDialog(){
		if(alertDialog == null){
			final Dialog dialog = new Dialog(context,R.style.dialog_nofloat);
			View v	=	LayoutInflater.from(context).inflate(R.layout.view_xiaoyi_add_menu, null);
			LinearLayout llExchangeCustom=(LinearLayout) v.findViewById(R.id.llExchangeCustom);
			LinearLayout llTalkRecord=(LinearLayout) v.findViewById(R.id.llTalkRecord);
			
			llExchangeCustom.setOnClickListener(this);
			llTalkRecord.setOnClickListener(this);
			
			// A backdrop tap dismisses the dialog without clearing alertDialog, so the next
			// showDialog shows the same instance again.
			v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(alertDialog != null && alertDialog.isShowing()){
						alertDialog.dismiss();
					}
					
				}
			});
			
			dialog.setContentView(v);
			dialog.setCancelable(true);
			alertDialog = dialog;
		}
		return alertDialog;
	}
}
