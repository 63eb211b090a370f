/*
 * Shows a doctor's view of one patient: profile, illness labels, service period or purchase
 * totals, and for project type 2 the project, current doctor and informed-consent image. Each
 * onResume calls loadPatientDetail, which fetches the details, derives serviceState by comparing
 * the expiry with the server time, and then runs findView before fillData. The same condition
 * gates the editable actions throughout: service active, and either the project type is not 2 or
 * the signed-in user's tid equals the patient's doctor tid. Other results come back through
 * onActivityResult. The back action syncs the address book and closes the screen only when that
 * sync succeeds.
 */
package com.zalsabex.askdr.common.activity.user.dr;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.contacts.DoctorInviteTidBean;
import com.zalsabex.askdr.common.bean.contacts.PatientDetailedInfoBean;
import com.zalsabex.askdr.common.bean.contacts.PatientIllBean;
import com.zalsabex.askdr.common.bean.init.SyncAddressBookBean;
import com.zalsabex.askdr.common.bean.user.LoginInfoBean;
import com.zalsabex.askdr.common.bean.user.RespUploadBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.listener.DefaultImageLoadingListener;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.askdr.common.service.CommService;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.widget.FillHeightListView;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.askdr.common.widget.selectPhoto.ImageUtils;
import com.zalsabex.askdr.common.widget.selectPhoto.PhotoActivity;
import com.zalsabex.askdr.common.widget.selectPhoto.bean.ImageBean;
import com.zalsabex.base.utils.DensityUtils;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.SPUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.greenrobot.dao.greendb.base.StatusDBOperator;
import de.greenrobot.dao.greendb.dao.AddressBookListDB;
import de.greenrobot.dao.greendb.dao.CommonTagDB;
import de.greenrobot.dao.greendb.dao.StatusDB;
import de.greenrobot.dao.greendb.dao.StatusDBDao;
import de.greenrobot.dao.greendb.dao.UserInfoDB;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Most fields are filled from the detail response before findView and fillData read them, so views
 * only show real data after the first successful load.
 */
@Deprecated
public class DRPatientInfoActivity extends BaseActivity implements View.OnClickListener{

	private View currDocLine;
	private TextView currDocNameView;
	private TextView currDocTitleView;
	private LinearLayout currDocLayout;
	private ImageView rightArrow;
	/**
	 * Comes from the intent and is replaced by the detail's project tid only when empty;
	 * loadPatientDetail sends it as fkCommonProjectTid only when non-empty.
	 */
	private String projectTid;
	/**
	 * Defaults to 1 when the intent has no extra; a value of 2 hides the "more" entry in the
	 * editable branch.
	 */
	private int viewMode = 1;

	//病种	
	private TextView diseaseView;
	/**
	 * Replaced with a new list on each load; DiseaseAdapter keeps a reference to the same object,
	 * so in-place edits show after notifyDataSetChanged.
	 */
	private ArrayList<PatientIllBean> illnessList;
	
	private LinearLayout illnessLayout;
	
	private ImageView checkIcon;
	
	private ImageView avatarImage;
	private DisplayImageOptions avatarOptions;
	private ImageLoadingListener imageLoadingListener = new DefaultImageLoadingListener();
	
	private TextView nameView;
	private String contactRemark;
	private String addressBookTid;
	private String patientTid;
	
	private TextView infoView;
	
	private PatientDetailedInfoBean patientDetailedInfo;
	private String projectName;
	private String doctorDisplayName;
	private ArrayList<ImageBean> selectedImages;
	private SelectableRoundedImageView informedConsentImage;
	private String fkOrderTid;
	private String thirdExtra;
	private int flag = 0;
	/**
	 * Set in loadPatientDetail: 0 when the expiry time is at or after the server's system time, 1
	 * otherwise.
	 */
	private int serviceState; //0 有效中  1过期 
	private LinearLayout remarksLayout;
	private ImageView sexIcon;
	private LinearLayout detailInfoLayout;
	private View detailLine;
	private TextView timeView;
	private TextView moneyView;
	private TextView timeFrameView;
	private LinearLayout businessLayout;
	/**
	 * Hold formatServiceDate output (yy/MM/dd) and start empty until the first load.
	 */
	private String serviceStartDate = "";
	private String serviceEndDate = "";

	private int projectType;
	private View projectLine;
	private TextView projectTitleView;
	private LinearLayout projectInfoLayout;
	private ImageView checkedIcon;
	private TextView remarksView;
	private TextView followUpView;
	private TextView medicalRecordView;
	private Button invitationButton;
	private TextView mordView;
	
