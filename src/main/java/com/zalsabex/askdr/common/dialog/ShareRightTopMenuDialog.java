/*
 * Shows a share menu for a discussion group and prepares an off-screen card that shows the group's
 * QR code and the current user's details. The constructor first copies user, group and share data
 * from the GroupShareActivity into fields (upData), then inflates the card and fills its views
 * from those fields (viewToBitmap). That way the card already exists before any menu click. Each
 * menu row dismisses the dialog. The share rows then hand a new ShareBean to one share handler.
 * The Sina and save-photo rows also render the card to a bitmap, and returnBitmap always writes
 * that bitmap to external storage through saveBitmap.
 */
package com.zalsabex.askdr.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.activity.contacts.talkgroup.GroupShareActivity;
import com.zalsabex.askdr.common.operator.DataBaseOp;
import com.zalsabex.askdr.common.operator.ImageLoaderOp;
import com.zalsabex.askdr.common.operator.UploadFileOp;
import com.zalsabex.askdr.common.share.ShareBean;
import com.zalsabex.askdr.common.share.qq.QQShareHandler;
import com.zalsabex.askdr.common.share.sina.SinaShareHandler;
import com.zalsabex.askdr.common.share.wxapi.WeixinShareHandler;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.base.utils.DateUtils;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.dao.greendb.dao.CommonTagDB;
import de.greenrobot.dao.greendb.dao.DeptDB;
import de.greenrobot.dao.greendb.dao.UserGroupDB;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Serves as the click listener for every menu row wired in createDialog. The Dialog is built
 * lazily and released by dismisDialog.
 */
public class ShareRightTopMenuDialog implements View.OnClickListener{
	private Dialog alertDialog;
	private GroupShareActivity activity;
	/**
	 * Link placed in shared messages; unlike shareUrl, which is the QR image address loaded into
	 * the card.
	 */
	private String shareURL;
	private Bitmap bitmap=null;
	
