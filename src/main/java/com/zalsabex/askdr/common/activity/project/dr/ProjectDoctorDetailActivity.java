/*
 * Shows one doctor's profile within a project and the patients that doctor handles, split into an
 * in-service group and an expired group. onCreate reads the project tid, the doctor bean and an
 * extra string from the intent, then findView binds the views and fillData fills the header and
 * starts loadPatientList. That request's callback builds or refreshes the PatientExpandableAdapter
 * and then expands the non-empty groups. Tapping the doctor header fetches colleague details and
 * opens the doctor detail screen only for user role 1. After a patient is removed, the list is
 * reloaded, the shown count is lowered by one and result -11 is set, which
 * ProjectDoctorListActivity answers by reloading.
 */
package com.zalsabex.askdr.common.activity.project.dr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.adapter.PatientExpandableAdapter;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.project.PjDoctorBean;
import com.zalsabex.askdr.common.bean.project.PjReponsePatientBean;
import com.zalsabex.askdr.common.bean.project.PjReponsePatientInfoBean;
import com.zalsabex.askdr.common.bean.user.FriendInfoBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.dao.greendb.dao.AddressBookListDB;

import java.util.HashMap;
import java.util.List;

/**
 * 医生管理的患者列表界面
 */
public class ProjectDoctorDetailActivity extends BaseActivity {

	private TextView nameText;

	private TextView managerTagText;

	private TextView initiatorTagText;

	private TextView serviceNumberText;

	private SelectableRoundedImageView avatarImage;

	private ExpandableListView doctorListView;

	private ImageView initiatorIcon;

	private LinearLayout doctorLayout;

	private ImageView managerIcon;

	/**
	 * Doctor whose patients are shown, received as a Serializable intent extra; fillData does
	 * nothing when it is null.
	 */
	private PjDoctorBean doctorBean;

	/**
	 * Project id, sent as fkCommonProjectTid when loading patients.
	 */
	private String projectTid;

	private PatientExpandableAdapter doctorAdapter;

	/**
	 * Replaced by each successful load; expandGroups reads its size.
	 */
	private List<PjReponsePatientInfoBean> inServiceList;

	private List<PjReponsePatientInfoBean> expiredList;