	private DiseaseAdapter diseaseAdapter;
	private FillHeightListView diseaseListView;
	/**
	 * Compared with getTid() to decide whether the signed-in user owns a type-2 project.
	 */
	private String doctorTid;
	/**
	 * Reset to "86" when the local user record has an empty country code.
	 */
	private String countryCode = "86";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_dr_detailed_info);
		Intent intent = getIntent();
		// The five extras are read once here; the last falls back to 1 when absent.
		addressBookTid = intent.getStringExtra("INTENT_DATA");
		patientTid = intent.getStringExtra("INTENT_DATA_SEC");
		thirdExtra = intent.getStringExtra("INTENT_DATA_THI");
		projectTid = intent.getStringExtra("INTENT_DATA_FOR");
		viewMode = intent.getIntExtra("INTENT_DATA_FIVE",1);
	
		avatarOptions = ImageOptionsUtils.getDisplayOptions(R.drawable.ic_default_doctor);
		
		// Stores the patient tid and third extra in shared preferences; loadPatientDetail later
		// overwrites "sp18" with the display name when it has one.
		SPUtils.put(contex, "sp17", patientTid);
		SPUtils.put(contex, "sp18", thirdExtra);
        setTitle(String.valueOf(getResources().getText(R.string.tip_pt_detailed_info_title)), true);
		avatarImage = (ImageView)findViewById(R.id.ivHead);
		nameView = (TextView)findViewById(R.id.tvName);
		diseaseView = (TextView)findViewById(R.id.tvDisease);
		//明细选中
		checkedIcon = (ImageView) findViewById(R.id.ivChecked);
		//选中图标
		checkIcon = (ImageView) findViewById(R.id.ivCheck);
		//性别
		sexIcon = (ImageView) findViewById(R.id.ivSex);
		//详细信息
		detailInfoLayout = (LinearLayout) findViewById(R.id.llDetailInfo);
		detailLine = findViewById(R.id.vDetailLine);
		
		infoView = (TextView) findViewById(R.id.tvInfo);
		timeView = (TextView) findViewById(R.id.tvTime);
		//金额
		moneyView = (TextView) findViewById(R.id.tvMoney);
		timeFrameView = (TextView) findViewById(R.id.tvTimeFrame);
	
		
		//备注
		remarksLayout = (LinearLayout) findViewById(R.id.llRemarks);
		
		businessLayout = (LinearLayout)findViewById(R.id.llBusiness);
		illnessLayout = (LinearLayout)findViewById(R.id.llIllness);
		
		remarksView = (TextView) findViewById(R.id.tvRemarks);
		followUpView = (TextView) findViewById(R.id.tvFollowUp);
		medicalRecordView = (TextView) findViewById(R.id.tvMedicalRecord);
		mordView = (TextView) findViewById(R.id.tvMord);
		invitationButton = (Button) findViewById(R.id.btnInvitation);
        
		//病种列表
		diseaseListView = (FillHeightListView) findViewById(R.id.lvDisease);
		
		// Visible as the empty-illness placeholder; fillData hides it once at least one illness
		// exists.
		illnessLayout.setVisibility(View.VISIBLE);
		remarksLayout.setOnClickListener(this);
		illnessLayout.setOnClickListener(this);
		
		this.projectTitleView = (TextView) findViewById(R.id.tvProjectTitle);
		this.projectLine = findViewById(R.id.vProjectLine);
		this.projectInfoLayout = (LinearLayout) findViewById(R.id.llProjectInfo);
		
		this.projectNameView = (TextView) findViewById(R.id.tvProjectName);
		
		informedConsentImage = (SelectableRoundedImageView) findViewById(R.id.ivUploadConsent);
		informedConsentImage.setOnClickListener(this);
		
		this.currDocLayout = (LinearLayout) findViewById(R.id.llCurrDoc);
		this.currDocTitleView = (TextView) findViewById(R.id.tvCurrDocTitle);
		this.rightArrow = (ImageView) findViewById(R.id.ivRightArrow);
		this.currDocLine = findViewById(R.id.vCurrDocLine);
		this.currDocNameView = (TextView) findViewById(R.id.tvCurrDocName);
		
		// The project and current-doctor sections stay hidden unless fillData finds project type
		// 2.
		this.projectTitleView.setVisibility(View.GONE);
		this.projectLine.setVisibility(View.GONE);
		this.projectInfoLayout.setVisibility(View.GONE);
		this.currDocLayout.setVisibility(View.GONE);
		this.currDocTitleView.setVisibility(View.GONE);
		this.currDocLine.setVisibility(View.GONE);
		this.currDocNameView.setVisibility(View.GONE);
		
	}
	
	@Override
	protected void findView() {
		// Only the country code is taken from the local user record; a missing record keeps the
		// current value.
		UserInfoDB userInfoDB = ChatDbUtils.getUserInfoByTid(DRPatientInfoActivity.this, patientTid);
		if (userInfoDB != null) {
			countryCode = userInfoDB.getCountry_code();
			if (StringUtils.isEmpty(countryCode)) {
				countryCode = "86";
			}
		}
		// Called only after loadPatientDetail succeeds with data; patientDetailedInfo is used
		// without a null check here.
		nameView.setText(patientDetailedInfo.getDisplayName());
		
        CommonTagDB commonTagDB = ChatDbUtils.findCommonTag(DRPatientInfoActivity.this, patientDetailedInfo.getTagTid());
		if(commonTagDB != null){
			String tagName = commonTagDB.getTag_name();
			if (!StringUtils.isEmpty(tagName)) {
				// Shown only when the tag exists locally and has a name, e.g. "[ Diabetes ]".
				diseaseView.setText("[ " + tagName + " ]");
			}
		}
		
		// Fields are joined with "  |  ", e.g. age 30, a city and a phone give "| 30岁  |  city  |
		// phone".
		String info = "";
		String age = patientDetailedInfo.getAge()+"";
		if(!StringUtils.isEmpty(age)){
			info = "| "+patientDetailedInfo.getAge()+"岁";
		}
		
		String city = patientDetailedInfo.getCity();
		if(!StringUtils.isEmpty(city)){
			info +="  |  "+patientDetailedInfo.getCity();
		}
		
		String phone = patientDetailedInfo.getPhone();
		
		if(!StringUtils.isEmpty(phone)){
			info +="  |  "+patientDetailedInfo.getPhone();
		}
		infoView.setText(info);
		//头像
		String avatar = patientDetailedInfo.getAvatar();
		if(!StringUtils.isEmpty(avatar)){
			// The stored avatar value is turned into a loadable URL with the session token before
			// display.
			avatar = ImageUrlResolver.resolveImageUrlWithToken(contex, avatar, getToken());
			ImageLoader.getInstance().displayImage(avatar, avatarImage, avatarOptions, imageLoadingListener);
		}else{
			avatarImage.setImageResource(R.drawable.ic_default_patient);
		}
		
		//性别  0女  1男
		int sex = patientDetailedInfo.getGender();
		// Any value other than 0 or 1 hides the icon but keeps its space (INVISIBLE).
		if(sex == 1){
			sexIcon.setBackgroundResource(R.drawable.ic_sex_male);
		}else if(sex == 0){
			sexIcon.setBackgroundResource(R.drawable.ic_sex_woman);
		}else{
			sexIcon.setVisibility(View.INVISIBLE);
		}
		invitationButton.setOnClickListener(this);
		
		// An explicit project id from the intent wins over the one in the response.
		if(StringUtils.isEmpty(this.projectTid)) {
			this.projectTid = patientDetailedInfo.getFkCommonProjectTid();
		}
		this.projectType = patientDetailedInfo.getProjectType();
		this.projectName = patientDetailedInfo.getProjectName();
		this.doctorDisplayName = patientDetailedInfo.getDoctorDisplayName();
		this.doctorTid = patientDetailedInfo.getFkDoctorTid();
		patientDetailedInfo.getProductType();
			
		// Editable branch: the service is active and either the project is not type 2 or this
		// doctor owns it. For an active type-2 project with an empty doctorTid, neither branch
		// runs and the views keep their defaults.
		if((this.serviceState == 0 && this.projectType != 2) || (this.serviceState == 0 && this.projectType == 2 && !StringUtils.isEmpty(doctorTid) && getTid().equals(doctorTid))){
			
			//备注
			contactRemark = patientDetailedInfo.getContactRemark();
			if(StringUtils.isEmpty(contactRemark)){
				remarksView.setHint(getResources().getString(R.string.tip_pt_detailed_info_input_remarks));
			}else{
				remarksView.setText(contactRemark);
				remarksView.setTextColor(getResources().getColor(R.color.main_text_black_323232));
			}
			
			//金额
			patientDetailedInfo.getPrice();
			// Price is divided by 100 for display and then hidden.
			moneyView.setText(patientDetailedInfo.getPrice()/100 +"元");
			moneyView.setVisibility(View.GONE);
			//时间段
			timeView.setText("服务周期：" + this.serviceStartDate + "～" + this.serviceEndDate);
			timeView.setTextColor(getResources().getColor(R.color.main_text_dark_9d9d9d));
			timeFrameView.setVisibility(View.GONE);
			
			followUpView.setOnClickListener(this);
			medicalRecordView.setOnClickListener(this);
			mordView.setOnClickListener(this);
			invitationButton.setText(getResources().getText(R.string.btn_news));
			invitationButton.setBackgroundResource(R.drawable.btn_bg_blue_circle_selector);
			
			if (this.viewMode == 2) {
				this.mordView.setVisibility(View.GONE);
			}
			
		}else if(this.serviceState == 1 || (this.serviceState == 0 && this.projectType == 2 && !StringUtils.isEmpty(doctorTid) && !getTid().equals(doctorTid))){
			
			//备注
			contactRemark = patientDetailedInfo.getContactRemark();
			remarksLayout.setBackgroundResource(R.color.white);
			// Removing the listener stops remark editing; onClick checks the same condition as
			// well.
			remarksLayout.setOnClickListener(null);
			if(StringUtils.isEmpty(contactRemark)){
				remarksView.setHint(getResources().getString(R.string.tip_pt_detailed_info_null_remarks));
			}else{
				remarksView.setText(contactRemark);
				remarksView.setTextColor(getResources().getColor(R.color.main_text_black_323232));
			}
			checkedIcon.setVisibility(View.GONE);
			businessLayout.setVisibility(View.GONE);
			timeFrameView.setVisibility(View.GONE);
			
			// Shows the purchase count instead of the service period.
			timeView.setText("累计购买"+patientDetailedInfo.getBuyCount()+"次服务");
			timeView.setTextColor(getResources().getColor(R.color.main_text_black_323232));
			
			// Integer division of the total by 100, e.g. 12999 becomes 129元.
			int money = patientDetailedInfo.getTotalMoney()/100;
			moneyView.setText( money + "元");
			moneyView.setTextColor(getResources().getColor(R.color.main_bg_green_00b4bb));
			moneyView.setTextSize(17);
			moneyView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			invitationButton.setText(getResources().getText(R.string.btn_invitation));
			invitationButton.setBackgroundResource(R.drawable.btn_bg_saffron_circle_selector);
			
			// Another doctor's active type-2 project also hides the invite button and the detail
			// block.
			if(this.serviceState == 0 && this.projectType == 2 && !StringUtils.isEmpty(doctorTid) && !getTid().equals(doctorTid)) {
				this.invitationButton.setVisibility(View.GONE);
				detailInfoLayout.setVisibility(View.GONE);
				detailLine.setVisibility(View.GONE);
			}
			if(this.serviceState == 1 && this.projectType == 2){
				detailInfoLayout.setVisibility(View.GONE);
				detailLine.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void fillData() {
		// illnessList must be non-null here; loadPatientDetail always assigns a list before
		// calling this.
		int illSize = illnessList.size();
		
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) this.diseaseListView.getLayoutParams();
		// First estimate is 44dp per row, e.g. 3 illnesses give 132dp;
		// setListViewHeightBasedOnChildren below recomputes it from the rows.
		linearParams.height = DensityUtils.dp2px(this, illSize * 44);
		this.diseaseListView.setLayoutParams(linearParams);
		
		this.diseaseAdapter = new DiseaseAdapter(illnessList);
		
		// With illnesses present the list replaces the placeholder; when empty, the read-only case
		// makes the placeholder non-clickable and drops its check icon.
		if(illSize != 0){
			illnessLayout.setVisibility(View.GONE);
		}else{
			if((this.serviceState == 1) || (this.serviceState == 0 && this.projectType == 2 && !StringUtils.isEmpty(doctorTid) && !getTid().equals(doctorTid))) {
				illnessLayout.setBackgroundResource(R.color.white);
				illnessLayout.setOnClickListener(null);
				checkIcon.setVisibility(View.GONE);
			}
		}
		diseaseListView.setAdapter(diseaseAdapter);
		diseaseListView.setListViewHeightBasedOnChildren(diseaseListView);
		
		// projectType was set in findView, which is why findView must run first.
		if(projectType == 2){
			this.projectTitleView.setVisibility(View.VISIBLE);
			this.projectLine.setVisibility(View.VISIBLE);
			this.projectInfoLayout.setVisibility(View.VISIBLE);
			this.currDocLayout.setVisibility(View.VISIBLE);
			this.currDocTitleView.setVisibility(View.GONE);
			this.currDocLine.setVisibility(View.VISIBLE);
			this.currDocNameView.setVisibility(View.VISIBLE);
			this.rightArrow.setVisibility(View.GONE);
			
			String informedConsent = "";
		

			
			if(this.patientDetailedInfo != null) {
				String projectName = this.patientDetailedInfo.getProjectName();
				// Falls back to the project name saved in findView when the response's name is
				// empty.
				if(StringUtils.isEmpty(projectName) && !StringUtils.isEmpty(this.projectName)) {
					projectName = this.projectName;
				}
				this.projectNameView.setText(projectName);
				String docDisplayName = this.patientDetailedInfo.getDoctorDisplayName();
				this.currDocNameView.setText(docDisplayName);
				
				int orderCount = this.patientDetailedInfo.getOrderCount();
				// The current-doctor row opens project details only when the patient has more than
				// one order.
				if(orderCount > 1) {
					this.rightArrow.setVisibility(View.VISIBLE);
					this.currDocLayout.setOnClickListener(this);
				}
				
				 informedConsent = this.patientDetailedInfo.getInformedConsent();
				 // Only a non-empty value is resolved with the token; an empty value is passed to
				 // the loader unchanged.
				 if(!StringUtils.isEmpty(informedConsent)){
					 informedConsent =ImageUrlResolver.resolveImageUrlWithToken(contex, informedConsent, getToken());
				 }
				ImageLoader.getInstance().displayImage(informedConsent, this.informedConsentImage, ImageOptionsUtils.getDisplayOptions(R.drawable.ic_upload_informed_consent_selector));
			}
			
			// In read-only mode the consent image cannot be tapped, and it is hidden entirely when
			// none is stored.
			if(this.serviceState == 1 || (this.serviceState == 0 && this.projectType == 2 && !StringUtils.isEmpty(doctorTid) && !getTid().equals(doctorTid))) {
				
				if(StringUtils.isEmpty(informedConsent)) {
					this.informedConsentImage.setVisibility(View.GONE);
					this.informedConsentImage.setOnClickListener(null);
				} else {
					this.informedConsentImage.setOnClickListener(null);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Each action re-checks the editable condition, so read-only views ignore taps even if a
		// listener is still attached.
		if(v.getId() == R.id.llRemarks){ //备注
			
			if((this.serviceState == 0 && this.projectType != 2) || (this.serviceState == 0 && this.projectType == 2 && !StringUtils.isEmpty(doctorTid) && getTid().equals(doctorTid))){
				String remark = remarksView.getText().toString().trim();
				ActivityNavigator.openFeedbackWithPosition(DRPatientInfoActivity.this, 16, 3, remark, addressBookTid, -1);
			}
		}else if(v.getId() == R.id.tvFollowUp){
			
			if((this.serviceState == 0 && this.projectType != 2) || (this.serviceState == 0 && this.projectType == 2 && !StringUtils.isEmpty(doctorTid) && getTid().equals(doctorTid))){
				// A follow-up needs at least one labelled illness; otherwise the dialog offers to
				// open disease labelling.
				if(illnessList.size()>0){
					ActivityNavigator.openWatchPublishWithProject(this, patientTid,projectTid);
				}else{
					commonDialog = DialogHelper.showNamedButtonsDialog(this, "", "请先标记疾病", false, "取消", true, "去标记", new DialogListener() {
						
						@Override
						public void onConfirm() {
							ActivityNavigator.openDrDiseaseLabel(DRPatientInfoActivity.this, 2, 2, patientTid,fkOrderTid, illnessList, -1);
						}
						
						@Override
						public void onCancel() {
							
						}
						
						@Override
						public void onClose() {
							
						}
					});
					commonDialog.show();
				}
			}
		}else if(v.getId() == R.id.tvMedicalRecord){
			
			if((this.serviceState == 0 && this.projectType != 2) || (this.serviceState == 0 && this.projectType == 2 && !StringUtils.isEmpty(doctorTid) && getTid().equals(doctorTid))){
				ActivityNavigator.openPatientHistoryByDr(this, this.patientDetailedInfo);
			}
		}else if(v.getId() == R.id.tvMord){

			if((this.serviceState == 0 && this.projectType != 2) || (this.serviceState == 0 && this.projectType == 2 && !StringUtils.isEmpty(doctorTid) && getTid().equals(doctorTid))){
				ActivityNavigator.openDrMoreForResult(this, 703, this.patientDetailedInfo);
			}
		}else if(v.getId() == R.id.btnInvitation){
			
			// Neither chat nor invite runs unless authState() returns 3.
			if (authState() == 3) {
				if((this.serviceState == 0 && this.projectType != 2) || (this.serviceState == 0 && this.projectType == 2 && !StringUtils.isEmpty(doctorTid) && getTid().equals(doctorTid))){
					
					ActivityNavigator.openChatWithUser(this, patientTid);
					
				}else if(this.serviceState == 1 || (this.serviceState == 0 && this.projectType == 2 && !StringUtils.isEmpty(doctorTid) && !getTid().equals(doctorTid))) {
					
					// The chosen service type is passed to invitePatient as a string, with invite
					// type "2".
					DialogHelper.showChooseServiceType(this,patientDetailedInfo.getProjectType(), new DialogHelper.ChooseTypeListener() {
						
						@Override
						public void onTypeChosen(int serviceType) {
							invitePatient("2", DRPatientInfoActivity.this.patientTid, "" + serviceType);
						}
					});
				}
			}
		}else if (v.getId() == R.id.ivLeft){
			// The back action runs an address-book sync; the screen finishes only inside that
			// sync's success path.
			syncAddressBook(getToken(), app, DRPatientInfoActivity.this, "BROAD_CASE_UPDATE_PATIENT_LIST");
		}else if (v.getId() == R.id.llIllness){
			if((this.serviceState == 0 && this.projectType != 2) || (this.serviceState == 0 && this.projectType == 2 && !StringUtils.isEmpty(doctorTid) && getTid().equals(doctorTid))){
				ActivityNavigator.openDrDiseaseLabel(DRPatientInfoActivity.this, 2, 2, patientTid,fkOrderTid, illnessList, -1);
			} 
		}else if(v.getId() == R.id.ivUploadConsent) {
			// The list holds one placeholder path of "-1", so the check below sends the tap to the
			// image picker.
			selectedImages = new ArrayList<ImageBean>();
			
			ImageBean imageBean = new ImageBean();
			imageBean.setImagePath("-1");
			selectedImages.add(0, imageBean);
			String imagePath = selectedImages.get(0).getImagePath();

			if (imagePath.equals("-1")) {
				ImageUtils.startImageActivity(this, false, false);
			}else{
				Intent intent = new Intent(this, PhotoActivity.class);
				intent.putExtra("ID", 0);
				startActivity(intent);
			}
		} else if(v.getId() == R.id.llCurrDoc) {
			
			// Reachable only when fillData attached the listener, i.e. for project type 2 with
			// more than one order.
			String projectID = this.patientDetailedInfo.getFkCommonProjectTid();
			String projectName = this.patientDetailedInfo.getProjectName();
			String projectIcon = this.patientDetailedInfo.getIcon();
			String orderNo = this.patientDetailedInfo.getOrderNo();
			ActivityNavigator.openPatientProjectInfo(this, projectID, projectName, projectIcon, orderNo, this.patientDetailedInfo.getInformedConsent(), patientTid, -1);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored for all request codes.
		if(resultCode == RESULT_OK){
			// 16 is the request code passed to openFeedbackWithPosition; the returned remark is
			// shown directly.
			if(requestCode == 16){
				if (data != null) {
					contactRemark = data.getStringExtra("INTENT_DATA");
					remarksView.setText(contactRemark);
					remarksView.setTextColor(getResources().getColor(R.color.main_text_black_323232));
				}
			}else if(requestCode == 703){
				// 703 is the code used to open the "more" screen; the group tag is then reread
				// from the local database and copied into the detail bean.
				AddressBookListDB addressDB =ChatDbUtils.getAddressBookByTid(contex, addressBookTid);
				if (addressDB != null) {
					CommonTagDB commonTagDB = ChatDbUtils.getCommonTagByTid(contex, addressDB.getFk_contact_group_tid());
					if(commonTagDB != null){
						diseaseView.setText("[ " + commonTagDB.getTag_name() + " ]");
						patientDetailedInfo.setTagName(commonTagDB.getTag_name());
						patientDetailedInfo.setTagTid(commonTagDB.getTid());
					}
				}
				
			}else if(requestCode == 2) {
				// Contents are replaced in place so the adapter's shared list sees the new
				// illnesses.
				ArrayList<PatientIllBean> patientIllListResult = (ArrayList<PatientIllBean>) data.getSerializableExtra("INTENT_DATA");
				if(patientIllListResult != null) {
					if(illnessList != null) {
						illnessList.clear();
						illnessList.addAll(patientIllListResult);
					}
					diseaseAdapter.notifyDataSetChanged();
					illnessLayout.setVisibility(View.GONE);
					diseaseListView.setListViewHeightBasedOnChildren(diseaseListView);
				}
				
			}else if (requestCode == 10) {
				// Uploads the picked photo only when signed in and the path is non-empty; success
				// continues in uploadCallback.
				String picturePath = data.getStringExtra("photoPath");
				if(isLogin() && !StringUtils.isEmpty(picturePath)) {
					ImageUrlResolver.uploadWhole(getApplicationContext(), picturePath, "ASKDR_PJ", getToken(), uploadCallback);
				}
			} 
		}
	}
	
	private TextView projectNameView;
	/**
	 * Handles the consent-photo upload, then stores the result against the project via
	 * updateInformedConsent.
	 */
	BaseRequest<RespUploadBean> uploadCallback = new BaseRequest<RespUploadBean>(this) {

		@Override
		public void onSuccess(ResultBaseBean<RespUploadBean> result) {
			if(result != null) {
				// The stored value has the form fileName@bucket.
				final String avatar = result.getData().getFileName() + "@" + result.getData().getBucket();
				// Prefers the screen's project tid and falls back to the one in the detail
				// response.
				String projectID = DRPatientInfoActivity.this.projectTid;
				if(StringUtils.isEmpty(projectID)) {
					projectID = DRPatientInfoActivity.this.patientDetailedInfo.getFkCommonProjectTid();
				}
				updateInformedConsent(projectID, DRPatientInfoActivity.this.patientTid, avatar);
			}
		}

		@Override
		public void onFaild(String code, String msg) {
			T.showShort(DRPatientInfoActivity.this.contex, msg);
			DRPatientInfoActivity.this.dismissLoadingDialog();
		}
	};
	
	/**
	 * Saves the consent image value on the server and, on success, shows the resolved image in the
	 * consent view.
	 */
	public void updateInformedConsent(String fkCommonProjectTid, String fkPatientTid, final String informedConsent) {
		BaseRequest<Object> callback = new BaseRequest<Object>(contex) {

			@Override
			public void onSuccess(ResultBaseBean<Object> result) {
				DRPatientInfoActivity.this.dismissLoadingDialog();
				final String imageUrl = ImageUrlResolver.resolveImageUrlWithToken(DRPatientInfoActivity.this, informedConsent, DRPatientInfoActivity.this.getToken());
				L.i("onSuccess:" + imageUrl);
				// The image is displayed inside runOnUiThread, since it updates a view from the
				// request callback.
				DRPatientInfoActivity.this.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						ImageLoader.getInstance().displayImage(imageUrl, informedConsentImage, ImageOptionsUtils.getDisplayOptions(R.drawable.ic_upload_informed_consent_selector));
					}
				});
			}

			@Override
			public void onFaild(String code, String msg) {
				T.showShort(DRPatientInfoActivity.this.contex, msg);
				DRPatientInfoActivity.this.dismissLoadingDialog();
			}
		};
		callback.isListData();
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("fkCommonProjectTid", fkCommonProjectTid);
		reqParms.put("fkPatientTid", fkPatientTid);
		reqParms.put("informedConsent", informedConsent);
		
		// Sent to the "URL_PROJECT_330" endpoint key with the token, project tid, patient tid and
		// image value.
		ApiRequest request = new ApiRequest("order.manager.updateInfoConsent",reqParms, callback);
		request.send(contex, "URL_PROJECT_330");
	}
	
	/**
	 * Shows the loading dialog, requests the patient details, and on success recomputes state and
	 * redraws through findView then fillData.
	 */
	private void loadPatientDetail(String tid) {
		showLoadingDialog();
		BaseRequest<PatientDetailedInfoBean> callback = new BaseRequest<PatientDetailedInfoBean>(DRPatientInfoActivity.this) {

			@Override
			public void onSuccess(ResultBaseBean<PatientDetailedInfoBean> result) {
				DRPatientInfoActivity.this.dismissLoadingDialog();
				// Only code "0000" updates the screen; any other code just closes the dialog.
				if(result != null && result.getCode().toString().trim().equals("0000")){
					patientDetailedInfo = result.getData();
					// Starts empty so the list is never null, even when the response has no data.
					illnessList = new ArrayList<>();
					if (patientDetailedInfo != null) {
						if (StringUtils.isEmpty(addressBookTid)) {
							addressBookTid = patientDetailedInfo.getAddressBookTid();
						}
						String displayName = patientDetailedInfo.getDisplayName();
		            	if(!StringUtils.isEmpty(displayName)){
		            		// Overwrites the value stored in onCreate with the display name when
		            		// one is present.
		            		SPUtils.put(DRPatientInfoActivity.this.contex, "sp18", displayName);
		            	}
		            	
						// A response without an illness list keeps the empty list; fillData and
						// onClick call size() on it.
						if (patientDetailedInfo.getPatientIllDto() != null) {
							illnessList = patientDetailedInfo.getPatientIllDto();
						}
						
						
						fkOrderTid = patientDetailedInfo.getFkOrderTid();
						
						// Expiry is compared with the server's time rather than the device clock;
						// equal times count as still valid.
						long sExpirateTime = patientDetailedInfo.getServiceExpirateTime();
						long systemTime = result.getSystemTime();
						
						//服务时间
						serviceStartDate = formatServiceDate(patientDetailedInfo.getServiceEffectiveTime());
						serviceEndDate = formatServiceDate(sExpirateTime);
						if(sExpirateTime >= systemTime){
							//有效服务
							serviceState = 0;
						}else{
							//过期服务
							serviceState = 1;
						}
					}
					
					// findView sets projectType, doctorTid and the remark before fillData reads
					// them, so the order matters.
					if (patientDetailedInfo != null) {
						findView();
						fillData();
					}
				}		
			}

			@Override
			public void onFaild(String code, String msg) {
				DRPatientInfoActivity.this.dismissLoadingDialog();
				T.showShort(DRPatientInfoActivity.this, msg);
			}

		};

		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("fkPatientTid", tid);
		if(!StringUtils.isEmpty(projectTid)) {
			reqParms.put("fkCommonProjectTid", projectTid);
		}
		new ApiRequest("order.order.getPatientDetails", reqParms, callback).send(DRPatientInfoActivity.this);
	}
	
	// 按东八区（UTC+8）把毫秒时间格式化为 yy/MM/dd
	public static String formatServiceDate(long timestamp){
		// Converts milliseconds to seconds and shifts by 28800 seconds, so whole days are counted
		// in that zone; e.g. timestamp 0 gives totalDay 0.
		long time = (timestamp / 1000) + 28800;
		int s = (int) (time % 60);
		long totalMinutes = time / 60;
		int m = (int) (totalMinutes % 60);
		long totalHours = totalMinutes / 60;
		int h = (int) (totalHours % 24);
		int totalDay = (int) (totalHours / 24);

		int startYear = 1970; 
		// No year has more than 366 days, so this guess never passes the real year and the loop
		// only moves forward.
		int year = startYear + totalDay / 366; 
		int month = 1;
		int dayOfMonth = 1;

		while (true) {
			// 1970年至 year 年初的天数（含闰年）
			int passedDays = (year - startYear) * 365;
			passedDays += (year - 1) / 4 - 492;
			passedDays -= (year - 1) / 100 - 19;
			passedDays += (year - 1) / 400 - 4;

			// Zero-based day within the guessed year; if it reaches the year's length, the loop
			// tries the next year.
			int day = totalDay - passedDays;

			boolean isLeapYear;
			if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
				isLeapYear = true;
			} else {
				isLeapYear = false;
			}

			if (!isLeapYear && day < 365 || isLeapYear && day < 366) {
				int[] daysBeforeMonth;
				if (day >= 59 && isLeapYear) {
					// Entry i is the number of days before month i; index 0 is never read. The
					// leap table is used only from day 59 on, where February 29 is day 59.
					daysBeforeMonth = new int[] { -1, 0, 31, 60, 91, 121, 152, 182, 213, 244, 274, 305, 335 };
				} else {
					daysBeforeMonth = new int[] { -1, 0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334 };
				}

				// Scans from December down, so the first entry not greater than day gives the
				// month; e.g. leap day 59 gives month 2, day 29, and day 60 gives March 1.
				for (int i = daysBeforeMonth.length - 1; i >= 1; i--) {
					if (day >= daysBeforeMonth[i]) {
						month = i;
						dayOfMonth = day - daysBeforeMonth[i] + 1;
						break;
					}
				}

				// Two-digit year, e.g. 2024 gives 24; timestamp 0 returns "70/01/01".
				int shortYear = year % 100;

				String monthStr;
				if(month < 10){
					monthStr = "0"+month;
				}else{
					monthStr = month+"";
				}
				
				String dayStr;
				if(dayOfMonth < 10){
					dayStr = "0"+dayOfMonth;
				}else{
					dayStr = dayOfMonth+"";
				}
				return shortYear+"/"+monthStr+"/"+dayStr+"";
			}
			year++;
		}
	}
	
	//邀请就诊
	private void invitePatient(String inviteType, String fkInvitedTid, String projectType) {
		// Sends a purchase invitation for the patient and only reports the outcome in a toast.
		showLoadingDialog();
		BaseRequest<DoctorInviteTidBean> callback = new BaseRequest<DoctorInviteTidBean>(this) {

			@Override
			public void onSuccess(ResultBaseBean<DoctorInviteTidBean> result) {
				DRPatientInfoActivity.this.dismissLoadingDialog();
				T.showShort(DRPatientInfoActivity.this.contex, "邀请已发出, 请患者注意查收短信");
			}

			@Override
			public void onFaild(String code, String msg) {
				DRPatientInfoActivity.this.dismissLoadingDialog();
				T.showShort(DRPatientInfoActivity.this.contex, msg);
			}
		};
		
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("inviteType", inviteType);
		reqParms.put("fkInvitedTid", fkInvitedTid);
		reqParms.put("projectType", projectType);
		
		ApiRequest request = new ApiRequest("ucenter.doctorInvite.invitePtBuySrv",reqParms, callback);
		// Sent to the "URL_PERSON_SERVER_335" endpoint key with the invite type, patient tid and
		// project type.
		request.send(this, "URL_PERSON_SERVER_335");
	}
	
	/**
	 * Lists the patient's illnesses; a tap on any row opens disease labelling under the same
	 * editable condition as onClick.
	 */
	private class DiseaseAdapter extends BaseAdapter{
		
		ArrayList<PatientIllBean> illnessList;
		
		public DiseaseAdapter(ArrayList<PatientIllBean> list) {
			// Keeps the caller's list, not a copy, so changes to the activity's list appear after
			// notifyDataSetChanged.
			illnessList = list;
		}

		@Override
		public int getCount() {
			return illnessList.size();
		}

		@Override
		public Object getItem(int position) {
			return illnessList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DiseaseViewHolder holder;
			
			// Reuses the row view and its holder when the list recycles a row.
			if (null == convertView) {
				convertView = getLayoutInflater().inflate(R.layout.item_dr_info_disease, null);
				holder = new DiseaseViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (DiseaseViewHolder) convertView.getTag();
			}
			
			// Expired services hide each row's check icon and use a plain white background.
			if(serviceState == 1){
				holder.checkIcon.setVisibility(View.GONE);
				holder.illnessLayout.setBackgroundResource(R.color.white);
			}

			// The listener is reattached on every bind and passes the activity's current illness
			// list to the labelling screen.
			holder.illnessLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if ((serviceState == 0 && projectType != 2) || (serviceState == 0 && projectType == 2 && !StringUtils.isEmpty(doctorTid) && getTid().equals(doctorTid))) {
						ActivityNavigator.openDrDiseaseLabel(DRPatientInfoActivity.this, 2, 2, patientTid,fkOrderTid, DRPatientInfoActivity.this.illnessList, -1);
					}
				}
			});
			
			if(illnessList != null){
				int size = illnessList.size();
				// The last row hides its divider, e.g. with 3 items only position 2 has none.
				if(position == (size - 1)){
					holder.divider.setVisibility(View.GONE);
				}else{
					holder.divider.setVisibility(View.VISIBLE);
				}
				holder.nameView.setText(illnessList.get(position).getIllnessName());
			}else{
				// Both service states show the same label when the list is null.
				if (serviceState == 0) {
					holder.nameView.setText("标注疾病");
				}else if (serviceState == 1) {
					holder.nameView.setText("标注疾病");
				}

			}
			
			return convertView;
		}
		
		/**
		 * Caches the four row views looked up from the row layout.
		 */
		class DiseaseViewHolder {
			private TextView nameView;
			private LinearLayout illnessLayout;
			private View divider;
			private ImageView checkIcon;
			
			public DiseaseViewHolder(View view) {
				nameView = (TextView) view.findViewById(R.id.tvDisease);
				illnessLayout = (LinearLayout) view.findViewById(R.id.llIllness);
				divider = view.findViewById(R.id.vLine);
				checkIcon = (ImageView)view.findViewById(R.id.ivCheck);
			}
		}
		
	}
	
	/**
	 * Fetches address-book changes since the last recorded sync time and saves them locally. A
	 * LOADING/UNLOADING status flag prevents a second request from starting while one is running.
	 */
	public void syncAddressBook(String token,final BaseApplication app,final Activity contex,final String broadAction){
		String tid = "";
		LoginInfoBean loginInfoBean = app.getLoginInfoBean();
		if(loginInfoBean!=null){
			UserInfoBean userInfo = loginInfoBean.getUserInfo();
			if (userInfo != null) {
				tid = userInfo.getTid();
			}
		}
		// Empty when no user is logged in; it is also appended to the sync-time status key.
		final String userId = tid;
		
		BaseRequest<SyncAddressBookBean> callback = new BaseRequest<SyncAddressBookBean>(contex) {
			@Override
			public void onSuccess(ResultBaseBean<SyncAddressBookBean> result) {
				DRPatientInfoActivity.this.dismissLoadingDialog();
				
				StatusDBDao statusDBDao = BaseApplication.getDaoSession(contex).getStatusDBDao();
				StatusDBOperator statusDBOperator = new StatusDBOperator(statusDBDao, BaseApplication.getDaoSession(contex));
				
				if(result != null){
					Long systemTime = result.getSystemTime();
					boolean isSuccess = true;
					SyncAddressBookBean syncBean = result.getData();
					if(syncBean != null){
						// Any exception from a save step marks the sync as failed, so the sync
						// time is not advanced.
						try {
							CommService commService = app.getCommService();
							if(commService!=null){
								commService.saveAddressBookList(syncBean,userId);
								commService.initCommonTagData(syncBean.getT_common_tag(),userId);
								commService.savePatientIll(syncBean,userId);
								commService.saveUserGroups(syncBean,userId);
								commService.saveUserGroupMembers(syncBean, userId);
								commService.saveUserInfos(syncBean,userId);
								commService.saveProjects(syncBean, userId);
							}
						} catch (Exception e) {
							isSuccess = false;
						}
						
					}
					// Clears the loading flag whether or not the saves succeeded, so a later call
					// can sync again.
					statusDBOperator.updateStatusByType("STATUS_TYPE_SYNC_ADDRESS_SQL_STATE", "UNLOADING");
					Intent intentPatient = new Intent(broadAction);
					// Recording the server time as the next sync's starting point, the update
					// broadcast and closing the screen happen only when every save step succeeded.
					if(isSuccess){
						statusDBOperator.updateStatusByType("STATUS_TYPE_SYNC_ADDRESS_TIME" + userId, String.valueOf(systemTime));
						intentPatient.putExtra("INTENT_DATA",-1);
						contex.sendBroadcast(intentPatient);
						DRPatientInfoActivity.this.finish();
					}
				}
			}
			
			@Override
			public void onFaild(String code, String msg) {
			}
		};

		// "0" is sent as the update time when no earlier sync time is stored for this user.
		String updateTimeValue = "0";
		StatusDBDao statusDBDao = BaseApplication.getDaoSession(contex).getStatusDBDao();
		StatusDBOperator statusDBOperator = new StatusDBOperator(statusDBDao, BaseApplication.getDaoSession(contex));
		StatusDB statusDB = statusDBOperator.getItemByField(StatusDBDao.Properties.Type.eq("STATUS_TYPE_SYNC_ADDRESS_TIME" + userId));
		if(statusDB!= null){
	    	String status = statusDB.getStatus();
	    	if(!StringUtils.isEmpty(status)){
	    		updateTimeValue=status;
	    	}
	    }
		String isUpdating = "UNLOADING";
		StatusDB statusDBUpdate = ChatDbUtils.getStatusByCondition(contex, StatusDBDao.Properties.Status.eq("STATUS_TYPE_SYNC_ADDRESS_SQL_STATE"));
		if(statusDBUpdate!=null){
			String stateStr = statusDBUpdate.getStatus();
			if(!StringUtils.isEmpty(stateStr)){
				isUpdating = statusDBUpdate.getStatus();
			}
		}
		// The flag is set to LOADING before sending, so a second call made before onSuccess clears
		// it sends nothing.
		if(isUpdating.equals("UNLOADING")){
			statusDBOperator.updateStatusByType("STATUS_TYPE_SYNC_ADDRESS_SQL_STATE", "LOADING");
			//最后更新时间
			HashMap<String, String> reqParms = new HashMap<String, String>();
			reqParms.put("updateTime",updateTimeValue);
			reqParms.put("token", getToken());
			ApiRequest request = new ApiRequest("ucenter.addressBookList.dataSyncAddressBookList",reqParms, callback);
			request.send(contex,true);
		}
	}
	
	/**
	 * Reloads the details each time the screen returns to the foreground, including after child
	 * screens close.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		loadPatientDetail(this.patientTid);
	}
}
