/*
 * Drives the right-hand user menu, whose rows launch account activities such as orders,
 * favourites, messages, settings and service applications. userType 1 gets the invite-patient and
 * doctor variants; any other type gets add-doctor and patient variants. Each row clears the
 * "issupport" support entry before leaving. onResume reloads the head image from the stored
 * portrait key.
 */
package com.zalsabex.askdr.fragment.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.ActivityLayout;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.constant.AppConstants;
import com.zalsabex.askdr.activitys.health.DoctorApplyForManagerActivity;
import com.zalsabex.askdr.activitys.health.PatientApplyForManagerActivity;
import com.zalsabex.askdr.activitys.usercenter.AddDoctorActivity;
import com.zalsabex.askdr.activitys.usercenter.InvitePatientActivity;
import com.zalsabex.askdr.activitys.usercenter.MoreActivity;
import com.zalsabex.askdr.activitys.usercenter.MyCollectActivity;
import com.zalsabex.askdr.activitys.usercenter.MyOrderActivity;
import com.zalsabex.askdr.activitys.usercenter.PersonalMessageActivity;
import com.zalsabex.askdr.activitys.usercenter.SystemMessageAcitivity;
import com.zalsabex.askdr.base.BaseFragment;
import com.zalsabex.askdr.utils.NetUtil;
import com.zalsabex.askdr.utils.SharedPrefUtil;
import com.zalsabex.askdr.utils.Utils;

import util.Util;
import com.zalsabex.askdr.common.widget.ImageLoader;
import com.zalsabex.askdr.common.widget.ImageLoader2;
import com.zalsabex.base.annotations.BindView;

@ActivityLayout(layout = R.layout.main_right_fragment)
public class RightSlidingMenu extends BaseFragment implements View.OnClickListener {

	@BindView(id = R.id.headImageView)
	private ImageView headImageView;
	@BindView(canClick = true, id = R.id.rl_addpatient)// 邀请患者
	private LinearLayout rl_addpatient;
	@BindView(id=R.id.iv_add_patient)//邀请(添加)医生底图
	private ImageView iv_add_patient;
	@BindView(id=R.id.tv_menu_add_patient)//邀请(添加)医生字样
	private TextView tv_menu_add_patient;
	@BindView(canClick = true, id = R.id.rl_applyfor_service)// 申请服务
	private LinearLayout rl_applyfor_service;
	@BindView(canClick = true, id = R.id.rl_mess)// 系统消息
	private LinearLayout rl_mess;
	@BindView(canClick = true, id = R.id.rl_myorder)// 我的订单
	private LinearLayout rl_myorder;
	@BindView(canClick = true, id = R.id.rl_mycollect)// 我的收藏
	private LinearLayout rl_mycollect;
	@BindView(canClick = true, id = R.id.rl_more)// 更多
	private LinearLayout rl_more;
	

	@BindView(id = R.id.rl_workspacexian)// 新工作台线
	private LinearLayout rl_workspacexian;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// userType 1 shows the invite-patient icon and label; any other value shows the add-doctor
		// pair, matching the activity chosen in onClick.
		if(userType==1){
			iv_add_patient.setBackgroundResource(R.drawable.right_addpatient_selector);
			tv_menu_add_patient.setText("邀请患者");
		}else{
			tv_menu_add_patient.setText("添加医生");
			iv_add_patient.setBackgroundResource(R.drawable.right_addcode_selector);
		}
		
		// The avatar gets its own listener here; it clears "issupport" and opens
		// PersonalMessageActivity using the inherited mContext.
		headImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(getActivity()!=null){
					SharedPrefUtil.setSupportData(getActivity(), "issupport", null);
				}
				startActivity(new Intent(mContext,PersonalMessageActivity.class));
			}
		});

	}

	@Override
	public void onClick(View v) {
		Fragment fragment = null;
		switch (v.getId()) {
		
		// Launches an activity that matches the label set in onActivityCreated, then clears
		// "issupport".
		case R.id.rl_addpatient:
			if(userType==1){
				startActivity(new Intent(getActivity(), InvitePatientActivity.class));
			}else{
				startActivity(new Intent(getActivity(), AddDoctorActivity.class));
			}
			if(getActivity()!=null){
				SharedPrefUtil.setSupportData(getActivity(), "issupport", null);
			}
			break;
		case R.id.rl_myorder:
			if(getActivity()!=null){
				SharedPrefUtil.setSupportData(getActivity(), "issupport", null);
			}
			// My orders is the only row gated on connectivity; without a network it shows the
			// no-network toast and stays put.
			if (NetUtil.checkNet(getActivity())) {
				startActivity(new Intent(getActivity(), MyOrderActivity.class));

			} else {

				Util.showToast(getActivity(),
						getResources().getString(R.string.noNetWork));
			}
			break;
		// Service applications split by userType just like the invite row: the doctor form for
		// userType 1, the patient form otherwise.
		case R.id.rl_applyfor_service:			
			if(getActivity()!=null){
				SharedPrefUtil.setSupportData(getActivity(), "issupport", null);
			}
			if(userType == 1){
				startActivity(new Intent(getActivity(),DoctorApplyForManagerActivity.class));
			}else{
				startActivity(new Intent(getActivity(),PatientApplyForManagerActivity.class));
			}
			break;
		case R.id.rl_mycollect:
			if(getActivity()!=null){
				SharedPrefUtil.setSupportData(getActivity(), "issupport", null);
			}
			startActivity(new Intent(getActivity(),MyCollectActivity.class));
			break;
		case R.id.rl_mess:
			if(getActivity()!=null){
				SharedPrefUtil.setSupportData(getActivity(), "issupport", null);
			}
			startActivity(new Intent(getActivity(),SystemMessageAcitivity.class));
			break;
		case R.id.rl_more:
			if(getActivity()!=null){
				SharedPrefUtil.setSupportData(getActivity(), "issupport", null);
			}
			startActivity(new Intent(getActivity(),MoreActivity.class));
			break;

		default:
			break;
		}
		if (fragment != null) {
			switchFragment(fragment);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so a portrait key saved in the meantime, for example by
		// LeftSlidingMenu's profile update, is shown when this fragment next resumes.
		if (getActivity() != null) {
			SharedPreferences spActive = PreferenceManager.getDefaultSharedPreferences(getActivity());
			String desdkey = spActive.getString("user_desdkey", null);
			if(!Utils.isEmpty(desdkey)){
				String imagyurl = AppConstants.getUrlByKey("askdrportrait");
				// The URL is the "askdrportrait" base, then the key, then URL_SUFFIX; for a base
				// B, key K and suffix S it becomes "BKS".
				imagyurl=imagyurl.concat(desdkey).concat(AppConstants.URL_SUFFIX);
				if(!Utils.isEmpty(imagyurl)){
					new ImageLoader2(headImageView,512, ImageLoader.CURRENT_ROOT_DIR,R.drawable.default_userhead).execute(imagyurl);
				}else{
					Utils.getDefaultHead(userType, headImageView);
				}
			}else{
				// With no stored key, Utils.getDefaultHead picks the placeholder head from
				// userType.
				Utils.getDefaultHead(userType, headImageView);
			}
		}
	}
}