	public ShareRightTopMenuDialog(GroupShareActivity activity,String url){
		this.activity=activity;
		shareURL=url;
		bitmap=BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_default_doctor);
		// Must run before viewToBitmap, which only reads the fields filled here.
		upData();
		viewToBitmap();
		
	}
	
	
	/**
	 * Fills the card fields from the activity. Every lookup is guarded, so a missing user, tid,
	 * group or share bean leaves its field null, and viewToBitmap then keeps the layout's default
	 * text for it.
	 */
	private void upData(){
		if(activity.userInfo!=null){
			avatar=activity.userInfo.getAvatar();
			if(!StringUtils.isEmpty(avatar)){
				// The stored avatar value is turned into a full URL with the activity's token
				// before ImageLoader can fetch it.
				avatar=UploadFileOp.getUrl(activity, avatar, activity.getToken());
			}
			name=activity.userInfo.getDisplay_name();
			String tid=activity.userInfo.getFk_common_tag_tid();
			if(!StringUtils.isEmpty(tid)){
				// The doctor's title comes from a local database row keyed by tid. With no row,
				// tagName stays null.
				CommonTagDB commonTagDB=DataBaseOp.queryDoctorTitleByTid(activity, tid);
				if(commonTagDB!=null){
					tagName=commonTagDB.getTag_name();
				}
			}
			
			if(!StringUtils.isEmpty(activity.groupId)){
				userGroupDB = DataBaseOp.queryUserGroupDB(activity, activity.groupId);
				if(userGroupDB!=null){
					String flag=userGroupDB.getHumanNamingFlag();
					groupName=userGroupDB.getGroup_name();
					if(!StringUtils.isEmpty(flag)){
						// Only flag "0" swaps the stored group name for a fixed default label; an
						// empty flag or any other value keeps the stored name.
						if(flag.equals("0")){
							groupName="易问医讨论组";
						}
					}
					
					groupNo=userGroupDB.getGroup_no();
					if(!StringUtils.isEmpty(groupNo)){
						// For example, a group_no of "1024" becomes "组号: 1024".
						groupNo="组号: "+groupNo;
					}
				}
			}
			
			String deptTid=activity.userInfo.getFk_dept_tid();
			if(!StringUtils.isEmpty(deptTid)){
				DeptDB deptDB=DataBaseOp.queryDeptDBByTid(activity, deptTid);
				if(deptDB!=null){
					String name=deptDB.getDepartment_name();
					if(!StringUtils.isEmpty(name)){
						hospitalName=hospitalName+"  |  "+name;
					}
				}
			}
		}
		if(activity.shareBean!=null){
			shareUrl=activity.shareBean.getShareGroupUrl();
			if(!StringUtils.isEmpty(shareUrl)){
				shareUrl=UploadFileOp.getUrl(activity, shareUrl, activity.getToken());
			}
			hospitalName= activity.shareBean.getHospital();
			long time=	activity.shareBean.getExpireTime();
			// The expiry time, a long, is formatted with a year-month-day pattern, and
			// viewToBitmap shows it in the expiry notice on the card.
			lostTimeStr=DateUtils.formatLongTime("yyyy年MM月dd日", time);
				
		}
		
		
		
	}
	
	@Override
	public void onClick(View v) {

		if(v.getId()==R.id.llWeixin){
			dismisDialog();
			ShareBean shareBean = new ShareBean();
			shareBean.setShareTitle(groupName);
			shareBean.setShareContent("欢迎加入本组，一起探讨、学习医疗知识！");
			shareBean.setShareUrl(shareURL);
			// The two Weixin rows differ only in this boolean and in where the group name goes:
			// here it is the title, while the llWeixinFriend row passes true with an empty title
			// and the name as content.
			new WeixinShareHandler(activity).weixinShare(false, shareBean);
		}else if(v.getId()==R.id.llWeixinFriend){
			dismisDialog();
	    	ShareBean shareBean = new ShareBean();
			shareBean.setShareTitle("");
			shareBean.setShareContent(groupName);
			shareBean.setShareUrl(shareURL);
			new WeixinShareHandler(activity).weixinShare(true, shareBean);
		}else if(v.getId()==R.id.llQQ){
			dismisDialog();
			ShareBean shareBean = new ShareBean();
			shareBean.setShareTitle(groupName);
			shareBean.setShareContent("欢迎加入本组，一起探讨、学习医疗知识！");
			shareBean.setShareUrl(shareURL);
			// Any exception from the QQ handler is only printed, so a failed share closes the menu
			// without telling the user.
			try {
				new QQShareHandler(activity).shareQQ(shareBean);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(v.getId()==R.id.llSina){
			dismisDialog();
			ShareBean shareBean = new ShareBean();
			shareBean.setShareTitle("");
			// For Sina, both the group name and the link are written into the message text itself.
			shareBean.setShareContent("欢迎加入"+groupName+"，一起探讨、学习医疗知识！→ 链接"+shareURL+"  @易问医");
			shareBean.setShareUrl(shareURL);
			
			if(!StringUtils.isEmpty(groupName)){
				tvGroupName.setText(groupName);
			}
			
			// The card snapshot becomes the share image, and because returnBitmap also calls
			// saveBitmap, this share leaves a JPEG on the device as well.
			shareBean.setBitmap(returnBitmap(saveView));
			new SinaShareHandler(activity).sinaShare(shareBean);
		}else if(v.getId()==R.id.llSns){
			dismisDialog();
		}else if(v.getId()==R.id.llSavePhoto){
			dismisDialog();
			activity.showLoadingDialog();
			
			// Uses the raw stored group name, so the saved card can show it even when upData
			// replaced groupName with the default label.
			if(userGroupDB!=null){
				String name=userGroupDB.getGroup_name();
				if(!StringUtils.isEmpty(name)){
					tvGroupName.setText(name);
				}
			}
			
			
			// The Handler posts to the looper of the thread that runs onClick. After 2000 ms the
			// card is rendered and saved, and the loading dialog is hidden. What the card shows
			// depends on whether the ImageLoader requests started in viewToBitmap have finished by
			// then.
			Handler mHandler = new Handler();
			Runnable mRunnable = new Runnable() {
			    @Override
			    public void run() {
			    	returnBitmap(saveView);
			    	activity.dismissLoadingDialog();
			    }
			};
			
			mHandler.postDelayed(mRunnable, 2000);
			
		
			
		}
	}


	/**
	 * Reuses the cached Dialog when it is non-null; a backdrop tap dismisses it without clearing
	 * the field, so the same instance reappears.
	 */
	public void showDialog(){
		if(alertDialog == null){
			createDialog();
		}
		if(!alertDialog.isShowing()){
			alertDialog.show();
		}
	}
	
	/**
	 * Clearing the field makes the next showDialog inflate a fresh view.
	 */
	public void dismisDialog(){
		if(alertDialog!=null&&alertDialog.isShowing()){
			alertDialog.dismiss();
			alertDialog=null;
		}
	}
	
	/**
	 * Inflates the menu and registers this object for the five rows it finds; the guard keeps a
	 * second call from rebuilding an existing dialog.
	 */
	private Dialog createDialog(){
		if(alertDialog == null){
			final Dialog dialog = new Dialog(activity,R.style.dialog_nofloat);
			View v	=	LayoutInflater.from(activity).inflate(R.layout.view_dialog_share_right_to_top_menu, null);
			LinearLayout llWeixin=(LinearLayout) v.findViewById(R.id.llWeixin);
			LinearLayout llWeixinFriend=(LinearLayout) v.findViewById(R.id.llWeixinFriend);
			LinearLayout llQQ=(LinearLayout) v.findViewById(R.id.llQQ);
			LinearLayout llSina=(LinearLayout) v.findViewById(R.id.llSina);
			LinearLayout llSavePhoto=(LinearLayout) v.findViewById(R.id.llSavePhoto);
			
			llWeixin.setOnClickListener(this);
			llWeixinFriend.setOnClickListener(this);
			llQQ.setOnClickListener(this);
			llSina.setOnClickListener(this);
			llSavePhoto.setOnClickListener(this);
			
			// A tap on the root view outside the rows dismisses the menu.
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
	
	
	/**
	 * Writes the bitmap as a JPEG at quality 100 into a Pictures folder under the external storage
	 * root, then asks the media scanner to index the file.
	 */
	public static void saveBitmap(Context context,Bitmap bitmap) {
		
		File appDir = new File(Environment.getExternalStorageDirectory(), "Pictures");
		if (!appDir.exists()) {
			// mkdir creates only this one folder level.
			appDir.mkdir();
		}
		// Files are named by the current millisecond, so two saves within the same millisecond
		// target the same file.
		String fileName = System.currentTimeMillis() + ".jpg";
		File file = new File(appDir, fileName);
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
			// The success toast appears only when no exception occurred; failures are only
			// printed.
			T.showShort(context, "保存成功");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The scan request is made even when writing failed, and its callback only logs the path.
		MediaScannerConnection.scanFile(context, new String[] { file.getAbsolutePath() }, null, new MediaScannerConnection.OnScanCompletedListener() {
			@Override
			public void onScanCompleted(String path, Uri uri) {
				L.i( "path:"+path);
			}
		});

	}
	
	 /**
	  * The card is never attached to a window, so it is measured with UNSPECIFIED specs to get its
	  * natural size and laid out at the origin before its drawing cache is built; without these
	  * steps it would have no size to draw.
	  */
	 private Bitmap returnBitmap(View view) {
		 	view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));  
		    view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight()); 
		      
	        view.buildDrawingCache();  
	        Bitmap bitmap = view.getDrawingCache();  
	        saveBitmap(activity, bitmap);
	        return bitmap;
	    }  
	 
	 
	 private String avatar;
		private String name;
		private String hospitalName;
		private String groupName;
		private String groupNo;
		private String tagName;
		private TextView tvGroupName;
		private String shareUrl;
		/**
		 * Card view inflated with no parent and never shown; it exists only to be rendered by
		 * returnBitmap.
		 */
		private View saveView;
		private UserGroupDB userGroupDB;
		private String lostTimeStr;
		/**
		 * Despite its name, this method creates no bitmap: it inflates the card and copies the
		 * upData fields into its views.
		 */
		private void viewToBitmap(){  
			
			LayoutInflater inf=activity.getLayoutInflater();
			saveView=  inf.inflate(R.layout.view_save_group_qrcode, null);

			
			LinearLayout	layout1 = (LinearLayout) saveView.findViewById(R.id.llSavePhoto);
			
			tvGroupName=(TextView) saveView.findViewById(R.id.tvGroupName);
			TextView tvGroupNo=(TextView) saveView.findViewById(R.id.tvGroupNo);
			ImageView ivQrcode=(ImageView) saveView.findViewById(R.id.ivQrcode);
			LinearLayout layout2 = (LinearLayout) saveView.findViewById(R.id.llInfo);
			SelectableRoundedImageView ivHead=(SelectableRoundedImageView) saveView.findViewById(R.id.ivHead);
			TextView tvName=(TextView) saveView.findViewById(R.id.tvName);
			TextView tvCall=(TextView) saveView.findViewById(R.id.tvCall);
			TextView tvHostital=(TextView) saveView.findViewById(R.id.tvHostital);
			TextView tvTipLifet=(TextView) saveView.findViewById(R.id.tvTipLifet);
			TextView tvTimeLost=(TextView) saveView.findViewById(R.id.tvTimeLost);
			
			if(!StringUtils.isEmpty(avatar)){
				// ImageLoader loads the avatar asynchronously, so the image may not be on the card
				// yet when it is rendered.
				ImageLoader.getInstance().displayImage(avatar, ivHead, ImageLoaderOp.getHeadOptions(R.drawable.ic_default_doctor));
			}
			
			if(!StringUtils.isEmpty(shareUrl)){
				ImageLoader.getInstance().displayImage(shareUrl, ivQrcode, ImageLoaderOp.getHeadOptions(R.drawable.ic_default_doctor));
			}
			
			if(!StringUtils.isEmpty(name)){
				tvName.setText(name);
			}
			
			if(!StringUtils.isEmpty(hospitalName)){
				tvHostital.setText(hospitalName);
				
			}
			if(!StringUtils.isEmpty(groupName)){
				tvGroupName.setText(groupName);
			}
			
			if(!StringUtils.isEmpty(groupNo)){
				tvGroupNo.setText(groupNo);
			}
			
			if(!StringUtils.isEmpty(tagName)){
				tvCall.setText(tagName);
			}
			
			if(!StringUtils.isEmpty(lostTimeStr)){
				// lostTimeStr, for example a formatted date, is embedded in the notice about when
				// the QR code stops working.
				tvTimeLost.setText("该讨论组二维码将在"+lostTimeStr+"失效");
			}
			
			Drawable drawable=activity.getResources().getDrawable(R.drawable.share_yiwenyi_13);
			// Draws the icon at one third of its minimum size; for example, 90×60 becomes 30×20.
			drawable.setBounds(0, 0, drawable.getMinimumWidth() / 3, drawable.getMinimumHeight() / 3);
			tvTipLifet.setCompoundDrawables(null, null, drawable, null);

	 }  
}
