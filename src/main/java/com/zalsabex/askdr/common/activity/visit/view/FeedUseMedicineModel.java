/*
 * Builds an editable feedback form for a medication task from a UseMedicineBean, stacking three
 * sections vertically: the UseMedicineModel view, a symptom text field and an attachment strip of
 * pictures. The symptom field and the attachment set write back into the same bean, which
 * getDetail returns. Adding a picture is a round trip: the add button opens the image picker, the
 * host Activity forwards its result to onActivityResult, and the file is uploaded. Only when the
 * upload succeeds does setBitmap record the picture's key and show a thumbnail, while a loading
 * dialog covers the wait.
 */
package com.zalsabex.askdr.common.activity.visit.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.user.LoginInfoBean;
import com.zalsabex.askdr.common.bean.user.RespUploadBean;
import com.zalsabex.askdr.common.bean.visit.UseMedicineBean;
import com.zalsabex.askdr.common.hander.RequestHandler;
import com.zalsabex.askdr.common.hander.RequestResultCallback;
import com.zalsabex.askdr.common.operator.OpenActivityOp;
import com.zalsabex.askdr.common.operator.UploadFileOp;
import com.zalsabex.askdr.common.widget.ImageLoader;
import com.zalsabex.askdr.common.widget.LoadingDialog;
import com.zalsabex.askdr.common.widget.RoundProgressBar;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.base.utils.BitmapUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.zalsabex.base.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class FeedUseMedicineModel extends LinearLayout {

	private Activity context;
	private ImageView ib;
	private EditText et;
	private String token,img_path;
	private LinearLayout currentAddImageLayout;
	/**
	 * Attachment keys to report: preloaded accessory paths plus "fileName@bucket" keys from
	 * uploads; as a set, an identical key is kept once.
	 */
	private HashSet<String> imgPathList=new HashSet<String>();
	private int index;
	private LoadingDialog loadingDialog;
	private RoundProgressBar progress_upload;
	/**
	 * Compressed bitmaps of pictures uploaded in this view, added and removed together with their
	 * thumbnails.
	 */
	private List<Bitmap> bitmapList=new ArrayList<Bitmap>();
	UseMedicineBean detailDto;
	private int userType;

	/**
	 * All three sections are built during init, so the bean, token and userType must be assigned
	 * before it runs; the task id is copied from the plan detail's tid afterwards.
	 */
	public FeedUseMedicineModel(Activity context, UseMedicineBean detail,String token,int userType) {
		super(context);
		detailDto=detail;
		this.token=token;
		this.context=context;
		this.userType = userType;
		init(detail);
		detail.setTaskId(detail.getPlanDetail().getTid());
	}

	/**
	 * Only the base LinearLayout is set up here; no sections are built and the fields stay unset.
	 */
	public FeedUseMedicineModel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	/**
	 * Hands the current attachment set to the bean's addAccessorys before returning it, so uploads
	 * and deletions made here are included; the symptom is already kept in the bean by the text
	 * watcher.
	 */
	public UseMedicineBean getDetail(){
		detailDto.addAccessorys(imgPathList);
		return detailDto;
	}

	private void init(UseMedicineBean detail) {
		this.setOrientation(LinearLayout.VERTICAL);
		addView(buildMainView(detail));
		addView(buildDiseaseView(detail));
		addView(buildImageView(detail));

	}

	private View buildImageView(final UseMedicineBean detail) {
		View v = LayoutInflater.from(getContext()).inflate(
				R.layout.today_task_detail_edit_main, null);
		
		progress_upload = (RoundProgressBar) v.findViewById(R.id.progress_upload);
		
		TextView title = (TextView) v
				.findViewById(R.id.today_task_detail_edit_main_title);
		LinearLayout content = (LinearLayout) v
				.findViewById(R.id.today_task_detail_edit_main_content);

		title.setText("附件");

		View rootView = LayoutInflater.from(getContext()).inflate(R.layout.today_task_edit_detail_1, null);
		ib=(ImageView) rootView.findViewById(R.id.add_image_btn);
		ib.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				OpenActivityOp.startImageActivity(context,false,false);
				// Remembers the strip the button sits in, which setBitmap later adds the uploaded
				// thumbnail to, so this must run before any upload result arrives.
				currentAddImageLayout=(LinearLayout) ((LinearLayout)view.getParent()).findViewById(R.id.today_task_item_attr_content);
				index=imgPathList.size();
			}
		});
		
		final LinearLayout imgs=(LinearLayout) rootView.findViewById(R.id.today_task_item_attr_content);
		// Existing accessories are seeded into imgPathList and each shown with a delete button;
		// each view is inserted at index 0, so accessories [A, B, C] appear as C, B, A.
		if(detail.getAccessorys().size() > 0){
			for(int i = 0;i < detail.getAccessorys().size();i++){
				final String accessorys = detail.getAccessorys().get(i);
				imgPathList.add(accessorys);
				View itemImage;
				itemImage=context.getLayoutInflater().inflate(R.layout.item_image_close, null);
				SelectableRoundedImageView ivHead = (SelectableRoundedImageView) itemImage.findViewById(R.id.ivHead);
				ImageView ivDel = (ImageView) itemImage.findViewById(R.id.ivDel);
				String imgUrl = detail.getAccessorys().get(i);
				if (!StringUtils.isEmpty(imgUrl)) {
					BaseApplication app = BaseApplication.getInstance();
					if (app != null) {
						LoginInfoBean loginInfoBean = app.getLoginInfoBean();
						if (loginInfoBean != null) {
							// This local token comes from the logged-in user in BaseApplication,
							// not the constructor's token; if the app, login info or token is
							// missing, the raw path is loaded unchanged.
							String token = loginInfoBean.getToken();
							if (!StringUtils.isEmpty(token)) {
								imgUrl = UploadFileOp.getUrl(context,imgUrl, token);
							}
						}
					}
				}
				img_path =","+detail.getAccessorys();
				new ImageLoader(ivHead,512,ImageLoader.CURRENT_ROOT_DIR).execute(imgUrl);
				imgs.addView(itemImage, 0);
				ivDel.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Removes both the view and its path, so getDetail no longer reports this
						// accessory.
						imgs.removeView(itemImage);	
						imgPathList.remove(accessorys);
					}
				});
			}
		}	
		
		
		int dip = (int) Utils.getDIP(8, getContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.topMargin = dip;
		v.setLayoutParams(lp);
		content.addView(rootView);
		return v;
	}

	private View buildMainView(UseMedicineBean detail) {
		RelativeLayout v = (RelativeLayout) LayoutInflater.from(getContext())
				.inflate(R.layout.today_task_detail_edit_main, null);
		TextView title = (TextView) v
				.findViewById(R.id.today_task_detail_edit_main_title);
		LinearLayout content = (LinearLayout) v
				.findViewById(R.id.today_task_detail_edit_main_content);
		
		detail.getPlanDetail().getRemark();
		title.setVisibility(View.GONE);
		
		// If building UseMedicineModel throws, its message is shown as a toast and the section is
		// returned with empty content instead of failing the whole form.
		try {
			UseMedicineModel todayUseDrugModel = new UseMedicineModel(
					getContext(), detail, false, userType);
			content.addView(todayUseDrugModel);
		} catch (Exception e) {
			T.showShort(context, e.getMessage());
		}
		return v;
	}

	private View buildDiseaseView(final UseMedicineBean detail) {
		View v = LayoutInflater.from(getContext()).inflate(
				R.layout.today_task_detail_edit_main, null);
		TextView title = (TextView) v
				.findViewById(R.id.today_task_detail_edit_main_title);
		LinearLayout content = (LinearLayout) v
				.findViewById(R.id.today_task_detail_edit_main_content);
		title.setText("异常症状");
		TextView tv = (TextView) View.inflate(getContext(),
				R.layout.today_task_detail_1, null);
		tv.setText(detail.getSymptom());
		tv.setTextColor(getResources().getColor(R.color.blue_main_text));
		int dip40 = (int) Utils.getDIP(40, getContext());
		et = new EditText(getContext());
		et.setSingleLine();
		et.setHeight(dip40);
		et.setText(detail.getSymptom());
		et.setBackgroundResource(R.drawable.ic_big_input);
		if (!StringUtils.isEmpty(et.getText().toString())) {
			detail.setSymptom(et.getText().toString());
		}
		// Every edit is copied into the bean's symptom, so getDetail reflects the text without
		// reading et.
		et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				detail.setSymptom(s.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		content.addView(et);
		
		int dip = (int) Utils.getDIP(8, getContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.topMargin = dip;
		v.setLayoutParams(lp);
		return v;
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		if (resultCode == Activity.RESULT_OK) {
			// Only request code 3 with RESULT_OK is handled; the picked path comes from the
			// "photoPath" extra, the compressed bitmap is used for the thumbnail and the file at
			// that path is what gets uploaded.
			if (requestCode == 3) {
				String picturePath=data.getStringExtra("photoPath");
				Bitmap localBitmap=BitmapUtils.getCompaessBitmap(picturePath);
				upLoadPicture(picturePath,localBitmap);
			}
		}
	}
	
	/**
	 * Stores the file in the "ASKDR_PLAN" bucket using the constructor token. On success it builds
	 * a "files.file.getInBucket" URL from the returned bucket and file name and adds the picture
	 * only if that URL is non-empty; on failure the dialog is dismissed and nothing is recorded.
	 */
	public void upLoadPicture(String imgPath,final Bitmap localBitmap){
		showLoadingDialog("");
		RequestResultCallback<RespUploadBean> callback=new RequestResultCallback<RespUploadBean>(context) {
			
			@Override
			public void onSuccess(ResultBaseBean<RespUploadBean> result) {
				dismissLoadingDialog();
				if (result!=null) {
					HashMap<String, String> reqParms=new HashMap<String, String>();
					reqParms.put("bucket",result.getData().getBucket());
					reqParms.put("fileName",result.getData().getFileName());
					reqParms.put("type","IMAGE");
					reqParms.put("w","200");
					reqParms.put("mode","1");
					reqParms.put("token",token);
					String imageUrl=new RequestHandler("files.file.getInBucket", reqParms).getRequestURL(context);
					if (!StringUtils.isEmpty(imageUrl)) {
						String bucket=result.getData().getBucket();
						String fileName=result.getData().getFileName();
						String url=imageUrl;
						setBitmap(bucket,fileName,url,localBitmap);
						T.showShort(context, "上传成功！");
					}
				}
			}
			
			@Override
			public void onFaild(String code, String msg) {
				dismissLoadingDialog();
			}
		};
		HashMap<String,String> reqParms = new HashMap<String, String>();
		reqParms.put("bucket", "ASKDR_PLAN");
		reqParms.put("token", token);
		new RequestHandler("files.file.storeWhole", reqParms, callback).uploadFile(context, imgPath);
	}
	
	
	/**
	 * The dialog is created only when none exists, so text matters only at creation;
	 * dismissLoadingDialog clears the reference, so the next call builds a fresh dialog.
	 */
	public void showLoadingDialog(final CharSequence text) {
		context.runOnUiThread(new Runnable() {
			public void run() {
				if (loadingDialog == null) {
					loadingDialog = new LoadingDialog(context, text.toString());
				}
				if (!loadingDialog.isShowing()) {
					loadingDialog.show();
				}
			}
		});
	}

	/** 如果正在显示，就关闭菊花框 */
	public void dismissLoadingDialog() {
		// Posted to the UI thread because it is called from the upload callbacks.
		context.runOnUiThread(new Runnable() {
			public void run() {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
			}
		});
	}

	/**
	 * Keys each upload as fileName + "@" + bucket, the bucket arriving as the first argument, e.g.
	 * "a.jpg" and "ASKDR_PLAN" give "a.jpg@ASKDR_PLAN". The key goes into imgPathList and onto the
	 * thumbnail's tag so delete removes exactly that string; the thumbnail is inserted at index 0
	 * of currentAddImageLayout, newest first.
	 */
	private synchronized void setBitmap(final String qiniuKey,final String fileName, final String url,final Bitmap localBitmap) {
		((Activity) getContext()).runOnUiThread(new Runnable() {
			public void run() {
				imgPathList.add(fileName.concat("@"+qiniuKey));
				
				bitmapList.add(localBitmap);
				
				View itemImage;
				itemImage=context.getLayoutInflater().inflate(R.layout.item_image_close, null);
				SelectableRoundedImageView ivHead = (SelectableRoundedImageView) itemImage.findViewById(R.id.ivHead);
				ImageView ivDel = (ImageView) itemImage.findViewById(R.id.ivDel);
				ivHead.setImageBitmap(localBitmap);
				ivHead.setTag(fileName.concat("@"+qiniuKey));
				
				ivDel.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						imgPathList.remove(ivHead.getTag());
						bitmapList.remove(localBitmap);
						// Removes through the item's actual parent rather than a stored strip
						// reference.
						LinearLayout ll=(LinearLayout) itemImage.getParent();
						ll.removeView(itemImage);
					}
				});
				currentAddImageLayout.addView(itemImage,0);
			}
		});
	}
	
	/**
	 * img_path is set only while preloading accessories, as a comma followed by the accessory
	 * list's string form; uploads do not change it.
	 */
	public String getImageUrl(){
		return img_path;
	}
	
	/**
	 * Reads the symptom text straight from the field rather than from the bean.
	 */
	public String getValue(){
		return et.getText().toString();
	}
}
