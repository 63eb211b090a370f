/*
 * Shows a patient's project status: the project header, the doctors in charge of the order and,
 * when the consent status is 2, a tile for uploading the informed-consent image. It reuses the
 * doctor-in-charge layout and fills the doctor rows either from the intent list or from a request
 * by order number. Tapping the consent tile opens the image picker. The picker's result reaches
 * onActivityResult and is uploaded; the upload callback builds a file key and passes it to
 * updateInformedConsent, whose success shows the new image in the tile. Tapping the project area
 * opens the project detail page.
 */
package com.zalsabex.askdr.common.activity.project.pt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.user.RespUploadBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.askdr.common.widget.selectPhoto.ImageUtils;
import com.zalsabex.askdr.common.widget.selectPhoto.PhotoActivity;
import com.zalsabex.askdr.common.widget.selectPhoto.bean.ImageBean;
import com.zalsabex.base.utils.DateUtils;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class PatientProjectInfoActivity extends BaseActivity{
	private LinearLayout doctorListLayout;

	private String projectId;
	private String doctorName;	
	private String projectImageKey;
	private String orderNo;
	private String patientId;//用户的tid
	private String informedConsentKey;
	/**
	 * This is -1 when the extra is missing, and only the value 2 makes findView show the consent
	 * tile.
	 */
	private int consentStatus;//知情同意书状态

	private SelectableRoundedImageView headImageView;
	private LinearLayout informedConsentLayout;
	private LinearLayout projectLayout;
	private SelectableRoundedImageView uploadConsentImageView;
	private TextView doctorNameView;
	private TextView serviceNumberView;
	private ArrayList<UserInfoBean> doctors;
	private ArrayList<ImageBean>  imageBeans;//图片选择结构集合
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_in_charge);

		Intent intent = getIntent();
		projectId = intent.getStringExtra("INTENT_DATA");
		doctorName = intent.getStringExtra("INTENT_DATA_SEC");
		projectImageKey = intent.getStringExtra("INTENT_DATA_THI");
		orderNo = intent.getStringExtra("INTENT_DATA_FOR");
		doctors = (ArrayList<UserInfoBean>) intent.getSerializableExtra("INTENT_DATA_FIVE");
		// The patient tid comes from the intent here, not from the logged-in user, and it is sent
		// with both the doctor request and the consent update.
		patientId=intent.getStringExtra("INTENT_DATA_SEVEN");
		informedConsentKey=intent.getStringExtra("INTENT_DATA_SIX");
		consentStatus =intent.getIntExtra("INTENT_DATA_EIGHT", -1);
		// findView reads consentStatus, so the extras must be read first, and fillData needs the
		// views that findView has found.
		findView();
		fillData();
	}

	@Override
	protected void findView() {
		doctorListLayout = (LinearLayout)findViewById(R.id.llDocList);
		headImageView = (SelectableRoundedImageView)findViewById(R.id.ivHead);
		doctorNameView = (TextView)findViewById(R.id.tvDoctorName);
		serviceNumberView = (TextView)findViewById(R.id.tvServiceNumber);
		serviceNumberView.setVisibility(View.GONE);
		
		informedConsentLayout = (LinearLayout)findViewById(R.id.llInformedConsent);//上传知情同意书布局
		informedConsentLayout.setOnClickListener(this);
		uploadConsentImageView = (SelectableRoundedImageView)findViewById(R.id.ivUploadConsent);
		projectLayout = (LinearLayout)findViewById(R.id.llProject);
		projectLayout.setOnClickListener(this);
		if(consentStatus == 2){//状态为2时展示上传知情同意书布局
			informedConsentLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void fillData() {
		setTitle("项目情况",true);

		String imageUrl ="";
		if(!StringUtils.isEmpty(projectImageKey)) {
			imageUrl = ImageUrlResolver.resolveImageUrlWithToken(this, projectImageKey, getToken());
		}
		ImageLoader.getInstance().displayImage(imageUrl, headImageView, ImageOptionsUtils.getDisplayOptions(R.drawable.ic_project));
		if(!StringUtils.isEmpty(doctorName)) {
			doctorNameView.setText(doctorName);
		}
		
		// Row flags by index: for two doctors, row 0 gets the current-doctor title and a divider
		// and row 1 gets neither; a null entry is skipped.
		if(doctors != null) {
			for(int i = 0; i< doctors.size(); i++) {
				UserInfoBean infoBean = doctors.get(i);
				if(infoBean != null) {
					boolean isShowLine = true;
					boolean isShowCurrDoc = false;
					if(i == 0) {
						isShowCurrDoc = true;
					}
					if(i == doctors.size() - 1) {
						isShowLine = false;
					}
					addDoctorItem(infoBean,isShowLine,isShowCurrDoc); 
				}
			}
		}else {
			loadDoctors(this.orderNo);
		}
		
		// The consent image is loaded after the doctor rows. With no stored key, the loader gets
		// an empty URL along with options built from the add_syn_hosptail drawable.
		String informedConsentUrl ="";
		if(!StringUtils.isEmpty(informedConsentKey)) {
			informedConsentUrl = ImageUrlResolver.resolveImageUrlWithToken(this, informedConsentKey, getToken());
		}
		ImageLoader.getInstance().displayImage(informedConsentUrl, uploadConsentImageView, ImageOptionsUtils.getDisplayOptions(R.drawable.add_syn_hosptail));
	}
	
	/**
	 * This builds the same row as the doctor-in-charge screen, except that the avatar has no click
	 * handler here.
	 */
	private void addDoctorItem(UserInfoBean docBean,boolean isShowLine,boolean isShowCurrdocTitle) {
		View view =getLayoutInflater().inflate(R.layout.listitem_incharge_doctor, null);
		SelectableRoundedImageView ivHead = (SelectableRoundedImageView)view.findViewById(R.id.ivHead);
		TextView tvDoctorName = (TextView)view.findViewById(R.id.tvDoctorName);
		TextView tvCurrDocTitle = (TextView)view.findViewById(R.id.tvCurrDocTitle);
		TextView tvServiceTime = (TextView)view.findViewById(R.id.tvServiceTime);
		View vLine = view.findViewById(R.id.viewLine);

		doctorListLayout.addView(view);
		
		if(docBean != null) {
			String avatar = docBean.getAvatar();
			if(!StringUtils.isEmpty(avatar)) {
				avatar = ImageUrlResolver.resolveImageUrlWithToken(contex, avatar,getToken());
				ImageLoader.getInstance().displayImage(avatar, ivHead,ImageOptionsUtils.getDisplayOptions(R.drawable.ic_default_doctor));
			}else {
				ivHead.setImageResource(R.drawable.ic_default_doctor);
			}

			tvCurrDocTitle.setVisibility(View.GONE);
			if(isShowCurrdocTitle) {
				tvCurrDocTitle.setVisibility(View.VISIBLE);
			}

			if(isShowLine) {
				vLine.setVisibility(View.VISIBLE);
			}else {
				vLine.setVisibility(View.GONE);
			}

			String docDisplayName = docBean.getDisplayName();
			if(docDisplayName == null) {
				docDisplayName = "";
			}
			tvDoctorName.setText(docDisplayName);

			long endTimeL = docBean.getServiceExpirateTime();
			long startTimeL = docBean.getServiceEffectiveTime();

			if(isShowCurrdocTitle) {
				tvServiceTime.setText("服务时间: "+DateUtils.formatLongTime("yy/MM/dd", startTimeL)+"~至今");
			}else {
				tvServiceTime.setText("服务时间: "+DateUtils.formatLongTime("yy/MM/dd", startTimeL)+"~"+DateUtils.formatLongTime("yy/MM/dd", endTimeL));
			}
		}
	}
	
	/**
	 * Fetches the doctors by order number, with the project id and the intent's patient tid added
	 * when non-empty. On success the rows are appended without clearing the layout; on failure the
	 * server message is shown.
	 */
	private void loadDoctors(String orderNo) {
		showLoadingDialog();
		BaseRequest<UserInfoBean> callback = new BaseRequest<UserInfoBean>(this) {
			@Override
			public void onSuccess(ResultBaseBean<UserInfoBean> result) {
				PatientProjectInfoActivity.this.dismissLoadingDialog();
				if(result != null) {
					doctors = result.getDataList();
					if(doctors != null) {
						for(int i = 0; i< doctors.size(); i++) {
							UserInfoBean infoBean = doctors.get(i);
							if(infoBean != null) {
								boolean isShowLine = true;
								boolean isShowCurrDoc = false;
								if(i == 0) {
									isShowCurrDoc = true;
								}
								if(i == doctors.size() - 1) {
									isShowLine = false;
								}
								
								addDoctorItem(infoBean,isShowLine,isShowCurrDoc); 
							}
						}
					}
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				PatientProjectInfoActivity.this.dismissLoadingDialog();
				T.showShort(PatientProjectInfoActivity.this.contex, msg);
			}
		};
		callback.isListData();

		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("orderNo", orderNo);
		if(!StringUtils.isEmpty(projectId)) { 
			reqParms.put("fkCommonProjectTid", projectId); 
		}
		if(!StringUtils.isEmpty(patientId)) {
			reqParms.put("fkPatientTid", patientId);
		}
		new ApiRequest("order.order.findDoctorByOrderNo", reqParms, callback).send(this, "URL_PROJECT_330");
	}
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.llInformedConsent) {//上传知情同意书
			// Builds a one-entry list whose path is the "-1" marker. The check below treats that
			// marker as a request to pick a new image, while any other path would open
			// PhotoActivity at index 0.
			imageBeans =new ArrayList<ImageBean>();
			ImageBean imageBean=new ImageBean();
			imageBean.setImagePath("-1");
			imageBeans.add(0,imageBean);
			ImageBean im=imageBeans.get(0);
			if(im.getImagePath().equals("-1")){//打开选择图片功能
				ImageUtils.startImageActivity(this,false,false);
			}else{//查看大图
				Intent intent=new Intent(this,PhotoActivity.class);
				intent.putExtra("ID",0);
				startActivity(intent);
			}
		} else if (id == R.id.llProject && !StringUtils.isEmpty(projectId)) {//点击项目
			ActivityNavigator.openProjectDetail(this, projectId);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK result with request code 10 is handled. Its "photoPath" extra names the
		// file, which is uploaded only for a logged-in user and a non-empty path, with
		// uploadCallback receiving the result.
		if (resultCode == RESULT_OK && requestCode == 10) {
			String picturePath = data.getStringExtra("photoPath");
			if(isLogin() && !StringUtils.isEmpty(picturePath)){
				ImageUrlResolver.uploadWhole(getApplicationContext(), picturePath, "ASKDR_PJ", getToken(), uploadCallback);
			}	
		}
	}
	
	/**
	 * Created with the activity instance during field initialization, so it exists before any
	 * upload starts. On success the stored key is built as fileName@bucket (for example, fileName
	 * "c.jpg" and bucket "pj" give "c.jpg@pj") and sent to updateInformedConsent with the current
	 * project and patient ids.
	 */
	BaseRequest<RespUploadBean> uploadCallback= new BaseRequest<RespUploadBean>(this) {
		@Override
		public void onSuccess(ResultBaseBean<RespUploadBean> result) {
			if(result !=null){
				String avatar = result.getData().getFileName() + "@"+ result.getData().getBucket();
				updateInformedConsent(projectId, patientId, avatar);
			}
		}

		@Override
		public void onFaild(String code, String msg) {
			T.showShort(PatientProjectInfoActivity.this.contex, msg);
			PatientProjectInfoActivity.this.dismissLoadingDialog();
		}
	}; 
	/**
	 * Saves the consent file key for the project and patient on the server. On success the same
	 * key is resolved into a URL with the token and loaded into the consent tile through
	 * runOnUiThread, so the tile shows the new image without reloading the screen. On failure the
	 * server message is shown.
	 */
	public void updateInformedConsent(String fkCommonProjectTid,String fkPatientTid,String informedConsent){
		BaseRequest<Object> callback = new BaseRequest<Object>(contex) {
			@Override
			public void onSuccess(ResultBaseBean<Object> result) {
				PatientProjectInfoActivity.this.dismissLoadingDialog();
				String imageUrl = ImageUrlResolver.resolveImageUrlWithToken(PatientProjectInfoActivity.this, informedConsent, PatientProjectInfoActivity.this.getToken());
				L.i("onSuccess:"+imageUrl);
				PatientProjectInfoActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ImageLoader.getInstance().displayImage(imageUrl, uploadConsentImageView, ImageOptionsUtils.getDisplayOptions(R.drawable.add_syn_hosptail));
						
					}
				});
				
			}
			
			@Override
			public void onFaild(String code, String msg) {
				T.showShort(PatientProjectInfoActivity.this.contex, msg);
				PatientProjectInfoActivity.this.dismissLoadingDialog();
			}
		};
		callback.isListData();

		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("fkCommonProjectTid", fkCommonProjectTid);
		reqParms.put("fkPatientTid", fkPatientTid);
		reqParms.put("informedConsent", informedConsent);
		new ApiRequest("order.manager.updateInfoConsent", reqParms, callback).send(contex, "URL_PROJECT_330");
	}
	
	
}
