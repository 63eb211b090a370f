/*
 * Lists the doctors in charge of an order under a header that shows an image and a name passed in
 * by the caller. onCreate reads the project id, name, image key, order number and an optional
 * serialized doctor list from the intent, binds the views, then fills them. When the intent
 * carries a doctor list, its entries are shown directly; otherwise loadDoctors fetches them by
 * order number and its success callback adds the same rows. addDoctorItem inflates each row and
 * appends it to a vertical layout, marking the first entry as the current doctor and drawing the
 * last without a divider.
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
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.base.utils.DateUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class DoctorInChargeActivity extends BaseActivity{
	private LinearLayout doctorListLayout;

	private String projectId;
	private String doctorName;
	private String imageKey;
	private String orderNo;


	private SelectableRoundedImageView headImageView;
	private TextView doctorNameView;
	private TextView serviceNumberView;

	private ArrayList<UserInfoBean> doctors;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_in_charge);

		Intent intent = getIntent();
		projectId = intent.getStringExtra("INTENT_DATA");
		doctorName = intent.getStringExtra("INTENT_DATA_SEC");
		imageKey = intent.getStringExtra("INTENT_DATA_THI");
		orderNo = intent.getStringExtra("INTENT_DATA_FOR");
		// This is null when the caller passes no list, which makes fillData request the doctors
		// from the server instead.
		doctors = (ArrayList<UserInfoBean>) intent.getSerializableExtra("INTENT_DATA_FIVE");
		
		// findView must run before fillData because fillData writes into the views that findView
		// looks up.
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
	}

	@Override
	protected void fillData() {
		setTitle("负责医生",true);

		String imageUrl ="";
		if(!StringUtils.isEmpty(imageKey)) {
			imageUrl = ImageUrlResolver.resolveImageUrlWithToken(this, imageKey, getToken());
		}
		ImageLoader.getInstance().displayImage(imageUrl, headImageView, ImageOptionsUtils.getDisplayOptions(R.drawable.ic_project));
		if(!StringUtils.isEmpty(doctorName)) {
			doctorNameView.setText(doctorName);
		}
		
		if(doctors != null) {
			// Row flags by index: for three doctors, index 0 gets the current-doctor title,
			// indexes 0 and 1 keep their divider and index 2 has none. A single doctor gets the
			// title and no divider.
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
			loadDoctors(orderNo);
		}
	}
	
	/**
	 * Inflates one row, appends it to the list layout, then binds the avatar, name and service
	 * period. Tapping the avatar opens the doctor detail page with the doctor's tid.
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
			// The avatar key is resolved into a URL using the user's token; when there is no
			// avatar, the default doctor drawable is set directly.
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

			// The current doctor's period runs from the effective time to "至今" (until now), while
			// earlier doctors show both the effective and the expiry time, each formatted as
			// yy/MM/dd.
			if(isShowCurrdocTitle) {
				tvServiceTime.setText("服务时间: "+DateUtils.formatLongTime("yy/MM/dd", startTimeL)+"~至今");
			}else {
				tvServiceTime.setText("服务时间: "+DateUtils.formatLongTime("yy/MM/dd", startTimeL)+"~"+DateUtils.formatLongTime("yy/MM/dd", endTimeL));
			}
			
			ivHead.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ActivityNavigator.openDoctorDetail(DoctorInChargeActivity.this, docBean.getTid());
				}
			});
		}
	}
	
	/**
	 * Requests the order's doctors by order number, adding the project id and the logged-in user's
	 * tid only when they are non-empty. The success callback adds one row per non-null entry with
	 * the same index flags as fillData, and a failure shows the server message.
	 */
	private void loadDoctors(String orderNo) {
		showLoadingDialog();
		BaseRequest<UserInfoBean> callback = new BaseRequest<UserInfoBean>(this) {
			@Override
			public void onSuccess(ResultBaseBean<UserInfoBean> result) {
				DoctorInChargeActivity.this.dismissLoadingDialog();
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
				DoctorInChargeActivity.this.dismissLoadingDialog();
				T.showShort(DoctorInChargeActivity.this.contex, msg);
			}
		};
		callback.isListData();

		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("orderNo", orderNo);
		if(!StringUtils.isEmpty(projectId)) { 
			reqParms.put("fkCommonProjectTid", projectId); 
		}
		String patientId = getUserInfoBean().getTid();
		if(!StringUtils.isEmpty(patientId)) {
			reqParms.put("fkPatientTid", patientId);
		}
		new ApiRequest("order.order.findDoctorByOrderNo", reqParms, callback).send(this, "URL_PROJECT_330");
	}
}
