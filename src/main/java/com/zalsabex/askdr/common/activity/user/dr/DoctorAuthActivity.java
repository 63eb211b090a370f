/*
 * Collects a doctor's ID card number and certificate photos, uploads each photo, and submits both
 * for authentication. The imageBeans list drives the horizontal photo strip: index 0 is a
 * placeholder whose path "-1" acts as the add button, and real photos follow from index 1. A photo
 * is uploaded to a file bucket, and a preview URL is built and appended, together with the stored
 * bucket and file name. The ID card number comes back from InputIDCardActivity under request code
 * 850. Every change re-evaluates canSubmit to style the submit button, and confirmed submission
 * updates the cached login info, broadcasts and finishes.
 */
package com.zalsabex.askdr.common.activity.user.dr;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.user.RespUploadBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.util.ViewStyler;
import com.zalsabex.askdr.common.widget.imageScroll.ImagePagerActivity;
import com.zalsabex.askdr.common.widget.selectPhoto.ImageUtils;
import com.zalsabex.askdr.common.widget.selectPhoto.bean.ImageBean;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.zalsabex.base.widget.view.ClearEditText;
import com.zalsabex.base.widget.view.TextChangeListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class DoctorAuthActivity extends BaseActivity implements OnClickListener ,TextChangeListener{

	private TextView idCardText;
	private Button submitButton;
	private RecyclerView imageRecycler;
	private UploadImageAdapter imageAdapter;
	private LinearLayout idCardLayout;
	/**
	 * Shared with the adapter as the same list instance, so any add or remove here shows after a
	 * notify; index 0 is always the placeholder.
	 */
	private ArrayList<ImageBean> imageBeans;
	/**
	 * Preview URLs of the real photos only, so entry i-1 matches imageBeans entry i; it is rebuilt
	 * after every add or remove and handed to the image pager.
	 */
	private ArrayList<String> imageUrls;
	 private DisplayImageOptions displayOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_auth);
		// Built before the adapter exists because bindHolder reads it for every real photo.
		displayOptions = ImageOptionsUtils.buildDisplayOptions(R.drawable.ic_default_doctor);
		// findView must run before fillData, which uses the views it looks up.
		findView();
		fillData();
	}
	@Override
	protected void findView() {
		idCardText = (TextView)findViewById(R.id.tvIDCard);
		imageRecycler = (RecyclerView)findViewById(R.id.lvLoadImg);
		submitButton = (Button)findViewById(R.id.btnSubmit);
		submitButton.setOnClickListener(this);
		idCardLayout = (LinearLayout)findViewById(R.id.llIDCard);
		idCardLayout.setOnClickListener(this);
	}
	@Override
	protected void fillData() {
		setTitle("权威认证", true);
		imageRecycler.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
		imageRecycler.setItemAnimator(new DefaultItemAnimator());
		imageRecycler.setHasFixedSize(true);
		imageBeans = new ArrayList<ImageBean>();
		imageUrls = new ArrayList<String>();
		imageAdapter = new UploadImageAdapter(imageBeans);
		imageRecycler.setAdapter(imageAdapter);
		//添加一个加号按钮
		ImageBean imageBean = new ImageBean();
		// The path "-1" is the marker that bindHolder and the click handlers test for the add
		// button.
		imageBean.setImagePath("-1");
		imageBeans.add(0, imageBean);
		imageAdapter.notifyDataSetChanged();

		// Starts disabled in practice, since the ID card text is empty and the list holds only the
		// placeholder.
		ViewStyler.setButtonEnabledStyle(this,submitButton, canSubmit());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId() == R.id.btnSubmit){
			// submitAuth runs only from onConfirm; cancel and close do nothing.
			DialogHelper.showNamedButtonsDialog(contex, "温馨提示", "确认将您的真实身份资料提交?", false, "取消", true, "确认", new DialogListener() {
				@Override
				public void onConfirm() {
					submitAuth();
				}
				@Override
				public void onClose() {}
				@Override
				public void onCancel() {}
			}).show();
		}else if(v.getId() == R.id.llIDCard){
			//弹出输入身份证界面
			String idCard = idCardText.getText().toString().trim();
			Intent intent = new Intent(contex, InputIDCardActivity.class);
			intent.putExtra("INTENT_DATA", idCard);
			// Passes the current number so it can be edited; 850 is matched in onActivityResult.
			startActivityForResult(intent, 850);
		}
	}

	public boolean canSubmit(){
		String idCard = idCardText.getText().toString().trim();
		// size > 1 means at least one real photo beyond the placeholder, e.g. placeholder plus two
		// photos gives size 3.
		return !StringUtils.isEmpty(idCard) && StringUtils.isIDCardNo(idCard) && imageBeans.size() > 1;
	}
	public void submitAuth(){
		// Checked again because the input can change between showing the dialog and confirming it.
		if(canSubmit()){
			String idCard = idCardText.getText().toString().trim();
			showLoadingDialog("提交认证...");
			//可以提交
			BaseRequest<RespUploadBean> callback = new BaseRequest<RespUploadBean>(this) {

				@Override
				public void onSuccess(ResultBaseBean<RespUploadBean> result) {
					dismissLoadingDialog();
					// Marks the cached user as pass state 1 and stores it back in the application,
					// so screens reading it locally see the change without a reload.
					if(isLogin()){
						UserInfoBean userInfoBean = loginInfoBean.getUserInfo();
						if(userInfoBean !=null ){
							userInfoBean.setIsPass(1);
							loginInfoBean.setUserInfo(userInfoBean);
							app.setLoginInfoBean(loginInfoBean);
						}
					}
					T.showShort(contex, getResources().getString(R.string.tip_person_authing));
					//发广播
					Intent  broadIntent= new Intent("BROAD_CASE_UPDATE_USER_INFO");
					// Other screens listening for this action can refresh their user info.
					sendBroadcast(broadIntent);

					setResult(RESULT_OK);
					finish();
				}
				@Override
				public void onFaild(String code, String msg) {
					T.showShort(contex, msg);
					dismissLoadingDialog();
				}
			};

			// Builds a JSON-style array of "fileName@bucket" strings from index 1 on, skipping the
			// placeholder, e.g. two photos a.jpg and b.jpg in bucket B give ["a.jpg@B","b.jpg@B"].
			String certificateUrls = "[";
			if(imageBeans.size() > 1){
				for(int i = 1;i < imageBeans.size();i++){
					ImageBean imageBean = imageBeans.get(i);
					String bucket = imageBean.getBucket();
					String fileNames = imageBean.getFileName();
					certificateUrls += "\"" + fileNames + "@" + bucket + "\"";
					// A comma follows every entry except the last.
					if(i != imageBeans.size() -1){
						certificateUrls += ",";
					}
				}
			}
			certificateUrls += "]";
			//提交
			HashMap<String, String> reqParms = new HashMap<String, String>();
			reqParms.put("certificateNo", idCard);
			reqParms.put("fileType", "0");
			reqParms.put("certificateUrl", certificateUrls);
			reqParms.put("token", getToken());
			new ApiRequest("ucenter.doctorCertificateRecord.insert", reqParms,callback).send(this);
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK){
			// A result with request code 10 and a "photoPath" extra is treated as a newly picked
			// photo.
			if(requestCode== 10){
				String picturePath = data.getStringExtra("photoPath");
				uploadImage(picturePath);
			}else if(requestCode == 850 && data!=null){
				String idCard = data.getStringExtra("INTENT_DATA");
				// An empty returned number leaves the previous text and button state unchanged.
				if(!StringUtils.isEmpty(idCard)){
					idCardText.setText(idCard);
					ViewStyler.setButtonEnabledStyle(this,submitButton, canSubmit());
				}
			}
		}
	}
	/**
	 * Works in two steps: the file is stored through files.file.storeWhole, then a
	 * files.file.getInBucket URL is built locally from the returned bucket and file name for
	 * display.
	 */
	public void uploadImage(final String url){
		showLoadingDialog("正在上传...");
		BaseRequest<RespUploadBean> callback = new BaseRequest<RespUploadBean>(this){
			@Override
			public void onSuccess(ResultBaseBean<RespUploadBean> result) {
				dismissLoadingDialog();
				if(result !=null){
					HashMap<String,String> reqParms = new HashMap<String,String>();
					reqParms.put("bucket", result.getData().getBucket());
					reqParms.put("fileName", result.getData().getFileName());
					reqParms.put("type",  "IMAGE");
					// Asks for a 400-pixel-wide preview rather than the full image.
					reqParms.put("w",  "400");
					reqParms.put("mode",  "1");
					reqParms.put("token", getToken());
					// buildRequestUrl only builds the URL string; no second request is sent here.
					String imageUrl = new ApiRequest("files.file.getInBucket", reqParms).buildRequestUrl(DoctorAuthActivity.this);
					if(!StringUtils.isEmpty(imageUrl)){
						ImageBean  imageBean = new ImageBean();
						imageBean.setImagePath(imageUrl);
						imageBean.setBucket( result.getData().getBucket()); 
						imageBean.setFileName( result.getData().getFileName());
						// Appended at the end so the placeholder stays at index 0.
						imageBeans.add(imageBean);
						imageUrls.clear();
						for(int i = 1;i<imageBeans.size();i++){
							ImageBean item = imageBeans.get(i);
							if(item !=null ){
								String imgUrl = item.getImagePath();
								// A null path becomes "" so imageUrls keeps one entry per photo
								// and the indices stay aligned.
								if(imgUrl ==null){
									imgUrl = "";
								}
								imageUrls.add(imgUrl);
							}
						}
					}
					// Refreshes the button style and the strip through the handler's message 1.
					handler.sendEmptyMessage(1);
				}
			}
			@Override
			public void onFaild(String code, String msg) {
				// A failed upload only closes the loading dialog; the list is left unchanged.
				dismissLoadingDialog();
			}
		};
		HashMap<String,String> reqParms = new HashMap<String,String>();
		// The upload targets this bucket; the bucket kept on each ImageBean is the one the server
		// returns.
		reqParms.put("bucket",  "ASKDR_CERT");
		reqParms.put("token",  getToken());
		new ApiRequest("files.file.storeWhole", reqParms, callback).uploadImage(DoctorAuthActivity.this, url);
	}
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Message 1 is the only one handled, sent after an upload succeeds.
			if(msg.what == 1){
				ViewStyler.setButtonEnabledStyle(DoctorAuthActivity.this,submitButton, canSubmit());
				imageAdapter.notifyDataSetChanged();
			}
			super.handleMessage(msg);
		}
	};
	class UploadImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

		class ImageViewHolder extends RecyclerView.ViewHolder{
			private View rootView;
			public ImageView photoView;
			public ImageView deleteView;
			public ImageViewHolder(View view) {
				super(view);
				this.rootView = view;
				photoView = (ImageView) view.findViewById(R.id.iv_project);
				deleteView = (ImageView) view.findViewById(R.id.iv_delete_photo);
			}
		}
		/**
		 * The activity's imageBeans list itself, so removals here change what submitAuth sends.
		 */
		private ArrayList<ImageBean> images;
		private int selectedPosition = 0;
		public UploadImageAdapter(ArrayList<ImageBean> imageList) {
			images = imageList;
		}
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createHolder( parent,  viewType);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindHolder((ImageViewHolder) holder, position);
		}
		/**创建Viewholder*/
		public ImageViewHolder createHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(DoctorAuthActivity.this).inflate(R.layout.listitem_upload_image, null);
			ImageViewHolder holder = new ImageViewHolder(view);
			return holder;
		}
		/**绑定数据*/
		public void bindHolder(ImageViewHolder holder, final int position) {
			final int size = images.size();
			final ImageBean imageBean = images.get(position);
			final String imagePath = imageBean.getImagePath();
			// Real photos load their resolved URL and show the delete button; the placeholder gets
			// the add-button background.
			if(!imagePath.equals("-1")){
				String imageUrl = imagePath;
				if(!StringUtils.isEmpty(imageUrl)){
					// The token is attached by the resolver so the preview request is authorised.
					imageUrl = ImageUrlResolver.resolveImageUrlWithToken(contex,imageUrl, getToken());
				}
				ImageLoader.getInstance().displayImage(imageUrl,holder.photoView, displayOptions);
				holder.deleteView.setVisibility(View.VISIBLE);
			}else{
				// A recycled holder may still show an earlier photo in photoView's image, so any
				// pending load is cancelled and the image cleared before the background is set.
				ImageLoader.getInstance().cancelDisplayTask(holder.photoView);
				holder.photoView.setImageDrawable(null);
				holder.photoView.setBackgroundResource(R.drawable.ic_upload_auth_img_selector);
				holder.deleteView.setVisibility(View.GONE);
			}
			holder.photoView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(imagePath.equals("-1")){
						// Tapping the placeholder opens the photo picker, whose result arrives in
						// onActivityResult.
						ImageUtils.startImageActivity(contex, false, false);
					}else{
						// position-1 converts the adapter position to an imageUrls index, e.g. the
						// second photo at position 2 opens index 1.
						openImages(position-1, imageUrls.toArray(new String[imageUrls.size()]));
					}
				}
			});
			holder.deleteView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes by the position captured at bind time; notifyDataSetChanged rebinds
					// every row, so each captured position is refreshed after the list shifts.
					images.remove(position);
					imageAdapter.notifyDataSetChanged();

					// Rebuilt the same way as after an upload to keep imageUrls aligned with the
					// photos that remain.
					imageUrls.clear();
					for(int i = 1;i<imageBeans.size();i++){
						ImageBean item = imageBeans.get(i);
						if(item !=null ){
							String imgUrl = item.getImagePath();
							if(imgUrl ==null){
								imgUrl = "";
							}
							imageUrls.add(imgUrl);
						}
					}
					// Removing the last photo drops the size back to 1 and disables submit.
					ViewStyler.setButtonEnabledStyle(DoctorAuthActivity.this,submitButton, canSubmit());
				}
			});
		}
		@Override
		public int getItemCount() {
			//第一个添加图标也要显示
			return images.size();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onTextChanged(ClearEditText view, CharSequence s, int start, int before, int count) {
		// Any text change re-evaluates canSubmit and restyles the button.
		ViewStyler.setButtonEnabledStyle(this,submitButton, canSubmit());
	}
	/**打开多个图片*/
	public void openImages(int position, String[] imageUrls){
		Intent intent = new Intent(contex, ImagePagerActivity.class);
		// The pager reads the URL array and start index under these two extra keys.
		intent.putExtra("image_urls", imageUrls);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}
}
