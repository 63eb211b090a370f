/*
 * Starts every screen of the app from one static helper that has no fields of its own. Each open
 * method builds an explicit Intent for one Activity class and copies its arguments into extras.
 * Most extras use shared positional keys such as "INTENT_DATA" and "INTENT_DATA_SEC"; a few use
 * literal keys. The method then launches the screen with startActivity or startActivityForResult
 * on the calling Activity. The receiving screen must read each extra back with the same key and
 * type, and callers of the result-returning variants must match the request code in
 * onActivityResult. Most methods end by calling skipEnterAnimation or skipExitAnimation, and
 * finishWithTransition closes a screen with the push_right animation pair.
 */
package com.zalsabex.askdr.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.contacts.history.HealthRecordActivity;
import com.zalsabex.askdr.common.activity.contacts.history.dr.PatientHistoryByDrActivity;
import com.zalsabex.askdr.common.activity.contacts.history.pt.PatientHistoryBySelfActivity;
import com.zalsabex.askdr.common.activity.contacts.patient.HealthFile.KangKangBloodPressureDetailsActivity;
import com.zalsabex.askdr.common.activity.contacts.patient.HealthFile.KangKangScannerCodeActivity;
import com.zalsabex.askdr.common.activity.contacts.patient.HealthFile.KangKangSphygmomanometerActivity;
import com.zalsabex.askdr.common.activity.contacts.patient.HealthFile.KangkangDeviceManagementActivity;
import com.zalsabex.askdr.common.activity.contacts.patient.HealthFile.KangkangRelevanceDeviceActivity;
import com.zalsabex.askdr.common.activity.contacts.patient.PatientGroupManagerActivity;
import com.zalsabex.askdr.common.activity.contacts.patient.PatientGroupMoveActivity;
import com.zalsabex.askdr.common.activity.contacts.patient.PatientSendMoreActivity;
import com.zalsabex.askdr.common.activity.contacts.patient.synchronouscases.AddHospitalCasesActivity;
import com.zalsabex.askdr.common.activity.contacts.patient.synchronouscases.SettingCasesActivity;
import com.zalsabex.askdr.common.activity.contacts.patient.synchronouscases.SynCasesUserPhoneCodeActivity;
import com.zalsabex.askdr.common.activity.contacts.patient.synchronouscases.SynHospitalCasesActivity;
import com.zalsabex.askdr.common.activity.contacts.talkgroup.DiscussionGroupActivity;
import com.zalsabex.askdr.common.activity.contacts.talkgroup.GroupManagerActivity;
import com.zalsabex.askdr.common.activity.contacts.talkgroup.GroupShareActivity;
import com.zalsabex.askdr.common.activity.contacts.talkgroup.InviteMemberActivity;
import com.zalsabex.askdr.common.activity.contacts.talkgroup.ModifyGroupNameActivity;
import com.zalsabex.askdr.common.activity.contacts.talkgroup.PatientTalkGroupActivity;
import com.zalsabex.askdr.common.activity.contacts.talkgroup.TalkGroupInfoActivity;
import com.zalsabex.askdr.common.activity.contacts.talkgroup.TalkGroupThemeActivity;
import com.zalsabex.askdr.common.activity.contacts.workmate.DirectoryActivity;
import com.zalsabex.askdr.common.activity.contacts.workmate.DirectoryImportActivity;
import com.zalsabex.askdr.common.activity.faq.DrMyFaqOrderActivity;
import com.zalsabex.askdr.common.activity.faq.DrMyFaqOrderDetailActivity;
import com.zalsabex.askdr.common.activity.faq.newfaq.AddNewFaqActivity;
import com.zalsabex.askdr.common.activity.faq.newfaq.SelectIllnessActivity;
import com.zalsabex.askdr.common.activity.faq.operation.FAQHelpActivity;
import com.zalsabex.askdr.common.activity.faq.pt.DoctorFaqListActivity;
import com.zalsabex.askdr.common.activity.faq.pt.FAQPatientHelpActivity;
import com.zalsabex.askdr.common.activity.faq.pt.MyListenedFAQActivity;
import com.zalsabex.askdr.common.activity.faq.pt.PtMyFaqOrderActivity;
import com.zalsabex.askdr.common.activity.faq.record.RecordActivity;
import com.zalsabex.askdr.common.activity.faq.v347.FaqWebViewActivity;
import com.zalsabex.askdr.common.activity.main.MainActivity;
import com.zalsabex.askdr.common.activity.main.PatientListActivity;
import com.zalsabex.askdr.common.activity.main.TalkGroupListActivity;
import com.zalsabex.askdr.common.activity.main.WorkmateListActivity;
import com.zalsabex.askdr.common.activity.medicalroad.activity.DoctorDiscussDetailActivity;
import com.zalsabex.askdr.common.activity.medicalroad.activity.DoctorSayDetailActivity;
import com.zalsabex.askdr.common.activity.medicalroad.activity.KnowSomethingActivity;
import com.zalsabex.askdr.common.activity.medicalroad.activity.PatientSayDetailActivity;
import com.zalsabex.askdr.common.activity.medicalroad.activity310.ArticleDetailsActivity;
import com.zalsabex.askdr.common.activity.medicalroad.activity310.ChooseTalkGroupActivity;
import com.zalsabex.askdr.common.activity.medicalroad.activity310.CollectionListActivity;
import com.zalsabex.askdr.common.activity.medicalroad.activity310.ShareToTalkActivity;
import com.zalsabex.askdr.common.activity.medicalroad.patient_edu.PatientEductionActivity;
import com.zalsabex.askdr.common.activity.medicalroad.patient_edu.PatientEductionMoreActivity;
import com.zalsabex.askdr.common.activity.messages.ChatActivity;
import com.zalsabex.askdr.common.activity.messages.CustomServiceActivity;
import com.zalsabex.askdr.common.activity.messages.QuiceReplyActivity;
import com.zalsabex.askdr.common.activity.project.ApplyProjectInfoActivity;
import com.zalsabex.askdr.common.activity.project.CreateProjectActivity;
import com.zalsabex.askdr.common.activity.project.ProjectDetailActivity;
import com.zalsabex.askdr.common.activity.project.ProjectListActivity;
import com.zalsabex.askdr.common.activity.project.ProjectMessageActivity;
import com.zalsabex.askdr.common.activity.project.ProjectPatientListActivity;
import com.zalsabex.askdr.common.activity.project.SelectDoctorActivity;
import com.zalsabex.askdr.common.activity.project.dr.AddManagerActivity;
import com.zalsabex.askdr.common.activity.project.dr.DrChooseProjectActivity;
import com.zalsabex.askdr.common.activity.project.dr.ExportVisitDataActivity;
import com.zalsabex.askdr.common.activity.project.dr.MyPatientListActivity;
import com.zalsabex.askdr.common.activity.project.dr.ProjectDoctorDetailActivity;
import com.zalsabex.askdr.common.activity.project.dr.ProjectDoctorListActivity;
import com.zalsabex.askdr.common.activity.project.dr.ProjectInviteActivity;
import com.zalsabex.askdr.common.activity.project.dr.ProjectManagerActivity;
import com.zalsabex.askdr.common.activity.project.dr.SendNotifyActivity;
import com.zalsabex.askdr.common.activity.project.dr.SetManagerActivity;
import com.zalsabex.askdr.common.activity.project.pt.DoctorInChargeActivity;
import com.zalsabex.askdr.common.activity.project.pt.PatientProjectInfoActivity;
import com.zalsabex.askdr.common.activity.service.dr.AddPatient335Activity;
import com.zalsabex.askdr.common.activity.service.dr.DrHandlerApplyService335Activity;
import com.zalsabex.askdr.common.activity.service.dr.PatientLabelProjectListActivity;
import com.zalsabex.askdr.common.activity.service.pt.ApplyProjectServiceActivity;
import com.zalsabex.askdr.common.activity.service.pt.ApplyService335Activity;
import com.zalsabex.askdr.common.activity.service.pt.ChooseProduct335Activity;
import com.zalsabex.askdr.common.activity.service.pt.Pay335Activity;
import com.zalsabex.askdr.common.activity.service.pt.PaymentResult335Activity;
import com.zalsabex.askdr.common.activity.service.pt.PurchaseProjectServiceActivity;
import com.zalsabex.askdr.common.activity.user.AboutActivity;
import com.zalsabex.askdr.common.activity.user.ChangePasswordActivity;
import com.zalsabex.askdr.common.activity.user.ChooseCompanyDeptActivity;
import com.zalsabex.askdr.common.activity.user.ChooseCountryActivity;
import com.zalsabex.askdr.common.activity.user.FeedbackActivity;
import com.zalsabex.askdr.common.activity.user.ForgetPasswordActivity;
import com.zalsabex.askdr.common.activity.user.GuideActivity;
import com.zalsabex.askdr.common.activity.user.IPayActivity;
import com.zalsabex.askdr.common.activity.user.InitPasswordActivity;
import com.zalsabex.askdr.common.activity.user.LoginActivity;
import com.zalsabex.askdr.common.activity.user.RegisterActivity;
import com.zalsabex.askdr.common.activity.user.SetBasicInfoActivity;
import com.zalsabex.askdr.common.activity.user.SetUpActivity;
import com.zalsabex.askdr.common.activity.user.StartActivity;
import com.zalsabex.askdr.common.activity.user.WebViewActivity;
import com.zalsabex.askdr.common.activity.user.WebViewQuickSendActivity;
import com.zalsabex.askdr.common.activity.user.dr.BalanceAccountsActivity;
import com.zalsabex.askdr.common.activity.user.dr.ChatRecordActivity;
import com.zalsabex.askdr.common.activity.user.dr.ChatRecordContextActivity;
import com.zalsabex.askdr.common.activity.user.dr.ConsumeRecordActivity;
import com.zalsabex.askdr.common.activity.user.dr.DRAddFriendActivity;
import com.zalsabex.askdr.common.activity.user.dr.DRDetailedInfoActivity;
import com.zalsabex.askdr.common.activity.user.dr.DRDiseaseLabelActivity;
import com.zalsabex.askdr.common.activity.user.dr.DRForwardActivity;
import com.zalsabex.askdr.common.activity.user.dr.DRForwardContactsAvtivity;
import com.zalsabex.askdr.common.activity.user.dr.DRForwardPatientAvtivity;
import com.zalsabex.askdr.common.activity.user.dr.DRForwardTalkGroupAvtivity;
import com.zalsabex.askdr.common.activity.user.dr.DRMoreActivity;
import com.zalsabex.askdr.common.activity.user.dr.DRPatientLabelActivity;
import com.zalsabex.askdr.common.activity.user.dr.DRPersonInfoActivity;
import com.zalsabex.askdr.common.activity.user.dr.DoctorApplyServiceRecordActivity;
import com.zalsabex.askdr.common.activity.user.dr.DoctorAuthActivity;
import com.zalsabex.askdr.common.activity.user.dr.DoctorDetailActivity;
import com.zalsabex.askdr.common.activity.user.dr.DoctorMyServiceActivity;
import com.zalsabex.askdr.common.activity.user.dr.DoctorSetDefaultInfoActivity;
import com.zalsabex.askdr.common.activity.user.dr.DoctorWelcomeActivity;
import com.zalsabex.askdr.common.activity.user.dr.ModifyPhoneActivity;
import com.zalsabex.askdr.common.activity.user.dr.MyInComeActivity;
import com.zalsabex.askdr.common.activity.user.dr.MyInComeDetailActivity;
import com.zalsabex.askdr.common.activity.user.dr.MyInComeListActivity;
import com.zalsabex.askdr.common.activity.user.dr.PackageIntroduceActivity;
import com.zalsabex.askdr.common.activity.user.dr.PatientDetailActivity;
import com.zalsabex.askdr.common.activity.user.dr.PatientJoinProjectActivity;
import com.zalsabex.askdr.common.activity.user.dr.ServicePackageActivity;
import com.zalsabex.askdr.common.activity.user.pt.ChooseServiceActivity;
import com.zalsabex.askdr.common.activity.user.pt.FindADoctorActivity;
import com.zalsabex.askdr.common.activity.user.pt.PTContactsActivity;
import com.zalsabex.askdr.common.activity.user.pt.PTDoctorInviteActivity;
import com.zalsabex.askdr.common.activity.user.pt.PTPersonInfoActivity;
import com.zalsabex.askdr.common.activity.user.pt.PtApplyFamilyServiceActivity;
import com.zalsabex.askdr.common.activity.user.pt.PtApplyProjectServiceActivity;
import com.zalsabex.askdr.common.activity.user.pt.PtApplyServiceActivity;
import com.zalsabex.askdr.common.activity.user.pt.PtForwardActivity;
import com.zalsabex.askdr.common.activity.user.pt.PtMyOrderActivity;
import com.zalsabex.askdr.common.activity.user.pt.PtMyServiceActivity;
import com.zalsabex.askdr.common.activity.user.pt.PtSubmitMyServiceActivity;
import com.zalsabex.askdr.common.activity.user.pt.RecommendDrActivity;
import com.zalsabex.askdr.common.activity.user.pt.SystemMessageActivity;
import com.zalsabex.askdr.common.activity.user.pt.TaskRmindAcctivity;
import com.zalsabex.askdr.common.activity.user.pt.XiaoYiFindDoctorActivity;
import com.zalsabex.askdr.common.activity.visit.CheckPlanDetailActivity;
import com.zalsabex.askdr.common.activity.visit.ImportPlanActivity;
import com.zalsabex.askdr.common.activity.visit.ManagerVisitActivity;
import com.zalsabex.askdr.common.activity.visit.ProjectVisitActivity;
import com.zalsabex.askdr.common.activity.visit.VisitPlanActivity;
import com.zalsabex.askdr.common.activity.visit.WatchPublishActivity;
import com.zalsabex.askdr.common.activity.visit.WatchPublishForPatientActivity;
import com.zalsabex.askdr.common.activity.weight.DrWeightHistoryActivity;
import com.zalsabex.askdr.common.activity.weight.PersonWeightDetailActivity;
import com.zalsabex.askdr.common.activity.weight.SearchWeightActivity;
import com.zalsabex.askdr.common.activity.weight.SetPersonHeightActivity;
import com.zalsabex.askdr.common.activity.weight.WeightDeviceManagerActivity;
import com.zalsabex.askdr.common.activity.zxing.activity.CaptureActivity;
import com.zalsabex.askdr.common.bean.common.CommonTagBean;
import com.zalsabex.askdr.common.bean.contacts.MapBean;
import com.zalsabex.askdr.common.bean.contacts.MemberBean;
import com.zalsabex.askdr.common.bean.contacts.MessageBean;
import com.zalsabex.askdr.common.bean.contacts.PatientDetailedInfoBean;
import com.zalsabex.askdr.common.bean.contacts.PatientIllBean;
import com.zalsabex.askdr.common.bean.contacts.TalkGroupBean;
import com.zalsabex.askdr.common.bean.contacts.TalkGroupInfoBean;
import com.zalsabex.askdr.common.bean.faq.AddFaqBean;
import com.zalsabex.askdr.common.bean.faq.FaqQuestionBean;
import com.zalsabex.askdr.common.bean.history.IllnessListBean;
import com.zalsabex.askdr.common.bean.info.PatientSayBean;
import com.zalsabex.askdr.common.bean.info.ThirdHospitalBean;
import com.zalsabex.askdr.common.bean.medicalroad.DoctorSayItemBean;
import com.zalsabex.askdr.common.bean.medicalroad310.ArticleListBean;
import com.zalsabex.askdr.common.bean.messages.HelpFindDoctorBean;
import com.zalsabex.askdr.common.bean.project.CommonProjectBean;
import com.zalsabex.askdr.common.bean.project.PjDoctorBean;
import com.zalsabex.askdr.common.bean.project.PjReponsePatientInfoBean;
import com.zalsabex.askdr.common.bean.project.SetProjectInfoActivity;
import com.zalsabex.askdr.common.bean.project.TbUserKYProjectBean;
import com.zalsabex.askdr.common.bean.user.BloodPressureMeterInfo;
import com.zalsabex.askdr.common.bean.user.DrFaqInComeBean;
import com.zalsabex.askdr.common.bean.user.FriendInfoBean;
import com.zalsabex.askdr.common.bean.user.OrderHisListBean;
import com.zalsabex.askdr.common.bean.user.ProductBean;
import com.zalsabex.askdr.common.bean.user.PtOrderBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.bean.visit.PlanPackageBean;
import com.zalsabex.askdr.common.share.ShareDetail;
import com.zalsabex.askdr.common.widget.imageScroll.ImagePagerActivity;
import com.zalsabex.askdr.common.widget.selectPhoto.SelectPicActivity;
import com.zalsabex.base.utils.StringUtils;