	/**
	 * Passed through unchanged to the patient adapter.
	 */
	private String extraData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.zalsabex.askdr.R.layout.activity_project_doctor_detail);
		Intent intent = getIntent();
		// Intent keys INTENT_DATA, INTENT_DATA_SEC and INTENT_DATA_THI carry the project tid, the
		// doctor bean and the extra string, and all three are read before findView and fillData
		// use them.
		projectTid = intent.getStringExtra("INTENT_DATA");
		doctorBean = (PjDoctorBean) intent.getSerializableExtra("INTENT_DATA_SEC");
		extraData = intent.getStringExtra("INTENT_DATA_THI");
		findView();
		fillData();
	}

	@Override
	protected void findView() {
		setTitle("医务人员",true);
		nameText = (TextView) findViewById(com.zalsabex.askdr.R.id.tvDoctorName);
		doctorListView = (ExpandableListView) findViewById(com.zalsabex.askdr.R.id.lvDoctorList);
		doctorListView.setDividerHeight(0);
		avatarImage = (SelectableRoundedImageView) findViewById(com.zalsabex.askdr.R.id.ivHead);
		initiatorIcon = (ImageView) findViewById(com.zalsabex.askdr.R.id.ivIniviator);
		managerIcon = (ImageView) findViewById(com.zalsabex.askdr.R.id.ivManager);
		serviceNumberText = (TextView) findViewById(com.zalsabex.askdr.R.id.tvServiceNumber);
		initiatorTagText = (TextView) findViewById(com.zalsabex.askdr.R.id.tvTagInitiator);
		managerTagText = (TextView) findViewById(com.zalsabex.askdr.R.id.tvTagManager);
		// Returning true consumes every group click, so the user can neither collapse nor expand a
		// group; groups are opened only by expandGroups.
		doctorListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// 不能展开
				return true;
			}
		});

		doctorLayout = (LinearLayout) findViewById(com.zalsabex.askdr.R.id.llDoctor);
		doctorLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a doctor with a tid that is not the logged-in user's own tid (getTid) opens
				// details, so tapping one's own header does nothing.
				if(!StringUtils.isEmpty(doctorBean.getFkDoctorTid())&&!getTid().equals(doctorBean.getFkDoctorTid())){
					String addressBookTid = "";
					// When no local address book entry matches this doctor and user, an empty
					// address book tid is passed on.
					AddressBookListDB addressBookListDB = ChatDbUtils.findDoctorAddressBook(contex, doctorBean.getFkDoctorTid(),getTid());
					if(addressBookListDB!=null){
						addressBookTid=addressBookListDB.getTid();
					}
					openColleagueDetail(doctorBean.getFkDoctorTid(),addressBookTid);
				}
			}
		});
	}

	@Override
	protected void fillData() {
		if (doctorBean != null) {
			// The patient request starts first and completes asynchronously, while the header
			// below is filled at once.
			loadPatientList();
			String imageUrl = "";
			// Without an avatar the URL stays empty; the display options are built with the
			// default doctor drawable.
			if (!StringUtils.isEmpty(doctorBean.getAvatar())) {
				imageUrl = ImageUrlResolver.resolveImageUrlWithToken(this, doctorBean.getAvatar(), getToken());
			}
			ImageLoader.getInstance().displayImage(imageUrl, avatarImage,
					ImageOptionsUtils.getOptions(R.drawable.ic_default_doctor));

			// 是管理者
			if (doctorBean.getManagerFlag() == 1) {
				// 是发起人
				if (doctorBean.getCreator().equals(getTid())) {
					initiatorIcon.setVisibility(View.VISIBLE);
					initiatorTagText.setVisibility(View.VISIBLE);
				} else {
					managerIcon.setVisibility(View.VISIBLE);
					managerTagText.setVisibility(View.VISIBLE);

				}
			}
			if (!StringUtils.isEmpty(doctorBean.getDisplayName())) {
				nameText.setText(doctorBean.getDisplayName());
			}

			// For a responseNum of 5 this shows "管理5人"; onActivityResult later parses the digits
			// back out of this text.
			serviceNumberText.setText("管理" + doctorBean.getResponseNum() + "人");

		}

	}
	
	/**
	 * 展示同事详细信息
	 * 
	 * @param doctorTid
	 * @param addressBookTid
	 */
	public void openColleagueDetail(String doctorTid,final String addressBookTid) {
		// Looks up the colleague by doctor id and, on success, opens the detail screen with the
		// given address book tid.
		BaseRequest<FriendInfoBean> callback = new BaseRequest<FriendInfoBean>(contex) {

			@Override
			public void onSuccess(ResultBaseBean<FriendInfoBean> result) {
				// Only a trimmed code of "0000" with non-null data counts as success; other codes
				// are dropped without a message.
				if (result != null && result.getCode().toString().trim().equals("0000")) {
					FriendInfoBean friendInfo = result.getData();
					if (friendInfo != null) {
						if (friendInfo.getUserRole() == 1) {// 查询到用户信息以后判断角色，不是医生就不要弹出
							ActivityNavigator.openDrDetailedInfo(ProjectDoctorDetailActivity.this.contex, 1, friendInfo, addressBookTid);
							
						}
						
					}

				}
			}

			@Override
			public void onFaild(String code, String msg) {
				// Failures show the server's message as a short toast.
				T.showShort(ProjectDoctorDetailActivity.this.contex, msg);
			}
		};
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("doctorId", doctorTid);
		// Sent without the "URL_PROJECT_330" endpoint key that the project requests in this
		// document use.
		ApiRequest apiRequest = new ApiRequest("ucenter.doctor.doctorFindColleagueDetail", reqParms, callback);
		apiRequest.send(contex);
	}

	/**
	 * Shows the loading dialog, which both callbacks dismiss, then requests this doctor's patients
	 * in the project.
	 */
	private void loadPatientList() {
		showLoadingDialog();
		BaseRequest<PjReponsePatientBean> callback = new BaseRequest<PjReponsePatientBean>(contex) {

			@Override
			public void onSuccess(ResultBaseBean<PjReponsePatientBean> result) {
				dismissLoadingDialog();
				PjReponsePatientBean projectDoctorBean = result.getData();
				inServiceList = projectDoctorBean.getInservice();
				expiredList = projectDoctorBean.getExpired();
				// The first response creates the adapter in mode 1; later responses reuse it, swap
				// in the new groups and expand again.
				if (doctorAdapter == null) {
					doctorAdapter = new PatientExpandableAdapter(ProjectDoctorDetailActivity.this, getToken(),
							inServiceList, expiredList, extraData, 1);
					doctorListView.setAdapter(doctorAdapter);
					expandGroups();
				} else {
					doctorAdapter.refreshGroups(inServiceList, expiredList);
					doctorAdapter.notifyDataSetChanged();
					expandGroups();
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				dismissLoadingDialog();
			}
		};
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", this.getToken());
		reqParms.put("fkCommonProjectTid", projectTid);
		// fkDoctorTid is added only when the doctor has one; otherwise the request carries just
		// the token and project id.
		if (!StringUtils.isEmpty(doctorBean.getFkDoctorTid())) {
			reqParms.put("fkDoctorTid", doctorBean.getFkDoctorTid());
		}
		ApiRequest apiRequest = new ApiRequest("common.manager.getResponePatientList", reqParms, callback);
		apiRequest.send(contex, "URL_PROJECT_330");
	}

	/**
	 * Counts the non-empty lists and expands that many groups from index 0; with 2 in-service and
	 * 0 expired patients n is 1 and only group 0 is expanded.
	 */
	private void expandGroups() {
		int n = 0;
		if (inServiceList.size() > 0) {
			n++;
		}
		if (expiredList.size() > 0) {
			n++;
		}

		for (int i = 0; i < n; i++) {
			doctorListView.expandGroup(i);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 4003 marks a return from a screen where a patient may have been removed;
		// when it was (a result other than cancel), the list is reloaded and the shown count
		// adjusted without another request.
		if(requestCode == 4003 && resultCode != Activity.RESULT_CANCELED){
			//移除患者
			loadPatientList();
			//更新服务人数
			String serviceNumberStr = serviceNumberText.getText().toString().trim();
			String num="";
			// Chars 48 to 57 are '0' to '9', so "管理5人" yields "5" and the text becomes "管理4人".
			for (int i = 0; i < serviceNumberStr.length(); i++) {  
	            if (serviceNumberStr.charAt(i) >= 48 && serviceNumberStr.charAt(i) <= 57) {  
	            	num+=serviceNumberStr.charAt(i);  
	            }  
	        }
			// The count is lowered only while it is above zero, so "管理0人" stays unchanged.
			if(Integer.valueOf(num)>0){
				serviceNumberText.setText("管理" + (Integer.valueOf(num)-1) + "人");
			}
			//告诉列表刷新
			setResult(-11);
		}
	}

}