import de.greenrobot.dao.greendb.dao.CountryRegionsDB;
import de.greenrobot.dao.greendb.dao.UserGroupDB;
import de.greenrobot.dao.greendb.dao.UserInfoDB;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity页面跳转
 */
public class ActivityNavigator {
	/**
	 * Closes the given screen and replaces the system closing animation with the push_right_in and
	 * push_right_out resources, so the transition matches the rest of the app's animation
	 * resources instead of the platform default.
	 */
	public static void finishWithTransition(Activity activity) {
		activity.finish();
		// The override has to come right after finish(), because Android applies a
		// pending-transition override to the transition requested by the immediately preceding
		// finish or startActivity call. Placed before finish(), it would have nothing to attach to
		// and the default closing animation would play.
		activity.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);

	}

	/**
	 * 跳转后的过渡动画，目前不做处理
	 */
	public static void skipEnterAnimation(Activity activity) {
	}

	/**
	 * 跳转后的过渡动画，目前不做处理
	 */
	public static void skipExitAnimation(Activity activity) {
	}

	/**
	 * 打开流程开始界面
	 * 
	 * @param activity
	 */
	public static void openStartActivity(Activity activity) {
		Intent intent = new Intent(activity, StartActivity.class);
		activity.startActivity(intent);
		// The hook runs after startActivity has queued the new screen, which is the point where a
		// transition override would have to sit to take effect. Since the hook body is empty, this
		// launch behaves exactly like a plain startActivity.
		skipEnterAnimation(activity);
	}

	/**
	 * 打开流程引导界面
	 * 
	 * @param activity
	 */
	public static void openGuideActivity(Activity activity) {
		Intent intent = new Intent(activity, GuideActivity.class);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}

	/**
	 * 打开登陆界面通过电话
	 * 
	 * @param activity
	 */
	public static void openLoginWithPhone(Activity activity, String phone,
			String code) {
		Intent intent = new Intent(activity, LoginActivity.class);
		// The phone and code go under "INTENT_DATA" and "INTENT_DATA_SEC". openLoginForValue
		// reaches the same LoginActivity with only an int under "INTENT_DATA_FOR", so the login
		// screen must treat every one of these keys as possibly absent.
		intent.putExtra("INTENT_DATA", phone);
		intent.putExtra("INTENT_DATA_SEC", code);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}
	
	/**
	 * 打开登陆界面
	 * 
	 * @param activity
	 */
	public static void openLoginForValue(Activity activity,int forvalue) {
		Intent intent = new Intent(activity, LoginActivity.class);
		// Only "INTENT_DATA_FOR" is set on this path, so the login screen sees null for the phone
		// and code keys. forvalue is an int and must be read with an int getter.
		intent.putExtra("INTENT_DATA_FOR", forvalue);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}

	/**
	 * 打开注册界面
	 * 
	 * @param activity
	 */
	public static void openRegisterActivity(Activity activity) {
		Intent intent = new Intent(activity, RegisterActivity.class);
		activity.startActivity(intent);
		// Registration ends with the exit hook rather than the enter hook used by the start and
		// guide screens. Both hooks are empty, so the choice has no visible effect while their
		// bodies stay as they are.
		skipExitAnimation(activity);
	}

	/**
	 * @param activity
	 */
	public static void openDoctorSetDefaultInfo(Activity activity,
			int currentPage, String name, String fkCommonTagTid) {
		Intent intent = new Intent(activity, DoctorSetDefaultInfoActivity.class);
		// currentPage is an int, while name and fkCommonTagTid are strings. The receiver must read
		// "INTENT_DATA" with getIntExtra, because getStringExtra on an int value returns null
		// rather than converting it.
		intent.putExtra("INTENT_DATA", currentPage);
		intent.putExtra("INTENT_DATA_SEC", name);
		intent.putExtra("INTENT_DATA_THI", fkCommonTagTid);
		activity.startActivity(intent);
		skipExitAnimation(activity);
	}

	/**
	 * @param activity
	 */
	public static void openChooseCompanyDeptForResult(Activity activity,
			int requestCode, int type) {
		Intent intent = new Intent(activity, ChooseCompanyDeptActivity.class);
		// type travels as an extra, but requestCode is only handed to startActivityForResult. The
		// chooser therefore never sees the code itself, and the caller tells results apart by that
		// code alone.
		intent.putExtra("INTENT_DATA", type);
		activity.startActivityForResult(intent, requestCode);
		skipExitAnimation(activity);
	}

	/**
	 * @param activity
	 */
	public static void openSetBasicInfoForResult(Activity activity,
			int requestCode, int Type, int Role, String name) {
		Intent intent = new Intent(activity, SetBasicInfoActivity.class);
		// openSetBasicInfo further down fills "INTENT_DATA" and "INTENT_DATA_SEC" the same way but
		// omits the name and starts without a result. SetBasicInfoActivity must therefore treat
		// "INTENT_DATA_THI" as optional.
		intent.putExtra("INTENT_DATA", Type);
		intent.putExtra("INTENT_DATA_SEC", Role);
		intent.putExtra("INTENT_DATA_THI", name);
		activity.startActivityForResult(intent, requestCode);
		skipExitAnimation(activity);
	}

	/**
	 * @param activity
	 */
	public static void openDrMoreForResult(Activity activity, int requestCode,
			PatientDetailedInfoBean patientBean) {
		Intent intent = new Intent(activity, DRMoreActivity.class);
		// Both DRMoreActivity openers put the patient bean under "INTENT_DATA_FOR", not
		// "INTENT_DATA". If that key changes in one of them, it has to change in the other as
		// well.
		intent.putExtra("INTENT_DATA_FOR", patientBean);
		activity.startActivityForResult(intent, requestCode);
		skipExitAnimation(activity);
	}

	/**
	 * @param activity
	 * @param requestCode
	 * @param patientBean
	 */
	public static void openDrMoreWithState(Activity activity, int requestCode,
			PatientDetailedInfoBean patientBean, int personServeState,
			boolean hasProject) {
		Intent intent = new Intent(activity, DRMoreActivity.class);
		intent.putExtra("INTENT_DATA_FOR", patientBean);
		// These two extras exist only on this path. When DRMoreActivity is opened through
		// openDrMoreForResult, reading "INTENT_DATA_SIX" or "INTENT_DATA_SEVEN" yields the
		// getter's default, for example false for hasProject.
		intent.putExtra("INTENT_DATA_SIX", personServeState);
		intent.putExtra("INTENT_DATA_SEVEN", hasProject);
		activity.startActivityForResult(intent, requestCode);
		skipExitAnimation(activity);
	}

	/**
	 * @param activity
	 */
	public static void openDoctorWelcome(Activity activity) {
		Intent intent = new Intent(activity, DoctorWelcomeActivity.class);
		activity.startActivity(intent);
		skipExitAnimation(activity);
	}

	/**
	 * @param activity
	 */
	public static void openMainActivity(Activity activity) {
		Intent intent = new Intent(activity, MainActivity.class);
		activity.startActivity(intent);
		skipExitAnimation(activity);
	}

	/**
	 * @param activity
	 */
	public static void openChooseCountryForResult(Activity activity,
			int requestCode, String countryName) {
		// A fresh CountryRegionsDB carries only the country name passed in. Every other field
		// keeps whatever its constructor leaves, so the chooser should not rely on them for this
		// incoming value.
		CountryRegionsDB regionsDB = new CountryRegionsDB();
		regionsDB.setCountry_zh_name(countryName);
		Intent intent = new Intent(activity, ChooseCountryActivity.class);
		intent.putExtra("INTENT_DATA", regionsDB);
		// The request code is also copied into the extras because startActivityForResult does not
		// expose it to the started screen. ChooseCountryActivity can only learn which request it
		// is serving through "INTENT_DATA_SEC". The plain name is sent a second time under
		// "INTENT_DATA_THI".
		intent.putExtra("INTENT_DATA_SEC", requestCode);
		intent.putExtra("INTENT_DATA_THI", countryName);
		activity.startActivityForResult(intent, requestCode);
		skipExitAnimation(activity);
	}

	/**
	 * @param activity
	 */
	public static void openWebViewByType(Activity activity, String webViewType,
			String title) {
		// The URL is resolved from webViewType by H5UrlHelper before the intent is built. Both the
		// type and the resolved URL are sent, so the web screen gets a ready URL together with the
		// type it came from.
		String url = H5UrlHelper.getH5Url(activity, webViewType);
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra("INTENT_DATA", webViewType);
		intent.putExtra("INTENT_DATA_SEC", url);
		intent.putExtra("INTENT_DATA_THI", title);
		activity.startActivity(intent);
		skipExitAnimation(activity);
	}

	/**
	 * @param activity
	 */
	public static void openWebViewWithUrl(Activity activity, String title,
			String url) {
		// This variant skips the type lookup and leaves "INTENT_DATA" unset, so the caller must
		// supply a complete URL. The title still goes under "INTENT_DATA_THI", the same key the
		// typed variant uses.
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra("INTENT_DATA_SEC", url);
		intent.putExtra("INTENT_DATA_THI", title);
		activity.startActivity(intent);
		skipExitAnimation(activity);
	}

	/**
	 * @param activity
	 */
	public static void openWebViewNoShare(Activity activity, String title,
			String url) {
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra("INTENT_DATA_SEC", url);
		intent.putExtra("INTENT_DATA_THI", title);
		// Explicitly sends false under "INTENT_DATA_SIX". The other two WebViewActivity openers
		// leave that key unset, so whatever default the web screen uses for it decides their
		// behaviour.
		intent.putExtra("INTENT_DATA_SIX", false);
		activity.startActivity(intent);
		skipExitAnimation(activity);
	}

	/**
	 * @param password 数据
	 * @param activity
	 */
	public static void openChangePassword(Activity activity, String password) {
		Intent intent = new Intent(activity, ChangePasswordActivity.class);
		intent.putExtra("INTENT_DATA", password);
		activity.startActivity(intent);
		skipExitAnimation(activity);
	}

	/**
	 * @param password
	 *            ,数据 requestCode
	 * @param activity
	 */
	public static void openModifyPhoneForResult(Activity activity,
			String password, int requestCode) {
		Intent intent = new Intent(activity, ModifyPhoneActivity.class);
		intent.putExtra("INTENT_DATA", password);
		// requestCode is duplicated into the extras so the modify-phone screen can see which
		// request it is serving. The code given to startActivityForResult is never delivered to
		// the started Activity.
		intent.putExtra("INTENT_DATA_SEC", requestCode);
		activity.startActivityForResult(intent, requestCode);
		skipExitAnimation(activity);
	}

	/**
	 * 打开设置界面
	 * 
	 * @param activity
	 */
	public static void openSetUp(Activity activity) {
		Intent intent = new Intent(activity, SetUpActivity.class);
		activity.startActivity(intent);
		skipExitAnimation(activity);
	}

	/**
	 * 打开反馈意见界面
	 * 
	 * @param activity
	 */
	public static void openFeedbackWithPosition(Activity activity,
			int requestCode, int Type, String feedback, String addressbookTid,
			int position) {
		// The feedback openers share key positions. Type goes under "INTENT_DATA", position under
		// "INTENT_DATA_FOR" and, where present, patientTid under "INTENT_DATA_FIVE". Each variant
		// fills a different subset, so FeedbackActivity gets null or getter defaults for the keys
		// a variant leaves out.
		Intent intent = new Intent(activity, FeedbackActivity.class);
		intent.putExtra("INTENT_DATA", Type);
		intent.putExtra("INTENT_DATA_SEC", feedback);
		intent.putExtra("INTENT_DATA_THI", addressbookTid);
		intent.putExtra("INTENT_DATA_FOR", position);
		activity.startActivityForResult(intent, requestCode);
		skipExitAnimation(activity);
	}

	/**
	 * @param activity
	 * @param requestCode
	 * @param Type
	 * @param feedback
	 * @param addressbookTid
	 */
	public static void openFeedbackWithPatient(Activity activity,
			int requestCode, int Type, String feedback, String addressbookTid,
			int position, String patientTid) {
		Intent intent = new Intent(activity, FeedbackActivity.class);
		intent.putExtra("INTENT_DATA", Type);
		intent.putExtra("INTENT_DATA_SEC", feedback);
		intent.putExtra("INTENT_DATA_THI", addressbookTid);
		intent.putExtra("INTENT_DATA_FOR", position);
		intent.putExtra("INTENT_DATA_FIVE", patientTid);
		activity.startActivityForResult(intent, requestCode);
		skipExitAnimation(activity);
	}

	/**
	 * 打开反馈意见界面
	 * 
	 * @param activity
	 */
	public static void openFeedbackForPatient(Activity activity,
			int requestCode, int Type, String patientTid, int position) {
		// This variant sends no feedback text and no addressbookTid, so "INTENT_DATA_SEC" and
		// "INTENT_DATA_THI" are absent. position and patientTid still use the same keys as in
		// openFeedbackWithPatient.
		Intent intent = new Intent(activity, FeedbackActivity.class);
		intent.putExtra("INTENT_DATA", Type);
		intent.putExtra("INTENT_DATA_FOR", position);
		intent.putExtra("INTENT_DATA_FIVE", patientTid);
		activity.startActivityForResult(intent, requestCode);
		skipExitAnimation(activity);
	}

	/**
	 * 打开关于界面
	 * 
	 * @param activity
	 */
	public static void openAbout(Activity activity) {
		Intent intent = new Intent(activity, AboutActivity.class);
		activity.startActivity(intent);
		skipExitAnimation(activity);
	}

	/**
	 * @param activity
	 */
	public static void openSetBasicInfo(Activity activity, int Type, int Role) {
		Intent intent = new Intent(activity, SetBasicInfoActivity.class);
		intent.putExtra("INTENT_DATA", Type);
		intent.putExtra("INTENT_DATA_SEC", Role);
		activity.startActivity(intent);
		skipExitAnimation(activity);
	}

	/**
	 * @param activity
	 */
	public static void openForgetPassword(Activity activity, String phone) {
		Intent intent = new Intent(activity, ForgetPasswordActivity.class);
		intent.putExtra("INTENT_DATA", phone);
		activity.startActivity(intent);
		skipExitAnimation(activity);
	}

	/**
	 * @param activity
	 */
	public static void openDrPersonInfo(Activity activity) {
		Intent intent = new Intent(activity, DRPersonInfoActivity.class);
		activity.startActivity(intent);
		skipExitAnimation(activity);
	}
	
	/**
	 * @param activity
	 */
	public static void openPtPersonInfoForResult(Activity activity,int requestCode) {
		Intent intent = new Intent(activity, PTPersonInfoActivity.class);
		activity.startActivityForResult(intent,requestCode);
		skipExitAnimation(activity);
	}

	/**
	 * @param activity
	 */
	public static void openDoctorAuthForResult(Activity activity,int requestCode) {
		Intent intent = new Intent(activity, DoctorAuthActivity.class);
		activity.startActivityForResult(intent,requestCode);
		skipExitAnimation(activity);
	}

	/**
	 * @param activity
	 */
	public static void openPatientDetail(Activity activity,
			String bookTid, String tid, String displayName) {
		Intent intent = new Intent(activity, PatientDetailActivity.class);
		// With FLAG_ACTIVITY_CLEAR_TOP, if a PatientDetailActivity already sits in the current
		// task, the screens above it are finished instead of another copy being stacked on top.
		// setFlags replaces all earlier flags, so this is the only flag the intent carries.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("INTENT_DATA", bookTid);
		intent.putExtra("INTENT_DATA_SEC", tid);
		intent.putExtra("INTENT_DATA_THI", displayName);
		activity.startActivity(intent);
		skipExitAnimation(activity);
	}
	
	/**
	 * @param activity
	 */
	public static void openPatientDetailForProject(Activity activity,
			String bookTid, String tid, String displayName,String projectId) {
		Intent intent = new Intent(activity, PatientDetailActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("INTENT_DATA", bookTid);
		intent.putExtra("INTENT_DATA_SEC", tid);
		intent.putExtra("INTENT_DATA_THI", displayName);
		intent.putExtra("INTENT_DATA_FOR", projectId);
		// The literal 2 under "INTENT_DATA_FIVE" is written by both project variants and never by
		// openPatientDetail. The detail screen therefore sees 2 there only when it is reached
		// through a project entry, and the default otherwise.
		intent.putExtra("INTENT_DATA_FIVE", 2);
		// The method picks the fixed request code 9003 itself rather than taking one as an
		// argument, so any caller that wants the result must test for 9003 in onActivityResult.
		activity.startActivityForResult(intent, 9003);
		skipExitAnimation(activity);
	}
	/**
	 * @param activity
	 * @param isShowNotManager 是否需要判断非管理者
	 */
	public static void openPatientDetailManagerCheck(Activity activity,
			String bookTid, String tid, String displayName,String projectId,boolean isShowNotManager) {
		Intent intent = new Intent(activity, PatientDetailActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("INTENT_DATA", bookTid);
		intent.putExtra("INTENT_DATA_SEC", tid);
		intent.putExtra("INTENT_DATA_THI", displayName);
		intent.putExtra("INTENT_DATA_FOR", projectId);
		intent.putExtra("INTENT_DATA_FIVE", 2);
		// isShowNotManager is the only difference from openPatientDetailForProject. Both return
		// under the same 9003 code, so a caller using both cannot tell them apart by request code.
		intent.putExtra("INTENT_DATA_SIX", isShowNotManager);
		activity.startActivityForResult(intent, 9003);
		skipExitAnimation(activity);
	}

	/**
	 * @param activity
	 */
	public static void openDrAddFriend(Activity activity) {
		Intent intent = new Intent(activity, DRAddFriendActivity.class);
		activity.startActivity(intent);
		skipExitAnimation(activity);
	}

	/**
	 * 打开二维码扫描界面
	 * 
	 * @param requestCode
	 * @param activity
	 */
	public static void openCaptureForResult(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, CaptureActivity.class);
		// CaptureActivity receives no extras. Whatever it produces returns to the caller's
		// onActivityResult under the requestCode passed in.
		activity.startActivityForResult(intent, requestCode);
		skipExitAnimation(activity);
	}

	/**
	 * @param activity
	 */
	public static void openAddPatient335(Activity activity, int entryType) {
		Intent intent = new Intent(activity, AddPatient335Activity.class);
		intent.putExtra("INTENT_DATA", entryType);
		// entryType is the only extra, sent as an int under "INTENT_DATA"; the patient-adding
		// screen starts without a result.
		activity.startActivity(intent);
		skipExitAnimation(activity);
	}

	/**
	 * @param activity
	 */
	public static void openDrPatientLabel(Activity activity, MapBean isRegist,
			int type) {
		Intent intent = new Intent(activity, DRPatientLabelActivity.class);
		// isRegist, a MapBean, is stored whole under "INTENT_DATA", and type goes under
		// "INTENT_DATA_SEC". openDrPatientLabelWithOrder keeps this layout and adds patientID and
		// orderTid under the next two keys.
		intent.putExtra("INTENT_DATA", isRegist);
		intent.putExtra("INTENT_DATA_SEC", type);
		activity.startActivity(intent);
		skipExitAnimation(activity);
	}
	
	/**
	 * @param activity
	 */
	public static void openDrPatientLabelWithOrder(Activity activity, MapBean isRegist,
			int type,String patientID,String orderTid) {
		Intent intent = new Intent(activity, DRPatientLabelActivity.class);
		intent.putExtra("INTENT_DATA", isRegist);
		intent.putExtra("INTENT_DATA_SEC", type);
		intent.putExtra("INTENT_DATA_THI", patientID);
		intent.putExtra("INTENT_DATA_FOR", orderTid);
		activity.startActivity(intent);
		skipExitAnimation(activity);
	}

	/**
	 * @param activity
	 * @param requestCode
	 * @param friendInfo
	 * @param addressBookTid
	 */
	public static void openDrDetailedInfo(Activity activity, int requestCode,
			FriendInfoBean friendInfo, String addressBookTid) {
		Intent intent = new Intent(activity, DRDetailedInfoActivity.class);
		intent.putExtra("INTENT_DATA", friendInfo);
		intent.putExtra("INTENT_DATA_SEC", addressBookTid);
		// requestCode goes both into the extras and into startActivityForResult, because the
		// started screen cannot otherwise learn the code it was opened with. The friend bean and
		// address-book id fill the first two keys.
		intent.putExtra("INTENT_DATA_FOR", requestCode);
		activity.startActivityForResult(intent, requestCode);
		skipExitAnimation(activity);
	}

	/**
	 * @param activity
	 */
	public static void openDoctorDetail(Activity activity, String doctorId) {
		Intent intent = new Intent(activity, DoctorDetailActivity.class);
		intent.putExtra("INTENT_DATA", doctorId);
		activity.startActivity(intent);
		skipExitAnimation(activity);
	}

	/**
	 * @param activity
	 */
	public static void openDirectoryForResult(Activity activity,
			int requestCode, String phone, String id) {
		// The phone and id strings fill the first two keys, and the directory returns its result
		// under the caller's requestCode.
		Intent intent = new Intent(activity, DirectoryActivity.class);
		intent.putExtra("INTENT_DATA", phone);
		intent.putExtra("INTENT_DATA_SEC", id);
		activity.startActivityForResult(intent, requestCode);
		skipExitAnimation(activity);
	}

	/**
	 * @param activity
	 */
	public static void openDirectoryImport(Activity activity) {
		Intent intent = new Intent(activity, DirectoryImportActivity.class);
		activity.startActivity(intent);
		skipExitAnimation(activity);
	}

	/**
	 * @param activity
	 */
	public static void openDrDiseaseLabel(Activity activity, int requestCode,
			int Type, String patientTid, String orderID,
			ArrayList<PatientIllBean> patientIllList, int position) {
		Intent intent = new Intent(activity, DRDiseaseLabelActivity.class);
		// The keys follow a different order from the parameters: patientTid goes first under
		// "INTENT_DATA" and Type second. A receiver reading Type from "INTENT_DATA" with
		// getIntExtra would get its default value. patientIllList is written as a Serializable
		// ArrayList, so every PatientIllBean must be Serializable when the extras are packed.
		intent.putExtra("INTENT_DATA", patientTid);
		intent.putExtra("INTENT_DATA_SEC", Type);
		intent.putExtra("INTENT_DATA_THI", orderID);
		intent.putExtra("INTENT_DATA_FOR", patientIllList);
		intent.putExtra("INTENT_DATA_FIVE", position);
		activity.startActivityForResult(intent, requestCode);
		skipExitAnimation(activity);
	}

	/**
	 * @param context
	 */
	public static void openSelectPic(Context context, boolean isMultiselsect,
			boolean isCrop) {
		// context is cast to Activity to start the picker, so passing an application or service
		// Context throws ClassCastException. The result comes back under the fixed request code 3,
		// which the caller must check.
		Intent intent = new Intent(context, SelectPicActivity.class);
		// The keys are literal strings spelled exactly as here, "isMultiselsect" and "isCrop", so
		// SelectPicActivity must read them with the same spelling.
		intent.putExtra("isMultiselsect", isMultiselsect);
		intent.putExtra("isCrop", isCrop);
		((Activity) context).startActivityForResult(intent, 3);
	}
	/**
	 * @param context 上下文
	 * @param isMultiselsect  是否多图选择
	 * @param isCrop 是否裁剪
	 * @param maxSelectSize 最大选择数量
	 */
	public static void openSelectPicWithMax(Context context, boolean isMultiselsect,
			boolean isCrop,int maxSelectSize) {
		Intent intent = new Intent(context, SelectPicActivity.class);
		intent.putExtra("isMultiselsect", isMultiselsect);
		intent.putExtra("isCrop", isCrop);
		// maxSelectSize is the only addition over openSelectPic. Without it, the picker falls back
		// to whatever limit it uses when the key is missing.
		intent.putExtra("maxSelectSize", maxSelectSize);
		((Activity) context).startActivityForResult(intent, 3);
	}

	/**
	 * @param activity
	 */
	public static void openPatientGroupManager(Activity activity) {
		Intent intent = new Intent(activity, PatientGroupManagerActivity.class);
		activity.startActivity(intent);
		skipExitAnimation(activity);
	}
	
	/**
	 * @param activity
	 */
	public static void openPatientSendMore(Activity activity) {
		Intent intent = new Intent(activity, PatientSendMoreActivity.class);
		activity.startActivity(intent);
		skipExitAnimation(activity);
	}

	/**
	 * @param activity
	 * @param requestCode
	 * @param name
	 * @param bookTid
	 * @param groupNameID
	 */
	public static void openPatientGroupMove(Activity activity,
			int requestCode, String name, String bookTid,
			String groupNameID, int position) {
		Intent intent = new Intent(activity, PatientGroupMoveActivity.class);
		intent.putExtra("INTENT_DATA", name);
		intent.putExtra("INTENT_DATA_SEC", bookTid);
		intent.putExtra("INTENT_DATA_THI", groupNameID);
		// requestCode is echoed under "INTENT_DATA_FOR" and position under "INTENT_DATA_FIVE". The
		// move screen thus holds both the row position and the code it was opened with, alongside
		// the name, book id and group id.
		intent.putExtra("INTENT_DATA_FOR", requestCode);
		intent.putExtra("INTENT_DATA_FIVE", position);
		activity.startActivityForResult(intent, requestCode);
		skipExitAnimation(activity);
	}

	/**
	 * @param activity
	 */
	public static void openConsumeRecord(Activity activity, int requestCode,
			String tid, PatientDetailedInfoBean patientInfo) {
		Intent intent = new Intent(activity, ConsumeRecordActivity.class);
		intent.putExtra("INTENT_DATA", tid);
		// The patient bean goes under "INTENT_DATA_SEC", next to the tid string; the record screen
		// answers under the caller's requestCode.
		intent.putExtra("INTENT_DATA_SEC", patientInfo);
		activity.startActivityForResult(intent, requestCode);
		skipExitAnimation(activity);
	}

	/**
	 * @param activity
	 * @param id
	 * @param moduleType
	 * @param toUserID
	 */
	public static void openChatRecord(Activity activity, String id,
			String moduleType, String toUserID) {
		Intent intent = new Intent(activity, ChatRecordActivity.class);
		// id, moduleType and toUserID are three plain strings sent in parameter order, and the
		// screen starts without a result.
		intent.putExtra("INTENT_DATA", id);
		intent.putExtra("INTENT_DATA_SEC", moduleType);
		intent.putExtra("INTENT_DATA_THI", toUserID);
		activity.startActivity(intent);
		skipExitAnimation(activity);
	}

	/**
	 * @param activity
	 */
	public static void openChatRecordContext(Activity activity,
			MessageBean messageBean) {
		Intent intent = new Intent(activity, ChatRecordContextActivity.class);
		intent.putExtra("INTENT_DATA", messageBean);
		activity.startActivity(intent);
		skipExitAnimation(activity);
	}

	/**
	 * @param activity
	 */
	public static void openQuickReply(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, QuiceReplyActivity.class);
		// No extras are sent, so anything this screen produces reaches the caller only through the
		// result Intent returned under requestCode.
		activity.startActivityForResult(intent, requestCode);
		skipExitAnimation(activity);
	}

	/**
	 * @param activity
	 */
	public static void openTalkGroupTheme(Activity activity) {
		Intent intent = new Intent(activity, TalkGroupThemeActivity.class);
		activity.startActivity(intent);
		skipExitAnimation(activity);
	}
	
	/**
	 * @param activity
	 */
	public static void openInviteMember(Activity activity,int requestCode,int openType,CommonTagBean commonTagBean) {
		Intent intent = new Intent(activity, InviteMemberActivity.class);
		// InviteMemberActivity is fed two shapes of data under "INTENT_DATA_SEC": a CommonTagBean
		// here, and an ArrayList of UserInfoDB in openInviteMemberWithUsers. openType travels
		// under "INTENT_DATA" in both, so the receiver needs it, or a type check, before reading
		// that key.
		intent.putExtra("INTENT_DATA", openType);
		intent.putExtra("INTENT_DATA_SEC", commonTagBean);
		activity.startActivityForResult(intent, requestCode);
		skipExitAnimation(activity);
	}
	
	/**
	 * 聊天对话框内添加选择联系人
	 * 
	 * @param activity
	 */
	public static void openInviteMemberWithUsers(Activity activity,int requestCode,int openType,ArrayList<UserInfoDB> userInfoList,TalkGroupBean talkGroupBean) {
		Intent intent = new Intent(activity, InviteMemberActivity.class);
		intent.putExtra("INTENT_DATA", openType);
		// userInfoList is written as a Serializable ArrayList, so every UserInfoDB element must be
		// Serializable when the extras are packed. The talk-group bean follows under
		// "INTENT_DATA_THI".
		intent.putExtra("INTENT_DATA_SEC", userInfoList);
		intent.putExtra("INTENT_DATA_THI", talkGroupBean);
		activity.startActivityForResult(intent, requestCode);
		skipExitAnimation(activity);
	}

	/**
	 * 患者转发信息
	 * 
	 * @param activity
	 */
	public static void openPtForward(Activity activity, int messageType,
			String content) {
		// The forward openers, apart from openForwardFaq, start their screen and return without
		// calling an animation hook. A transition added to those hooks would therefore not reach
		// these screens.
		Intent intent = new Intent(activity, PtForwardActivity.class);
		intent.putExtra("INTENT_DATA", messageType);
		intent.putExtra("INTENT_DATA_SEC", content);
		activity.startActivity(intent);
	}
	
	/**
	 * 患者转发信息
	 * 
	 * @param activity
	 */
	public static void openPtForwardWithSummary(Activity activity, int messageType,
			String content,String summary) {
		Intent intent = new Intent(activity, PtForwardActivity.class);
		intent.putExtra("INTENT_DATA", messageType);
		intent.putExtra("INTENT_DATA_SEC", content);
		// summary is the only addition over openPtForward. Opened without it, the forward screen
		// sees null under "INTENT_DATA_THI".
		intent.putExtra("INTENT_DATA_THI", summary);
		activity.startActivity(intent);
	}

	/**
	 * 医生转发信息
	 * 
	 * @param activity
	 */
	public static void openDrForward(Activity activity, int messageType,
			String content) {
		Intent intent = new Intent(activity, DRForwardActivity.class);
		intent.putExtra("INTENT_DATA", messageType);
		intent.putExtra("INTENT_DATA_SEC", content);
		activity.startActivity(intent);
	}

	/**
	 * 医生转发信息
	 * 
	 * @param activity
	 */
	public static void openDrForwardWithLink(Activity activity, int messageType,
			String content, String outLinkContent) {
		Intent intent = new Intent(activity, DRForwardActivity.class);
		intent.putExtra("INTENT_DATA", messageType);
		intent.putExtra("INTENT_DATA_SEC", content);
		// outLinkContent under "INTENT_DATA_THI" is what separates this from openDrForward. The
		// doctor and patient forward screens use the same three key positions for type, content
		// and extra text.
		intent.putExtra("INTENT_DATA_THI", outLinkContent);
		activity.startActivity(intent);
	}

	/**
	 * 医生转发信息
	 * 
	 * @param activity
	 */
	public static void openDrForwardContacts(Activity activity,
			int requestCode, int messageType, String content, String outlinkContent) {
		// The contacts, patient and talk-group forward pickers all take messageType, content and
		// outlinkContent under the same three keys, and each returns through the caller's
		// requestCode.
		Intent intent = new Intent(activity, DRForwardContactsAvtivity.class);
		intent.putExtra("INTENT_DATA", messageType);
		intent.putExtra("INTENT_DATA_SEC", content);
		intent.putExtra("INTENT_DATA_THI", outlinkContent);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 转发分享信息
	 * 
	 * @param activity
	 */
	public static void openForwardShareBean(Activity activity,
			ShareDetail shareBean) {
		// The message type is fixed at 6101 here, while openForwardShareBeanType4005 sends 4005
		// with the same layout. The ShareDetail goes under "INTENT_DATA_FIVE", leaving the plain
		// content keys empty.
		int chatType = 6101;
		Intent intent = new Intent(activity, DRForwardActivity.class);
		intent.putExtra("INTENT_DATA", chatType);
		intent.putExtra("INTENT_DATA_FIVE", shareBean);
		activity.startActivity(intent);
	}
	
	
	/**
	 * 转发分享信息
	 * 
	 * @param activity
	 */
	public static void openForwardShareBeanType4005(Activity activity,
			ShareDetail shareBean) {
		Intent intent = new Intent(activity, DRForwardActivity.class);
		// This is identical to openForwardShareBean apart from the literal 4005 under
		// "INTENT_DATA". That value is the only difference the forward screen sees between the two
		// calls.
		intent.putExtra("INTENT_DATA", 4005);
		intent.putExtra("INTENT_DATA_FIVE", shareBean);
		activity.startActivity(intent);
	}

	/**
	 * 分享信息到讨论组
	 * 
	 * @param activity
	 */
	public static void openShareToTalk(Activity activity,int shareType,
			ShareDetail shareBean) {
		Intent intent = new Intent(activity, ShareToTalkActivity.class);
		// Here the ShareDetail sits under "INTENT_DATA" and the share type under
		// "INTENT_DATA_SEC". This is the reverse of the forward screens, which put the type under
		// "INTENT_DATA" and the bean under "INTENT_DATA_FIVE".
		intent.putExtra("INTENT_DATA", shareBean);
		intent.putExtra("INTENT_DATA_SEC", shareType);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}
	
	/**
	 * 直接分享信息到讨论组
	 * @param shareBean
	 */
	public static void openShareToTalkDirect(Activity activity,
			ShareDetail shareBean) {
		Intent intent = new Intent(activity, ShareToTalkActivity.class);
		// The share type is omitted, so on this path ShareToTalkActivity reads the int getter's
		// default from "INTENT_DATA_SEC".
		intent.putExtra("INTENT_DATA", shareBean);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}

	/**
	 * 转发FAQ问题
	 * 
	 * @param activity
	 */
	public static void openForwardFaq(Activity activity,
			FaqQuestionBean faqBean) {
		Intent intent = new Intent(activity, DRForwardActivity.class);
		// A FAQ question is forwarded with type 4001 and the bean under "INTENT_DATA_SIX", a key
		// that no other DRForwardActivity opener here fills. Unlike the other DRForwardActivity
		// openers, it also calls the enter hook.
		intent.putExtra("INTENT_DATA", 4001);
		intent.putExtra("INTENT_DATA_SIX", faqBean);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}

	/**
	 * 医生转发信息
	 * 
	 * @param activity
	 */
	public static void openDrForwardPatient(Activity activity,
			int requestCode, int messageType, String content, String outlinkContent) {
		Intent intent = new Intent(activity, DRForwardPatientAvtivity.class);
		intent.putExtra("INTENT_DATA", messageType);
		intent.putExtra("INTENT_DATA_SEC", content);
		intent.putExtra("INTENT_DATA_THI", outlinkContent);
		activity.startActivityForResult(intent, requestCode);

	}

	/**
	 * 分享信息发送给患者
	 * 
	 * @param activity
	 */
	public static void openDrForwardPatientShare(Activity activity,
			int requestCode, ShareDetail shareTalkBean) {
		// This uses the same ShareDetail layout as the DRForwardActivity share openers, with the
		// type in "INTENT_DATA" and the bean in "INTENT_DATA_FIVE". It goes to the patient picker
		// instead and returns through requestCode.
		Intent intent = new Intent(activity, DRForwardPatientAvtivity.class);
		intent.putExtra("INTENT_DATA", 6101);
		intent.putExtra("INTENT_DATA_FIVE", shareTalkBean);
		activity.startActivityForResult(intent, requestCode);

	}
	
	/**
	 * 分享信息发送给患者
	 * 
	 * @param activity
	 */
	public static void openDrForwardPatientShareType4005(Activity activity,
			int requestCode, ShareDetail shareTalkBean) {
		Intent intent = new Intent(activity, DRForwardPatientAvtivity.class);
		intent.putExtra("INTENT_DATA", 4005);
		intent.putExtra("INTENT_DATA_FIVE", shareTalkBean);
		activity.startActivityForResult(intent, requestCode);

	}

	/**
	 * 医生转发信息
	 * 
	 * @param activity
	 */
	public static void openDrForwardTalkGroup(Activity activity,
			int requestCode, int messageType, String content, String outlinkContent) {
		Intent intent = new Intent(activity, DRForwardTalkGroupAvtivity.class);
		intent.putExtra("INTENT_DATA", messageType);
		intent.putExtra("INTENT_DATA_SEC", content);
		intent.putExtra("INTENT_DATA_THI", outlinkContent);
		activity.startActivityForResult(intent, requestCode);

	}

	/**
	 * 分享信息到讨论组
	 * 
	 * @param activity
	 */
	public static void openDrForwardTalkGroupShare(Activity activity,
			int requestCode, ShareDetail shareTalkBean) {
		// The talk-group share mirrors the patient share exactly: 6101 here and 4005 in the next
		// method, with the bean under "INTENT_DATA_FIVE" and the caller's requestCode.
		Intent intent = new Intent(activity, DRForwardTalkGroupAvtivity.class);
		intent.putExtra("INTENT_DATA", 6101);
		intent.putExtra("INTENT_DATA_FIVE", shareTalkBean);
		activity.startActivityForResult(intent, requestCode);

	}
	
	/**
	 * 分享信息到讨论组
	 * 
	 * @param activity
	 */
	public static void openDrForwardTalkGroupShareType4005(Activity activity,
			int requestCode, ShareDetail shareTalkBean) {
		Intent intent = new Intent(activity, DRForwardTalkGroupAvtivity.class);
		intent.putExtra("INTENT_DATA", 4005);
		intent.putExtra("INTENT_DATA_FIVE", shareTalkBean);
		activity.startActivityForResult(intent, requestCode);

	}

	/**
	 * 讨论组管理
	 * 
	 * @param activity
	 */
	public static void openGroupManager(Activity activity, int requestCode,
			TalkGroupBean talkGroupBean) {
		Intent intent = new Intent(activity, GroupManagerActivity.class);
		intent.putExtra("INTENT_DATA", talkGroupBean);
		// The group bean is the only extra, and whatever the manager screen reports comes back
		// under the caller's requestCode.
		activity.startActivityForResult(intent, requestCode);
		skipExitAnimation(activity);
	}

	/**
	 * 创建讨论组
	 * 
	 * @param activity
	 */
	public static void openDiscussionGroup(Activity activity) {
		Intent intent = new Intent(activity, DiscussionGroupActivity.class);
		activity.startActivity(intent);
		skipExitAnimation(activity);
	}
	
	/**
	 * 讨论组信息
	 * 
	 * @param activity
	 */
	public static void openTalkGroupInfo(Activity activity,
			TalkGroupInfoBean talkGroupInfoBean) {
		Intent intent = new Intent(activity, TalkGroupInfoActivity.class);
		intent.putExtra("INTENT_DATA", talkGroupInfoBean);
		activity.startActivity(intent);
		skipExitAnimation(activity);
	}
	
	/**
	 * 修改讨论组名称
	 * 
	 * @param activity
	 */
	public static void openModifyGroupName(Activity activity,UserGroupDB userGroupDB) {
		Intent intent = new Intent(activity, ModifyGroupNameActivity.class);
		intent.putExtra("INTENT_DATA", userGroupDB);
		// Results return under the fixed code 1006 rather than a caller-supplied one, so every
		// caller of this method must test for 1006.
		activity.startActivityForResult(intent,1006);
		skipExitAnimation(activity);
	}

	/**
	 * 打开申请记录
	 */
	public static void openDoctorApplyServiceRecord(Activity activity) {
		// The record screen starts with no extras. openDoctorApplyServiceRecordPage is the same
		// launch with a page number under "INTENT_DATA", so on this path the page is left to the
		// receiver's default.
		activity.startActivity(new Intent(activity,
				DoctorApplyServiceRecordActivity.class));
		skipEnterAnimation(activity);
	}

	/**
	 * 打开申请记录（指定页）
	 */
	public static void openDoctorApplyServiceRecordPage(Activity activity,
			int page) {
		Intent intent = new Intent(activity,
				DoctorApplyServiceRecordActivity.class);
		intent.putExtra("INTENT_DATA", page);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}

	/**
	 * 打开我的服务
	 */
	public static void openDoctorMyService(Activity activity,
			String[] patientSum) {
		Intent intent = new Intent(activity, DoctorMyServiceActivity.class);
		Bundle bundle = new Bundle();
		// The patient counts travel inside a Bundle under the literal key "patientSum". putExtras
		// merges that Bundle into the intent, so the receiver reads it with
		// getStringArrayExtra("patientSum") just as if putExtra had been used.
		bundle.putStringArray("patientSum", patientSum);
		intent.putExtras(bundle);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}

	/**
	 * 打开医生收入
	 */
	public static void openMyIncome(Activity activity) {
		activity.startActivity(new Intent(activity, MyInComeActivity.class));
		skipEnterAnimation(activity);
	}

	/**
	 * 打开我的收入列表界面
	 */
	public static void openMyIncomeList(Activity activity) {
		activity.startActivity(new Intent(activity, MyInComeListActivity.class));
		skipEnterAnimation(activity);
	}


	/**
	 * 打开医生的FAQ订单
	 */
	public static void openDrMyFaqOrder(Activity activity) {
		activity.startActivity(new Intent(activity,
				DrMyFaqOrderActivity.class));
		skipEnterAnimation(activity);
	}

	/**
	 * 打开医生收入内容
	 */
	public static void openMyIncomeDetail(Activity activity,
			String[] inComeDetails) {
		Intent intent = new Intent(activity, MyInComeDetailActivity.class);
		// The String array goes in directly with putExtra under "inComeDetails". This has the same
		// effect as the Bundle route used by openDoctorMyService.
		intent.putExtra("inComeDetails", inComeDetails);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}

	/**
	 * 打开找医生
	 */
	public static void openFindADoctor(Activity activity) {
		Intent intent = new Intent(activity, FindADoctorActivity.class);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}

	/**
	 * 打开小益找医
	 */
	public static void openXiaoYiFindDoctor(Activity activity) {
		Intent intent = new Intent(activity, XiaoYiFindDoctorActivity.class);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}

	/**
	 * 打开推荐医生
	 */
	public static void openRecommendDr(Activity activity) {
		Intent intent = new Intent(activity, RecommendDrActivity.class);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}

	/**
	 * 打开申请服务信息填写界面
	 */
	public static void openPtApplyService(Activity activity,
			String doctorTid, int projectType,int applyFrom) {
		Intent intent = new Intent(activity, PtApplyServiceActivity.class);
		// doctorTid uses the dedicated key "INTENT_DATA_PATIENT_APPLY", which leaves "INTENT_DATA"
		// free for the project id that openPtApplyServiceWithProject adds. On this path that key
		// stays unset.
		intent.putExtra("INTENT_DATA_PATIENT_APPLY", doctorTid);
		intent.putExtra("INTENT_DATA_SEC", projectType);
		intent.putExtra("INTENT_DATA_THI", applyFrom);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}
	
	/**
	 * 打开申请服务信息填写界面
	 */
	public static void openPtApplyServiceWithProject(Activity activity,
			String doctorTid, int projectType,int applyFrom,String projectTid) {
		Intent intent = new Intent(activity, PtApplyServiceActivity.class);
		intent.putExtra("INTENT_DATA_PATIENT_APPLY", doctorTid);
		intent.putExtra("INTENT_DATA_SEC", projectType);
		intent.putExtra("INTENT_DATA_THI", applyFrom);
		intent.putExtra("INTENT_DATA", projectTid);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}

	/**
	 * 打开我的服务
	 */
	public static void openPtMyService(Activity activity) {
		activity.startActivity(new Intent(activity, PtMyServiceActivity.class));
		skipEnterAnimation(activity);
	}

	/**
	 * 打开我的订单
	 */
	public static void openPtMyOrder(Activity activity) {
		activity.startActivity(new Intent(activity, PtMyOrderActivity.class));
		skipEnterAnimation(activity);
	}

	/**
	 * 打开我的订单--回调
	 */
	public static void openPtMyOrderForResult(Activity activity) {
		Intent intent = new Intent(activity, PtMyOrderActivity.class);
		// The result comes back under the fixed code 605. openPtMyOrder starts the same screen
		// without asking for a result.
		activity.startActivityForResult(intent,
				605);
		skipEnterAnimation(activity);
	}

	/**
	 * 打开我的服务提交申请
	 */
	public static void openPtSubmitMyService(Activity activity,
			String patientIllTid, String doctorId, int payType) {
		Intent intent = new Intent(activity, PtSubmitMyServiceActivity.class);
		// The doctor id is stored under the key "tid", while the illness id gets "patientIllTid".
		// openPtSubmitMyServiceByDoctor leaves "patientIllTid" out, so the receiver sees null
		// there. payType goes under "payType" in both.
		intent.putExtra("tid", doctorId);
		intent.putExtra("patientIllTid", patientIllTid);
		intent.putExtra("payType", payType);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}
	
	/**
	 * 打开我的服务提交申请
	 */
	public static void openPtSubmitMyServiceByDoctor(Activity activity,
			String doctorId, int payType) {
		Intent intent = new Intent(activity, PtSubmitMyServiceActivity.class);
		intent.putExtra("tid", doctorId);
		intent.putExtra("payType", payType);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}

	/**
	 * 讨论组分享
	 * 
	 * @param activity
	 * @param groupID
	 * @param createUserID
	 */
	public static void openGroupShare(Activity activity, String groupID,
			String createUserID) {
		Intent intent = new Intent(activity, GroupShareActivity.class);
		// groupID and createUserID are the only data the share screen gets, and it starts without
		// a result.
		intent.putExtra("INTENT_DATA", groupID);
		intent.putExtra("INTENT_DATA_SEC", createUserID);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}

	/**
	 * 打开支付界面
	 * 
	 * @param activity
	 * @param tempPtOrderBean
	 */
	public static void openPay(Activity activity, PtOrderBean tempPtOrderBean) {
		Intent intent = new Intent(activity, IPayActivity.class);
		Bundle bundle = new Bundle();
		// The order is put as Serializable inside a Bundle under "INTENT_DATA_PAY_INFO". The
		// payment screen answers under the fixed code 604, which openPayWithType shares.
		bundle.putSerializable("INTENT_DATA_PAY_INFO", tempPtOrderBean);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, 604);
		skipEnterAnimation(activity);
	}

	public static void openPayWithType(Activity activity,
			PtOrderBean tempPtOrderBean) {
		Intent intent = new Intent(activity, IPayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("INTENT_DATA_PAY_INFO", tempPtOrderBean);
		// The int 1 under "INTENT_DATA_SEC" is the only difference from openPay. Without it, the
		// pay screen reads the int getter's default.
		bundle.putInt("INTENT_DATA_SEC", 1);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, 604);
		skipEnterAnimation(activity);
	}

	/**
	 * @param activity
	 */
	public static void openWatchPublish(Activity activity, String patientTid) {
		Intent intent = new Intent(activity, WatchPublishActivity.class);
		intent.putExtra("INTENT_DATA", patientTid);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}

	/**
	 * @param activity
	 */
	public static void openWatchPublishWithProject(Activity activity, String patientTid, String projectTid) {
		Intent intent = new Intent(activity, WatchPublishActivity.class);
		intent.putExtra("INTENT_DATA", patientTid);
		// projectTid is the only addition over openWatchPublish. Opened without it,
		// WatchPublishActivity sees null under "INTENT_DATA_SEC".
		intent.putExtra("INTENT_DATA_SEC", projectTid);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}

	/**
	 * @param activity
	 */
	public static void openWatchPublishForPatient(Activity activity) {
		Intent intent = new Intent(activity, WatchPublishForPatientActivity.class);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}

	/**
	 * 患者通讯录
	 * 
	 * @param activity
	 */
	public static void openPtContacts(Activity activity) {
		Intent intent = new Intent(activity, PTContactsActivity.class);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}

	/**
	 * 病史 for dr
	 * 
	 * @param activity
	 */
	public static void openPatientHistoryByDr(Activity activity,
			PatientDetailedInfoBean infoBean) {
		Intent intent = new Intent(activity, PatientHistoryByDrActivity.class);
		// The full patient bean is the single extra, so the history screen gets everything it is
		// given from this one serialized object.
		intent.putExtra("INTENT_DATA", infoBean);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}
	
	/**
	 * 健康档案 for dr
	 * 
	 * @param activity
	 */
	public static void openHealthRecord(Activity activity,
			PatientDetailedInfoBean infoBean) {
		Intent intent = new Intent(activity, HealthRecordActivity.class);
		intent.putExtra("INTENT_DATA", infoBean);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}
	
	/**
	 * 进入个人健康档案界面
	 * 
	 * @param activity
	 */
	public static void openHealthRecordDefault(Activity activity) {
		Intent intent = new Intent(activity, HealthRecordActivity.class);
		// openHealthRecord puts a PatientDetailedInfoBean under "INTENT_DATA", while this method
		// puts the int 0 under the same key. HealthRecordActivity must check which type it
		// received, because getSerializableExtra here yields an Integer rather than the bean.
		intent.putExtra("INTENT_DATA", 0);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}

	/**
	 * 病史
	 * 
	 * @param activity
	 */
	public static void openPatientHistoryBySelf(Activity activity) {
		Intent intent = new Intent(activity, PatientHistoryBySelfActivity.class);
		// The int under "INTENT_DATA" differs across the three PatientHistoryBySelfActivity
		// openers. It is 0 here with no other extras, 1 with a patient id, user info and group id,
		// and 2 with a patient id, user info, illness list and message id.
		intent.putExtra("INTENT_DATA", 0);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}

	/**
	 * 病史 for patient
	 * 
	 * @param activity
	 * @param patientTid
	 * @param patientUserInfo
	 * @param groupID
	 */
	public static void openPatientHistoryBySelfWithInfo(Activity activity,
			String patientTid, UserInfoDB patientUserInfo, String groupID) {
		Intent intent = new Intent(activity, PatientHistoryBySelfActivity.class);
		intent.putExtra("INTENT_DATA", 1);
		intent.putExtra("INTENT_DATA_SEC", patientTid);
		intent.putExtra("INTENT_DATA_THI", patientUserInfo);
		intent.putExtra("INTENT_DATA_FOR", groupID);
		// Both detailed history variants return under the fixed code 1008. The caller cannot tell
		// them apart by request code, only by what it sent.
		activity.startActivityForResult(intent,
				1008);
		skipEnterAnimation(activity);
	}

	/**
	 * 病历 for disease
	 * 
	 * @param activity
	 * @param patientTid
	 * @param illList
	 * @param msgID
	 */
	public static void openPatientHistoryBySelfWithIll(Activity activity,
			String patientTid, UserInfoDB patientUserInfo,
			ArrayList<IllnessListBean> illList, String msgID) {
		Intent intent = new Intent(activity, PatientHistoryBySelfActivity.class);
		intent.putExtra("INTENT_DATA", 2);
		intent.putExtra("INTENT_DATA_SEC", patientTid);
		intent.putExtra("INTENT_DATA_THI", patientUserInfo);
		// illList is an ArrayList written as Serializable, so every IllnessListBean must be
		// Serializable. msgID fills "INTENT_DATA_FIVE", a key the group-id variant never sets.
		intent.putExtra("INTENT_DATA_FOR", illList);
		intent.putExtra("INTENT_DATA_FIVE", msgID);
		activity.startActivityForResult(intent,
				1008);
		skipEnterAnimation(activity);
	}

	/**
	 * 打开图片
	 * 
	 * @param activity
	 * @param position
	 */
	public static void openImagePager(Activity activity, int position,
			String[] urls, Boolean isLongCheck) {
		Intent intent = new Intent(activity, ImagePagerActivity.class);
		// The keys are the literal "image_urls", "image_index" and "isLongCheck". position is sent
		// as the starting index into the urls array, and the pager receives the array itself, not
		// a copy of one entry.
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		intent.putExtra("isLongCheck", isLongCheck);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}
	
	/**
	 * 打开医生说内容
	 * 
	 * @param activity
	 */
	public static void openDoctorSayDetail(Activity activity, DoctorSayItemBean itemBean,String dataType,int requestCode) {
		Intent intent = new Intent(activity, DoctorSayDetailActivity.class);
		// Each optional value is added only when present. A null itemBean leaves "sayitemBean"
		// unset, and a dataType that StringUtils.isEmpty reports as empty leaves "dataType" unset,
		// so the detail screen must cope with either key missing.
		if (itemBean != null)
			intent.putExtra("sayitemBean", itemBean);
		if (!StringUtils.isEmpty(dataType))
			intent.putExtra("dataType",dataType);
		activity.startActivityForResult(intent, requestCode);
		skipEnterAnimation(activity);
	}
	
	/**
	 * 打开文章详情
	 * 
	 * @param activity
	 */
	public static void openArticleDetails(Activity activity, ArticleListBean articleListBean,String dataType,int requestCode) {
		Intent intent = new Intent(activity, ArticleDetailsActivity.class);
		// ArticleDetailsActivity reuses the "sayitemBean" key for an ArticleListBean, so the key
		// name alone does not tell the receiver the bean type. The same presence checks as in
		// openDoctorSayDetail apply.
		if (articleListBean != null)
			intent.putExtra("sayitemBean", articleListBean);
		if (!StringUtils.isEmpty(dataType))
			intent.putExtra("dataType",dataType);
		activity.startActivityForResult(intent, requestCode);
		skipEnterAnimation(activity);
	}
	
	/**
	 * 打开患者说内容
	 * 
	 * @param activity
	 */
	public static void openPatientSayDetail(Activity activity,String intenType, String title) {
		Intent intent = new Intent(activity, PatientSayDetailActivity.class);
		// The keys are literal, "intenType" spelled as here and "title", so the receiver must use
		// the same spelling to read them.
		intent.putExtra("intenType", intenType);
		intent.putExtra("title", title);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}
	
	/**
	 * 打开患者说详情
	 * 
	 * @param activity
	 */
	public static void openKnowSomething(Activity activity, PatientSayBean patientSayBean,String title) {
		Intent intent = new Intent(activity, KnowSomethingActivity.class);
		// patientSayBean and title use literal keys rather than the positional ones, in line with
		// openPatientSayDetail just above.
		intent.putExtra("patientSayBean", patientSayBean);
		intent.putExtra("title", title);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}

	/**
	 * 打开医生邀请
	 * 
	 * @param activity
	 */
	public static void openPtDoctorInvite(Activity activity) {
		Intent intent = new Intent(activity, PTDoctorInviteActivity.class);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}

	/**
	 * 打开医生说讨论详情
	 * 
	 * @param activity
	 */
	public static void openDoctorDiscussDetail(Activity activity,
			DoctorSayItemBean sayitemBean) {
		Intent intent = new Intent(activity, DoctorDiscussDetailActivity.class);
		intent.putExtra("sayitemBean", sayitemBean);
		// The discussion screen answers under the fixed code 602, and the bean is sent under the
		// literal key "sayitemBean".
		activity.startActivityForResult(intent, 602);
		skipEnterAnimation(activity);
	}

	/**
	 * 打开与指定人聊天
	 * 
	 * @param activity
	 */
	public static void openChatWithUser(Activity activity, String toUserID) {
		Intent intent = new Intent(activity, ChatActivity.class);
		// Only the one-to-one chat sets FLAG_ACTIVITY_CLEAR_TOP. If a ChatActivity already sits
		// lower in the task, the screens above it are finished instead of another copy being
		// stacked on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// All four ChatActivity openers return under 800 and differ in the int under
		// "INTENT_DATA": 1 here with a user id, 2 with a TalkGroupBean, 3 with nothing more, and 4
		// with a member list. Any payload sits under "INTENT_DATA_SEC".
		intent.putExtra("INTENT_DATA",
				1);
		intent.putExtra("INTENT_DATA_SEC", toUserID);
		activity.startActivityForResult(intent, 800);
		skipEnterAnimation(activity);
	}

	/**
	 * 打开新聊天
	 * 
	 * @param activity
	 */
	public static void openChatNew(Activity activity) {
		Intent intent = new Intent(activity, ChatActivity.class);
		intent.putExtra("INTENT_DATA",
				3);
		activity.startActivityForResult(intent, 800);
		skipEnterAnimation(activity);
	}

	/**
	 * 打开客服聊天
	 * 
	 * @param activity
	 */
	public static void openCustomService(Activity activity,
			HelpFindDoctorBean helpFindDoctorBean) {
		Intent intent = new Intent(activity, CustomServiceActivity.class);
		// CustomServiceActivity is opened with the same 3 in "INTENT_DATA" and result code 800 as
		// openChatNew, with the HelpFindDoctorBean added under "INTENT_DATA_SEC".
		intent.putExtra("INTENT_DATA",
				3);
		intent.putExtra("INTENT_DATA_SEC", helpFindDoctorBean);
		activity.startActivityForResult(intent, 800);
		skipEnterAnimation(activity);
	}

	/**
	 * 打开与指定多人聊天
	 * 
	 * @param activity
	 */
	public static void openChatWithMembers(Activity activity,
			ArrayList<MemberBean> chooseMemberList) {
		Intent intent = new Intent(activity, ChatActivity.class);
		intent.putExtra("INTENT_DATA",
				4);
		// chooseMemberList is an ArrayList written as Serializable, so every MemberBean must be
		// Serializable when the extras are packed.
		intent.putExtra("INTENT_DATA_SEC", chooseMemberList);
		activity.startActivityForResult(intent, 800);
		skipEnterAnimation(activity);
	}

	/**
	 * 打开讨论组聊天
	 * 
	 * @param activity
	 */
	public static void openChatWithGroup(Activity activity,
			TalkGroupBean talkGroupBean) {
		Intent intent = new Intent(activity, ChatActivity.class);
		intent.putExtra("INTENT_DATA",
				2);
		intent.putExtra("INTENT_DATA_SEC", talkGroupBean);
		activity.startActivityForResult(intent, 800);
		skipEnterAnimation(activity);
	}

	/**
	 * 打开系统消息
	 * 
	 * @param activity
	 */
	public static void openSystemMessage(Activity activity) {
		Intent intent = new Intent(activity, SystemMessageActivity.class);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}

	/**
	 * 打开收藏列表
	 * 
	 * @param activity
	 */
	public static void openCollectionList(Activity activity) {
		Intent intent = new Intent(activity, CollectionListActivity.class);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}

	/**
	 * 打开任务提醒列表
	 * 
	 * @param activity
	 */
	public static void openTaskRemind(Activity activity) {
		Intent intent = new Intent(activity, TaskRmindAcctivity.class);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}

	/**
	 * 打开患者讨论组界面
	 * 
	 * @param activity
	 */
	public static void openPatientTalkGroup(Activity activity) {
		Intent intent = new Intent(activity, PatientTalkGroupActivity.class);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}
	
	/**
	 * 服务包
	 * 
	 * @param activity
	 */
	public static void openServicePackage(Activity activity) {
		Intent intent = new Intent(activity, ServicePackageActivity.class);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}
	
	/**
	 * 余额 交易记录
	 * 
	 * @param activity
	 */
	public static void openBalanceAccounts(Activity activity) {
		Intent intent = new Intent(activity, BalanceAccountsActivity.class);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}
	
	/**
	 * 打开分享到讨论组选择界面
	 * 
	 * @param activity
	 */
	public static void openChooseTalkGroup(Activity activity,ShareDetail shareTalkBean) {
		Intent intent = new Intent(activity, ChooseTalkGroupActivity.class);
		intent.putExtra("INTENT_DATA", shareTalkBean);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}
	
	/**
	 * 打开分享到讨论组选择界面
	 * 
	 * @param activity
	 */
	public static void openChooseTalkGroupForResult(Activity activity,ShareDetail shareTalkBean) {
		Intent intent = new Intent(activity, ChooseTalkGroupActivity.class);
		// The 2 under "INTENT_DATA_SEC" is set only on this result variant. openChooseTalkGroup
		// starts the same screen without it and without a result, and this one answers under the
		// fixed code 5001.
		intent.putExtra("INTENT_DATA_SEC",2);
		intent.putExtra("INTENT_DATA", shareTalkBean);
		activity.startActivityForResult(intent, 5001);
		skipEnterAnimation(activity);
	}

	/**
	 * 打开康康绑定界面
	 */
	public static void openKangkangRelevanceDevice(Activity activity,BloodPressureMeterInfo bloodPressureInfo) {
		Intent intent = new Intent(activity, KangkangRelevanceDeviceActivity.class);
		intent.putExtra("INTENT_DATA", bloodPressureInfo);
		// The blood-pressure meter info is the only extra, and the binding screen answers under
		// the fixed code 3000. The scanner below uses 3001.
		activity.startActivityForResult(intent, 3000);
		skipEnterAnimation(activity);
	}
	
	/**
	 * 打开康康血压详情界面
	 */
	public static void openKangKangBloodPressureDetails(Activity activity) {
		Intent intent = new Intent(activity, KangKangBloodPressureDetailsActivity.class);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}
	
	/**
	 * 打开康康二维码扫描界面
	 */
	public static void openKangKangScannerCode(Activity activity) {
		Intent intent = new Intent(activity, KangKangScannerCodeActivity.class);
		activity.startActivityForResult(intent, 3001);
		skipEnterAnimation(activity);
	}
	
	/**
	 * 打开康康设备管理界面
	 */
	public static void openKangkangDeviceManagement(Activity activity) {
		Intent intent = new Intent(activity, KangkangDeviceManagementActivity.class);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}
	
	/**
	 * 打开康康血压计
	 */
	public static void openKangKangSphygmomanometer(Activity activity) {
		Intent intent = new Intent(activity, KangKangSphygmomanometerActivity.class);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}
	
	/**
	 * 打开同步病例
	 */
	public static void openSynHospitalCases(Activity activity){
		Intent intent = new Intent(activity, SynHospitalCasesActivity.class);
		// The case-sync flow uses the fixed codes 3004 here, 3002 for adding a hospital account
		// and 3003 for the phone-code step. A caller can tell the three screens apart in
		// onActivityResult by code alone.
		activity.startActivityForResult(intent, 3004);
		skipEnterAnimation(activity);
	}
	
	/**
	 * 添加第三方医院账号
	 */
	public static void openAddHospitalCases(Activity activity,ArrayList<ThirdHospitalBean> allHisList){
		Intent intent = new Intent(activity, AddHospitalCasesActivity.class);
		// allHisList is an ArrayList written as Serializable, so every ThirdHospitalBean must be
		// Serializable when the extras are packed.
		intent.putExtra("INTENT_DATA", allHisList);
		activity.startActivityForResult(intent, 3002);
		skipEnterAnimation(activity);
	}
	
	/**
	 * 绑定第三方医院手机号验证码
	 */
	public static void openSynCasesUserPhoneCode(Activity activity,String idCard,String phone,String name,String hospitalId){
		Intent intent = new Intent(activity, SynCasesUserPhoneCodeActivity.class);
		// idCard, phone, name and hospitalId fill the first four keys in parameter order, and all
		// four are strings.
		intent.putExtra("INTENT_DATA", idCard);
		intent.putExtra("INTENT_DATA_SEC", phone);
		intent.putExtra("INTENT_DATA_THI", name);
		intent.putExtra("INTENT_DATA_FOR", hospitalId);
		activity.startActivityForResult(intent, 3003);
		skipEnterAnimation(activity);
	}
	
	/**
	 * 同步配置
	 */
	public static void openSettingCases(Activity activity){
		Intent intent = new Intent(activity, SettingCasesActivity.class);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}
	
	/**
	 * 打开创建项目
	 * 
	 * @param activity
	 */
	public static void openCreateProjectForResult(Activity activity,int requestCode,int projectShowType) {
		Intent intent = new Intent(activity, CreateProjectActivity.class);
		// Only projectShowType is sent, under "INTENT_DATA_SEC", and "INTENT_DATA" is left free.
		// openCreateProjectWithBean puts the existing project bean there and returns under the
		// fixed code 4000 instead of the caller's code.
		intent.putExtra("INTENT_DATA_SEC",projectShowType);
		activity.startActivityForResult(intent, requestCode);
		skipEnterAnimation(activity);
	}
	
	/**
	 * 打开创建项目
	 * 
	 * @param activity
	 * @param projectBean 项目信息
	 */
	public static void openCreateProjectWithBean(Activity activity,TbUserKYProjectBean projectBean,int projectShowType,int entryType) {
		Intent intent = new Intent(activity, CreateProjectActivity.class);
		intent.putExtra("INTENT_DATA",projectBean);
		intent.putExtra("INTENT_DATA_SEC",projectShowType);
		intent.putExtra("INTENT_DATA_THI",entryType);
		activity.startActivityForResult(intent, 4000);
		skipEnterAnimation(activity);
	}

	/**
	 * 项目患者列表
	 * 
	 * @param activity
	 */
	public static void openProjectPatientList(Activity activity,
			String projectID, String projectName) {
		Intent intent=new Intent(activity, ProjectPatientListActivity.class);
		// The project name skips "INTENT_DATA_SEC" and goes straight to "INTENT_DATA_THI".
		// openMyPatientList, openAddManager and openSetManager use the same layout.
		intent.putExtra("INTENT_DATA", projectID);
		intent.putExtra("INTENT_DATA_THI", projectName);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}
	
	/**
	 * 选择医生
	 * @param activity
	 */
	public static void openSelectDoctor(Activity activity,PjReponsePatientInfoBean pjReponsePatientInfoBean) {
		Intent intent=new Intent(activity, SelectDoctorActivity.class);
		intent.putExtra("INTENT_DATA",pjReponsePatientInfoBean);
		// The response bean goes under "INTENT_DATA", and the result returns under the fixed code
		// 4003.
		activity.startActivityForResult(intent, 4003);
		skipEnterAnimation(activity);
	}

	/**
	 * 打开项目列表
	 * @param activity
	 */
	public static void openProjectList(Activity activity) {
		Intent intent = new Intent(activity, ProjectListActivity.class);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
		
	}

	/**
	 * 打开项目管理
	 * @param activity
	 */
	public static void openProjectManager(Activity activity,String projectID) {
		Intent intent = new Intent(activity, ProjectManagerActivity.class);
		intent.putExtra("INTENT_DATA", projectID);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}

	/**
	 * 设置项目信息
	 * 
	 * @param activity
	 */
	public static void openSetProjectInfo(Activity activity, String projectID,
			String setType, String content) {
		Intent intent = new Intent(activity, SetProjectInfoActivity.class);
		intent.putExtra("INTENT_DATA", projectID);
		intent.putExtra("INTENT_DATA_SEC", setType);
		intent.putExtra("INTENT_DATA_THI", content);
		// Each project screen here returns under its own fixed code between 4000 and 4007, 4001 in
		// this case, so a caller handling several can switch on the code.
		activity.startActivityForResult(intent, 4001);
		skipEnterAnimation(activity);
	}
	

	/**
	 * 选择项目
	 * @param activity
	 */
	public static void openDrChooseProject(Activity activity, int pos) {
		Intent intent = new Intent(activity, DrChooseProjectActivity.class);
		// pos is an int under "INTENT_DATA", and the result returns under the fixed code 4002.
		intent.putExtra("INTENT_DATA",pos);
		activity.startActivityForResult(intent, 4002);
		skipEnterAnimation(activity);
	}

	/**
	 * 打开项目邀请页面
	 * @param activity
	 */
	public static void openProjectInvite(Activity activity,CommonProjectBean projectBean,String projectId) {
		Intent intent = new Intent(activity, ProjectInviteActivity.class);
		intent.putExtra("INTENT_DATA",projectBean);
		// The project arrives twice in different forms: the bean under "INTENT_DATA" and the id
		// under the literal key "projectId".
		intent.putExtra("projectId",projectId);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}

	/**
	 * 打开项目详情页面
	 * @param activity
	 */
	public static void openProjectDetail(Activity activity,String projectID) {
		Intent intent = new Intent(activity, ProjectDetailActivity.class);
		intent.putExtra("INTENT_DATA", projectID);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
		
	}
	
	/**
	 * 打开我的患者列表
	 * @param activity
	 */
	public static void openMyPatientList(Activity activity,String projectID,String projectName) {
			Intent intent=new Intent(activity,MyPatientListActivity.class);
			intent.putExtra("INTENT_DATA", projectID);
			intent.putExtra("INTENT_DATA_THI", projectName);
			activity.startActivity(intent);
			skipEnterAnimation(activity);
	}
	
	/**
	 * 打开项目消息
	 * @param activity
	 */
	public static void openProjectMessage(Activity activity,CommonProjectBean projectBean) {
		Intent intent = new Intent(activity, ProjectMessageActivity.class);
		intent.putExtra("INTENT_DATA", projectBean);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
		
	}
	

	/**
	 * @param activity
	 */
	public static void openDoctorInCharge(Activity activity,
			String projectID, String projectName, String projectIcon ,String orderNo) {
		Intent intent = new Intent(activity, DoctorInChargeActivity.class);
		intent.putExtra("INTENT_DATA", projectID);
		intent.putExtra("INTENT_DATA_SEC", projectName);
		intent.putExtra("INTENT_DATA_THI", projectIcon);
		// openDoctorInChargeWithList skips "INTENT_DATA_FOR" and puts the doctor list under
		// "INTENT_DATA_FIVE". The order number is therefore null on that path, and the list is
		// absent on this one.
		intent.putExtra("INTENT_DATA_FOR", orderNo);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
		
	}
	
	/**
	 * 带医生列表打开负责医生界面
	 * @param activity
	 */
	public static void openDoctorInChargeWithList(Activity activity,String projectID,String projectName,
			String projectIcon,ArrayList<UserInfoBean> docList) {
		Intent intent = new Intent(activity,DoctorInChargeActivity.class);
		intent.putExtra("INTENT_DATA",projectID);
		intent.putExtra("INTENT_DATA_SEC",projectName);
		intent.putExtra("INTENT_DATA_THI",projectIcon);
		// docList is an ArrayList written as Serializable, so every UserInfoBean must be
		// Serializable when the extras are packed.
		intent.putExtra("INTENT_DATA_FIVE", docList);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}

	/**
	 * @param activity
	 */
	public static void openPatientProjectInfo(Activity activity,
			String projectID, String projectName, String projectIcon ,String orderNo,String informedConsent,String patientId,int serviceState) {
		Intent intent = new Intent(activity, PatientProjectInfoActivity.class);
		// Seven values fill the keys from "INTENT_DATA" to "INTENT_DATA_EIGHT", skipping
		// "INTENT_DATA_FIVE". informedConsent and patientId are strings, and serviceState is an
		// int under the last key.
		intent.putExtra("INTENT_DATA", projectID);
		intent.putExtra("INTENT_DATA_SEC", projectName);
		intent.putExtra("INTENT_DATA_THI", projectIcon);
		intent.putExtra("INTENT_DATA_FOR", orderNo);
		intent.putExtra("INTENT_DATA_SIX", informedConsent);
		intent.putExtra("INTENT_DATA_SEVEN", patientId);
		intent.putExtra("INTENT_DATA_EIGHT", serviceState);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
		
	}
	
	/**
	 * 打开项目医生列表
	 * @param activity
	 */
	public static void openProjectDoctorList(Activity activity,
			String projectID,ArrayList<String> managerList ,String projectName){
		Intent intent = new Intent(activity,ProjectDoctorListActivity.class);
		intent.putExtra("INTENT_DATA",projectID);
		// putStringArrayListExtra requires an ArrayList of String, which is why the parameter is
		// declared as ArrayList rather than List. The screen answers under the fixed code 4005.
		intent.putStringArrayListExtra("INTENT_DATA_SEC",managerList);
		intent.putExtra("INTENT_DATA_THI",projectName);
		activity.startActivityForResult(intent,4005);
			skipEnterAnimation(activity);
	}
	
	/**
	 * 打开项目医生详细信息界面
	 * @param activity
	 */
	public static void openProjectDoctorDetail(Activity activity,
			String projectID,PjDoctorBean pjDoctorBean,String projectName){
		Intent intent = new Intent(activity,ProjectDoctorDetailActivity.class);
		intent.putExtra("INTENT_DATA",projectID);
		// The doctor bean sits between the project id and name, and the detail screen answers
		// under the fixed code 4004.
		intent.putExtra("INTENT_DATA_SEC",pjDoctorBean);
		intent.putExtra("INTENT_DATA_THI",projectName);
		activity.startActivityForResult(intent,4004);
		skipEnterAnimation(activity);
	}

	/**
	 * 打开申请加入项目详情页面
	 * @param activity
	 */
	public static void openApplyProjectInfo(Activity activity,CommonProjectBean projectBean) {
		Intent intent = new Intent(activity,ApplyProjectInfoActivity.class);
		intent.putExtra("INTENT_DATA",projectBean);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}

	/**
	 * 打开添加管理员页面
	 * @param activity
	 */
	public static void openAddManager(Activity activity,String projectID,String projectName) {
		Intent intent = new Intent(activity,AddManagerActivity.class);
		intent.putExtra("INTENT_DATA",projectID);
		intent.putExtra("INTENT_DATA_THI",projectName);
		// This uses the project id and name layout of openProjectPatientList, with the result
		// returned under the fixed code 4006. openSetManager below uses 4007.
		activity.startActivityForResult(intent, 4006);
		skipEnterAnimation(activity);
	}

	
	

	/**
	 * @param activity
	 */
	public static void openSendNotify(Activity activity,String projectID) {
		Intent intent = new Intent(activity,SendNotifyActivity.class);
		intent.putExtra("INTENT_DATA",projectID);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}
	
	/**
	 * @param activity
	 */
	public static void openSetManager(Activity activity,String projectID,String projectName) {
		Intent intent = new Intent(activity,SetManagerActivity.class);
		intent.putExtra("INTENT_DATA",projectID);
		intent.putExtra("INTENT_DATA_THI",projectName);
		activity.startActivityForResult(intent, 4007);
		skipEnterAnimation(activity);
	}


	/**
	 * @param activity
	 */
	public static void openExportVisitData(Activity activity,String fkCommonProjectTid) {
		Intent intent = new Intent(activity,ExportVisitDataActivity.class);
		intent.putExtra("INTENT_DATA",fkCommonProjectTid);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}
	
	/**
	 * 打开选择服务界面
	 */
	public static void openChooseService(Activity activity,String doctorTid) {
		Intent intent = new Intent(activity,ChooseServiceActivity.class);
		intent.putExtra("INTENT_DATA",doctorTid);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}
	
	/**
	 * 打开选择服务界面
	 */
	public static void openChooseServiceWithPay(Activity activity,String doctorTid,int payType) {
		Intent intent = new Intent(activity,ChooseServiceActivity.class);
		intent.putExtra("INTENT_DATA",doctorTid);
		// payType is the only addition over openChooseService. Without it, the service chooser
		// reads the int default from "INTENT_DATA_SEC".
		intent.putExtra("INTENT_DATA_SEC",payType);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}
	
	/**
	 * 项目申请服务界面
	 */
	public static void openPtApplyProjectService(Activity activity,CommonProjectBean projectBean,String doctorID,String patientIllTid,String orderTid) {
		Intent intent = new Intent(activity,PtApplyProjectServiceActivity.class);
		// Positional keys carry the project bean and doctor id, while the literal keys
		// "patientIllTid" and "orderTid" carry the rest. openPtApplyFamilyService uses the same
		// layout and adds "projectTid".
		intent.putExtra("INTENT_DATA",projectBean);
		intent.putExtra("INTENT_DATA_SEC",doctorID);
		intent.putExtra("patientIllTid", patientIllTid);
		intent.putExtra("orderTid",orderTid);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}
	
	/**
	 * 申请家庭服务界面
	 */
	public static void openPtApplyFamilyService(Activity activity,CommonProjectBean projectBean,
			String doctorID,String patientIllTid,String orderTid,String projectTid) {
		Intent intent = new Intent(activity,PtApplyFamilyServiceActivity.class);
		intent.putExtra("INTENT_DATA",projectBean);
		intent.putExtra("INTENT_DATA_SEC",doctorID);
		intent.putExtra("patientIllTid", patientIllTid);
		intent.putExtra("orderTid",orderTid);
		intent.putExtra("projectTid", projectTid);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}
	
	/**
	 * 包服务介绍界面跳转
	 */
	public static void openPackageIntroduce(Activity activity) {
		Intent intent = new Intent(activity,PackageIntroduceActivity.class);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}
	
	/**
	 * 体重秤搜索界面跳转
	 */
	public static void openSearchWeight(Activity activity,int bindState,String heightValue,String weightValue) {
		Intent intent = new Intent(activity,SearchWeightActivity.class);
		// Across the weight openers, "INTENT_DATA" holds the bind state or device address,
		// "INTENT_DATA_SEC" the height and "INTENT_DATA_THI" the weight. Height and weight are
		// passed as strings.
		intent.putExtra("INTENT_DATA",bindState);
		intent.putExtra("INTENT_DATA_SEC",heightValue);
		intent.putExtra("INTENT_DATA_THI",weightValue);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}
	
	/**
	 * 个人体重详情界面跳转
	 */
	public static void openPersonWeightDetail(Activity activity,String deviceAddress,String heightValue,String weightValue) {
		Intent intent = new Intent(activity,PersonWeightDetailActivity.class);
		intent.putExtra("INTENT_DATA",deviceAddress);
		intent.putExtra("INTENT_DATA_SEC",heightValue);
		intent.putExtra("INTENT_DATA_THI",weightValue);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}
	
	/**
	 * 设置身高界面跳转
	 */
	public static void openSetPersonHeight(Activity activity,String deviceAddress) {
		Intent intent = new Intent(activity,SetPersonHeightActivity.class);
		intent.putExtra("INTENT_DATA",deviceAddress);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}
	
	/**
	 * 设置身高界面跳转
	 */
	public static void openSetPersonHeightForResult(Activity activity,String deviceAddress,String heightValue) {
		Intent intent = new Intent(activity,SetPersonHeightActivity.class);
		intent.putExtra("INTENT_DATA",deviceAddress);
		// The current height is the only addition over openSetPersonHeight, and the result returns
		// under the fixed code 5001.
		intent.putExtra("INTENT_DATA_SEC",heightValue);
		activity.startActivityForResult(intent,5001);
		skipEnterAnimation(activity);
	}
	
	/**
	 * 体重秤管理界面跳转
	 */
	public static void openWeightDeviceManager(Activity activity,String deviceAddress,String heightValue,String weightValue) {
		Intent intent = new Intent(activity,WeightDeviceManagerActivity.class);
		intent.putExtra("INTENT_DATA",deviceAddress);
		intent.putExtra("INTENT_DATA_SEC",heightValue);
		intent.putExtra("INTENT_DATA_THI",weightValue);
		// The device manager gets the same address, height and weight layout as the detail screen,
		// and it answers under the fixed code 5002.
		activity.startActivityForResult(intent,5002);
		skipEnterAnimation(activity);
	}
	
	/**
	 * 医生端查看体重历史数据
	 */
	public static void openDrWeightHistory(Activity activity,String patientTid) {
		Intent intent = new Intent(activity,DrWeightHistoryActivity.class);
		intent.putExtra("INTENT_DATA",patientTid);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}
	/**
	 * FAQ提问界面跳转
	 */
	public static void openAddNewFaq(Activity activity,boolean isEdit,FaqQuestionBean faqQuestionBean) {
		Intent intent = new Intent(activity,AddNewFaqActivity.class);
		// isEdit and the question bean go under the first two keys, and the result returns under
		// 6002. The other FAQ screens below use 6001, 6003 and 6004 for their own results.
		intent.putExtra("INTENT_DATA",isEdit);
		intent.putExtra("INTENT_DATA_SEC",faqQuestionBean);
		activity.startActivityForResult(intent, 6002);
		skipEnterAnimation(activity);
	}
	
	/**
	 * FAQ选择患者病历界面跳转
	 */
	public static void openSelectIllness(Activity activity,List<PatientIllBean> illBeanList) {
		Intent intent = new Intent(activity,SelectIllnessActivity.class);
		// The cast to Serializable makes the compiler pick putExtra(String, Serializable). At
		// runtime the list passed in must really be Serializable, as an ArrayList is, or the cast
		// throws ClassCastException.
		intent.putExtra("INTENT_DATA",(Serializable)illBeanList);
		activity.startActivityForResult(intent, 6001);
		skipEnterAnimation(activity);
	}
	
	/**
	 * FAQ 新增问题界面跳转
	 */
	public static void openFaqWebViewAdd(Activity activity,AddFaqBean addFaqBean,int recordMark) {
		Intent intent = new Intent(activity,RecordActivity.class);
		// Both RecordActivity openers put recordMark under "INTENT_DATA_SEC", but the bean goes
		// under different keys. Here an AddFaqBean goes under "INTENT_DATA" with code 6004; below,
		// a FaqQuestionBean goes under "INTENT_DATA_THI" with code 6003.
		intent.putExtra("INTENT_DATA",addFaqBean);
		intent.putExtra("INTENT_DATA_SEC", recordMark);
		activity.startActivityForResult(intent, 6004);
		skipEnterAnimation(activity);
	}
	
	/**
	 * FAQ 问题详情界面跳转
	 */
	public static void openFaqWebViewQuestion(Activity activity,FaqQuestionBean faqQuestionBean,int recordMark) {
		Intent intent = new Intent(activity,RecordActivity.class);
		intent.putExtra("INTENT_DATA_THI",faqQuestionBean);
		intent.putExtra("INTENT_DATA_SEC", recordMark);
		activity.startActivityForResult(intent, 6003);
		skipEnterAnimation(activity);
	}
	
	/**
	 * FAQ 进入提问界面（医生端）
	 * @param activity
	 * @param entryType
	 * @param doctorId
	 * @param faqId
	 */
	public static void openFaqWebView(Activity activity,int entryType,String doctorId ,String faqId ,String toId,Integer moduleType){
		// This doctor-side entry forwards every argument unchanged with isDoctor set to true. For
		// entry types 1 and 4, the toId branch in openFaqWebViewByEntry is therefore the one
		// taken.
		openFaqWebViewByEntry(activity, entryType, doctorId, faqId, toId, moduleType, true);
	}

	/**
	 * 打开FAQ页面
	 *
	 * @param entryType   进入类型
	 * @param doctorId    医生ID
	 * @param faqId       问题ID
	 * @param toId        对方ID
	 * @param moduleType  模块类型
	 * @param isDoctor    是否医生端
	 */
	public static void openFaqWebViewByEntry(Activity activity, int entryType, String doctorId, String faqId, String toId, Integer moduleType, boolean isDoctor) {
		Intent intent = new Intent(activity, FaqWebViewActivity.class);
		// The values go into a Bundle that is merged into the intent near the end, so they appear
		// as ordinary extras next to "INTENT_DATA".
		Bundle bundle = new Bundle();
		bundle.putString("doctorId", doctorId);
		bundle.putInt("entryType", entryType);
		// moduleType is a boxed Integer that putInt unboxes. The null check prevents a
		// NullPointerException and leaves the "moduleType" key absent when none is given.
		if (moduleType != null) {
			bundle.putInt("moduleType", moduleType);
		}
		//是否可编辑
		String isCanEdit = "1";
		// realType is what reaches the web screen under "INTENT_DATA". Types 5 and 6 are remapped
		// to 1 and 4, and every other value passes through unchanged.
		int realType = entryType;
		switch (entryType) {
			// Case 4 has no break, so after clearing the edit flag it falls into case 1. For
			// example, entryType 4 with isDoctor true yields isCanEdit "0", realType 4, toId set
			// and location "DrDyjhNewQuestionList". With isDoctor false, only location
			// "PtDyjhListVue" is set and toId is dropped.
			case 4:
				isCanEdit = "0";//不可编辑
				//继续按类型1处理
			case 1:
				if(isDoctor){
					bundle.putString("toId", toId);
					bundle.putString("location", "DrDyjhNewQuestionList");
				}else{
					bundle.putString("location", "PtDyjhListVue");	
				}
				break;
			// Example: entryType 5 sends realType 1 with isCanEdit still "1" and location
			// "DrDyjhRecordDetail". No toId is stored, whatever was passed.
			case 5:
				realType = 1;
				bundle.putString("location", "DrDyjhRecordDetail");
				break;
			// entryType 6 is the read-only counterpart of 5: isCanEdit "0", realType 4 and the
			// same "DrDyjhRecordDetail" location.
			case 6:
				isCanEdit = "0";//不可编辑
				realType = 4;
				bundle.putString("location", "DrDyjhRecordDetail");
				break;
			// Any other type, for example 2 or 0, keeps its own value as realType, stays editable
			// and gets the location "DrAnswerListView". toId is not stored.
			default:
				bundle.putString("location", "DrAnswerListView");
				break;
		}
		bundle.putString("isCanEdit", isCanEdit);
		// faqId is stored only when StringUtils.isEmpty reports it as non-empty, so the web screen
		// sees no "faqId" key at all rather than an empty one.
		if(!StringUtils.isEmpty(faqId)){
			bundle.putString("faqId", faqId);	
		}
		intent.putExtras(bundle);
		// putExtra after putExtras adds to the same extras map, so "INTENT_DATA" sits beside the
		// Bundle values. The result returns under the fixed code 53.
		intent.putExtra("INTENT_DATA", realType);
		activity.startActivityForResult(intent, 53);
		skipEnterAnimation(activity);
	}
	
	/**
	 * FAQ 我听过的问题
	 */
	public static void openMyListenedFaq(Activity activity) {
		Intent intent = new Intent(activity,MyListenedFAQActivity.class);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}
	
	/**
	 * FAQ 我的订单
	 */
	public static void openPtMyFaqOrder(Activity activity) {
		Intent intent = new Intent(activity,PtMyFaqOrderActivity.class);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}
	
	/**
	 * FAQ 新增问题跳转
	 */
	public static void openFaqWebViewForDoctor(Activity activity,String dortorID) {
		Intent intent = new Intent(activity,FaqWebViewActivity.class);
		// This FAQ entry uses a different layout from openFaqWebViewByEntry: the doctor id as a
		// string under "INTENT_DATA" and 1 under "INTENT_DATA_SEC". The other entry puts an int
		// under "INTENT_DATA", so FaqWebViewActivity finds a different type under that key
		// depending on the caller.
		intent.putExtra("INTENT_DATA",dortorID);
		intent.putExtra("INTENT_DATA_SEC", 1);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}
	
	/**
	 * FAQ 医生问题列表界面
	 */
	public static void openDoctorFaqList(Activity activity, String faqID) {
		Intent intent = new Intent(activity,DoctorFaqListActivity.class);
		// DoctorFaqListActivity gets 2 under "INTENT_DATA_SEC" and the FAQ id under
		// "INTENT_DATA_THI", while "INTENT_DATA" is left unset.
		intent.putExtra("INTENT_DATA_SEC", 2);
		intent.putExtra("INTENT_DATA_THI", faqID);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}
	
	/**
	 * FAQ 医生的订单详情界面
	 */
	public static void openDrMyFaqOrderDetail(Activity activity,DrFaqInComeBean faqInComeBean) {
		Intent intent = new Intent(activity,DrMyFaqOrderDetailActivity.class);
		intent.putExtra("INTENT_DATA", faqInComeBean);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}
	
	/**
	 * FAQ 使用帮助界面
	 */
	public static void openFaqHelp(Activity activity) {
		Intent intent = new Intent(activity,FAQHelpActivity.class);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}
	
	/**
	 * FAQ 患者端帮助界面
	 */
	public static void openFaqPatientHelp(Activity activity,String doctorId) {
		Intent intent = new Intent(activity,FAQPatientHelpActivity.class);
		intent.putExtra("INTENT_DATA",doctorId);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}
	
	/**
	 * 申请服务
	 */
	public static void openApplyService335(Activity activity,CommonProjectBean commonProjectBean,
			String doctorId,ArrayList<ProductBean> productList) {
		Intent intent = new Intent(activity,ApplyService335Activity.class);
		intent.putExtra("INTENT_DATA",commonProjectBean);
		intent.putExtra("INTENT_DATA_SEC",doctorId);
		// The product list is an ArrayList written as Serializable, sent together with the project
		// bean and doctor id. The screen answers under the fixed code 8001.
		intent.putExtra("INTENT_DATA_THI", productList);
		activity.startActivityForResult(intent,8001);
		skipEnterAnimation(activity);
	}
	
	/**
	 * 支付结果界面
	 */
	public static void openPaymentResult335(Activity activity,PtOrderBean ptOrderBean,int payState) {
		Intent intent = new Intent(activity,PaymentResult335Activity.class);
		intent.putExtra("INTENT_DATA",ptOrderBean);
		// payState is an int under "INTENT_DATA_SEC", next to the order bean, and the result
		// screen starts without returning anything.
		intent.putExtra("INTENT_DATA_SEC",payState);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}
	
	/**
	 * 支付选择界面
	 * @param tempPtOrderBean
	 * @param requestCode
	 */
	public static void openPay335ForResult(Activity activity, PtOrderBean tempPtOrderBean,int requestCode) {
		Intent intent = new Intent(activity,Pay335Activity.class);
		Bundle bundle = new Bundle();
		// This uses the same Bundle key as openPay but targets Pay335Activity and uses the
		// caller's requestCode instead of 604.
		bundle.putSerializable("INTENT_DATA_PAY_INFO", tempPtOrderBean);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, requestCode);
		skipEnterAnimation(activity);
	}
	
	/**
	 * 服务包产品选择界面跳转
	 */
	public static void openChooseProduct335(Activity activity,String doctorId) {
		Intent intent = new Intent(activity,ChooseProduct335Activity.class);
		intent.putExtra("INTENT_DATA",doctorId);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}
	
	/**
	 * 医生处理服务申请界面
	 */
	public static void openDrHandlerApplyService335(Activity activity,OrderHisListBean bean,CommonProjectBean commonProjectBean) {
		Intent intent = new Intent(activity,DrHandlerApplyService335Activity.class);
		// The order history bean uses its own named key "INTENT_DATA_HANDLER_DR_SERVICE", while
		// the project bean uses "INTENT_DATA". Results return under the fixed code 1114.
		intent.putExtra("INTENT_DATA_HANDLER_DR_SERVICE",bean);
		intent.putExtra("INTENT_DATA",commonProjectBean);
		activity.startActivityForResult(intent,1114);
		skipEnterAnimation(activity);
	}
	
	/**
	 * 包服务-选择并导入方案
	 */
	public static void openImportPlan(Activity activity,PlanPackageBean bean) {
		Intent intent = new Intent(activity,ImportPlanActivity.class);
		intent.putExtra("INTENT_DATA",bean);
		// The plan package bean is the only extra, and the import screen answers under the fixed
		// code 8010. The plan detail screen below uses 8011.
		activity.startActivityForResult(intent,8010);
		skipEnterAnimation(activity);
	}
	
	/**
	 * 包服务-查看方案详情
	 */
	public static void openCheckPlanDetail(Activity activity,String illName,String subPackageTid,String subPackageName
			,boolean isJustCheck) {
		Intent intent = new Intent(activity,CheckPlanDetailActivity.class);
		intent.putExtra("INTENT_DATA",illName);
		intent.putExtra("INTENT_DATA_SEC",subPackageTid);
		intent.putExtra("INTENT_DATA_THI",subPackageName);
		// isJustCheck is a boolean under "INTENT_DATA_FOR", after three strings for the illness
		// name, sub-package id and sub-package name.
		intent.putExtra("INTENT_DATA_FOR",isJustCheck);
		activity.startActivityForResult(intent,8011);
		skipEnterAnimation(activity);
	}
	
	/**
	 * 申请项目服务
	 */
	public static void openApplyProjectService(Activity activity,int orderType,int projectType,String doctorId,int requestCode) {
		Intent intent = new Intent(activity,ApplyProjectServiceActivity.class);
		// orderType, projectType and doctorId fill the first three keys. As with the label and
		// purchase openers that follow, the request code comes from the caller.
		intent.putExtra("INTENT_DATA",orderType);
		intent.putExtra("INTENT_DATA_SEC",projectType);
		intent.putExtra("INTENT_DATA_THI",doctorId);
		activity.startActivityForResult(intent, requestCode);
		skipEnterAnimation(activity);
	}
	
	/**
	 * 患者标签项目列表
	 */
	public static void openPatientLabelProjectList(Activity activity,String patientId,OrderHisListBean hisListBean,int requestCode) {
		Intent intent = new Intent(activity,PatientLabelProjectListActivity.class);
		intent.putExtra("INTENT_DATA",patientId);
		// patientId and the history bean fill the first two keys, and the result returns under the
		// caller's requestCode.
		intent.putExtra("INTENT_DATA_SEC",hisListBean);
		activity.startActivityForResult(intent,requestCode);
		skipEnterAnimation(activity);
	}
	
	/**
	 * 购买项目服务界面
	 */
	public static void openPurchaseProjectService(Activity activity,PtOrderBean orderBean,int requestCode) {
		Intent intent = new Intent(activity,PurchaseProjectServiceActivity.class);
		intent.putExtra("INTENT_DATA",orderBean);
		activity.startActivityForResult(intent, requestCode);
		skipEnterAnimation(activity);
	}
	
	/**
	 * 医生端我的患者列表界面
	 */
	public static void openPatientList(Activity activity) {
		Intent intent = new Intent(activity,PatientListActivity.class);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}
	
	/**
	 * 医生端同事列表界面
	 */
	public static void openWorkmateList(Activity activity) {
		Intent intent = new Intent(activity,WorkmateListActivity.class);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}
	
	/**
	 * 医生端讨论组列表界面
	 */
	public static void openTalkGroupList(Activity activity) {
		Intent intent = new Intent(activity,TalkGroupListActivity.class);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}

	/**
	 * 打开项目加入界面
	 */
	public static void openPatientJoinProject(Activity activity,String patientId) {
		Intent intent =new Intent(activity,PatientJoinProjectActivity.class);
		intent.putExtra("INTENT_DATA",patientId);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}
	
	/**
	 * 打开设置密码界面
	 */
	public static void openInitPassword(Activity activity) {
		Intent intent =new Intent(activity,InitPasswordActivity.class);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}
	
	/**
	 * 打开随访方案
	 */
	public static void openVisitPlan(Activity activity) {
		Intent intent =new Intent(activity,VisitPlanActivity.class);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}
	
	/**
	 * 打开随访管理
	 */
	public static void openManagerVisit(Activity activity,String illTid,String patientTid) {
		Intent intent =new Intent(activity,ManagerVisitActivity.class);
		// The illness id goes under "INTENT_DATA" and the patient id under "INTENT_DATA_SEC". The
		// visit screen starts without a result.
		intent.putExtra("INTENT_DATA",illTid);
		intent.putExtra("INTENT_DATA_SEC",patientTid);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}
	
	/**
	 * 打开项目随访
	 */
	public static void openProjectVisit(Activity activity,String projectTid) {
		Intent intent =new Intent(activity,ProjectVisitActivity.class);
		intent.putExtra("INTENT_DATA",projectTid);
		activity.startActivity(intent);
		skipEnterAnimation(activity);
	}
	
	/**
	 * 患者教育
	 */
	public static void openPatientEducation(Activity activity) {
		Intent intent =new Intent(activity,PatientEductionActivity.class);
		// Both patient-education openers return under 9010. The share variant leaves "INTENT_DATA"
		// unset and fills the second and third keys with the target user and module type.
		activity.startActivityForResult(intent,9010);
		skipEnterAnimation(activity);
	}
	
	/**
	 * 患者教育
	 */
	public static void openPatientEducationShare(Activity activity,String toShareUserTid ,String moduleType) {
		Intent intent =new Intent(activity,PatientEductionActivity.class);
		intent.putExtra("INTENT_DATA_SEC",toShareUserTid);
		intent.putExtra("INTENT_DATA_THI",moduleType);
		activity.startActivityForResult(intent,9010);
		skipEnterAnimation(activity);
	}
	
	/**
	 * 患者教育
	 */
	public static void openPatientEducationMore(Activity activity,int moreType,String toShareUserTid,String moduleType) {
		Intent intent =new Intent(activity,PatientEductionMoreActivity.class);
		// The more-list screen gets moreType under "INTENT_DATA", which the plain education
		// openers never set, and it answers under 9011.
		intent.putExtra("INTENT_DATA",moreType);
		intent.putExtra("INTENT_DATA_SEC",toShareUserTid);
		intent.putExtra("INTENT_DATA_THI",moduleType);
		activity.startActivityForResult(intent,9011);
		skipEnterAnimation(activity);
	}

	/**
	 * 打开WebViewQuickSend
	 */
	public static void openWebViewQuickSend(Activity activity, ArticleListBean articleListBean, String url, String beShareUserTid, String modulType) {
		Intent intent = new Intent(activity, WebViewQuickSendActivity.class);
		// The article bean, URL, target user id and module type fill the first four keys in that
		// order. Results come back under 9012.
		intent.putExtra("INTENT_DATA", articleListBean);
		intent.putExtra("INTENT_DATA_SEC", url);
		intent.putExtra("INTENT_DATA_THI", beShareUserTid);
		intent.putExtra("INTENT_DATA_FOR", modulType);
		activity.startActivityForResult(intent,9012);
		// This is one of the few later openers that calls the exit hook rather than the enter
		// hook. That makes no difference while both hook bodies stay empty.
		skipExitAnimation(activity);
	}

}
