/*
 * Central navigation helper. The open methods each build an explicit Intent for one target screen,
 * attach their arguments as extras, and start it with startActivity or startActivityForResult;
 * most then call openActivityStyle or openActivityStyletwo. The close methods finish the calling
 * Activity, optionally set a result first, and may override the transition. Most extras travel
 * under the positional keys INTENT_DATA, INTENT_DATA_SEC, INTENT_DATA_THI, INTENT_DATA_FOR and
 * INTENT_DATA_FIVE, whose value type changes from target to target, so each sender here and its
 * receiving Activity must agree on both key and type. Several launchers use fixed request codes
 * such as 800, 1006 or 1008, which the caller's onActivityResult has to test for.
 */
package com.zalsabex.askdr.common.operator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.activity.contacts.history.dr.PatientHistoryByDrActivity;
import com.zalsabex.askdr.common.activity.contacts.history.pt.NewIllnessCreatActivtiy;
import com.zalsabex.askdr.common.activity.contacts.history.pt.PatientHistoryBySelfActivity;
import com.zalsabex.askdr.common.activity.contacts.patient.PatientGroupManagerActivity;
import com.zalsabex.askdr.common.activity.contacts.patient.PatientGroupMoveActivity;
import com.zalsabex.askdr.common.activity.contacts.patient.PatientSendMoreActivity;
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
import com.zalsabex.askdr.common.activity.main.MainActivity;
import com.zalsabex.askdr.common.activity.medicalroad.activity.DoctorDiscussDetailActivity;
import com.zalsabex.askdr.common.activity.medicalroad.activity.DoctorSayDetailActivity;
import com.zalsabex.askdr.common.activity.medicalroad.activity.KnowSomethingActivity;
import com.zalsabex.askdr.common.activity.medicalroad.activity.PatientSayDetailActivity;
import com.zalsabex.askdr.common.activity.messages.ChatActivity;
import com.zalsabex.askdr.common.activity.messages.QuiceReplyActivity;
import com.zalsabex.askdr.common.activity.user.AboutActivity;
import com.zalsabex.askdr.common.activity.user.ChangePasswordActivity;
import com.zalsabex.askdr.common.activity.user.ChooseCompanyDeptActivity;
import com.zalsabex.askdr.common.activity.user.ChooseCountryActivity;
import com.zalsabex.askdr.common.activity.user.FeedbackActivity;
import com.zalsabex.askdr.common.activity.user.ForgetPasswordActivity;
import com.zalsabex.askdr.common.activity.user.GuideActivity;
import com.zalsabex.askdr.common.activity.user.IPayActivity;
import com.zalsabex.askdr.common.activity.user.LoginActivity;
import com.zalsabex.askdr.common.activity.user.RegisterActivity;
import com.zalsabex.askdr.common.activity.user.SetBasicInfoActivity;
import com.zalsabex.askdr.common.activity.user.SetUpActivity;
import com.zalsabex.askdr.common.activity.user.StartActivity;
import com.zalsabex.askdr.common.activity.user.WebViewActivity;
import com.zalsabex.askdr.common.activity.user.dr.BalanceAccountsActivity;
import com.zalsabex.askdr.common.activity.user.dr.ChatRecordActivity;
import com.zalsabex.askdr.common.activity.user.dr.ConsumeRecordActivity;
import com.zalsabex.askdr.common.activity.user.dr.DRAddDiseaseActivity;
import com.zalsabex.askdr.common.activity.user.dr.DRAddFriendActivity;
import com.zalsabex.askdr.common.activity.user.dr.DRDetailedInfoActivity;
import com.zalsabex.askdr.common.activity.user.dr.DRDiseaseLabelActivity;
import com.zalsabex.askdr.common.activity.user.dr.DRMoreActivity;
import com.zalsabex.askdr.common.activity.user.dr.DRPatientInfoActivity;
import com.zalsabex.askdr.common.activity.user.dr.DRPatientLabelActivity;
import com.zalsabex.askdr.common.activity.user.dr.DRPersonInfoActivity;
import com.zalsabex.askdr.common.activity.user.dr.DoctorApplyServiceRecordActivity;
import com.zalsabex.askdr.common.activity.user.dr.DoctorAuthActivity;
import com.zalsabex.askdr.common.activity.user.dr.DoctorHandlerApplyServiceActivity;
import com.zalsabex.askdr.common.activity.user.dr.DoctorMyServiceActivity;
import com.zalsabex.askdr.common.activity.user.dr.DoctorQRCodeActivity;
import com.zalsabex.askdr.common.activity.user.dr.DoctorSetDefaultInfoActivity;
import com.zalsabex.askdr.common.activity.user.dr.DoctorWelcomeActivity;
import com.zalsabex.askdr.common.activity.user.dr.ModifyPhoneActivity;
import com.zalsabex.askdr.common.activity.user.dr.MyInComeActivity;
import com.zalsabex.askdr.common.activity.user.dr.MyInComeDetailActivity;
import com.zalsabex.askdr.common.activity.user.dr.ServiceMealActivity;
import com.zalsabex.askdr.common.activity.user.pt.FindADoctorActivity;
import com.zalsabex.askdr.common.activity.user.pt.MyCollectActivity;
import com.zalsabex.askdr.common.activity.user.pt.PTContactsActivity;
import com.zalsabex.askdr.common.activity.user.pt.PTDoctorInviteActivity;
import com.zalsabex.askdr.common.activity.user.pt.PTPersonInfoActivity;
import com.zalsabex.askdr.common.activity.user.pt.PtApplyServiceActivity;
import com.zalsabex.askdr.common.activity.user.pt.PtMyOrderActivity;
import com.zalsabex.askdr.common.activity.user.pt.PtMyServiceActivity;
import com.zalsabex.askdr.common.activity.user.pt.PtSubmitMyServiceActivity;
import com.zalsabex.askdr.common.activity.user.pt.SetNicknameActivity;
import com.zalsabex.askdr.common.activity.user.pt.SystemMessageActivity;
import com.zalsabex.askdr.common.activity.user.pt.TaskRmindAcctivity;
import com.zalsabex.askdr.common.activity.user.pt.XiaoYiFindDoctorActivity;
import com.zalsabex.askdr.common.activity.visit.PublishVisitActivity;
import com.zalsabex.askdr.common.activity.visit.WatchPublishActivity;
import com.zalsabex.askdr.common.activity.visit.WatchPublishForPatientActivity;
import com.zalsabex.askdr.common.activity.zxing.activity.CaptureActivity;
import com.zalsabex.askdr.common.bean.common.CommonTagBean;
import com.zalsabex.askdr.common.bean.contacts.MapBean;
import com.zalsabex.askdr.common.bean.contacts.MemberBean;
import com.zalsabex.askdr.common.bean.contacts.PatientDetailedInfoBean;
import com.zalsabex.askdr.common.bean.contacts.PatientIllBean;
import com.zalsabex.askdr.common.bean.contacts.TalkGroupBean;
import com.zalsabex.askdr.common.bean.history.IllnessListBean;
import com.zalsabex.askdr.common.bean.info.PatientSayBean;
import com.zalsabex.askdr.common.bean.medicalroad.DoctorSayItemBean;
import com.zalsabex.askdr.common.bean.messages.HelpFindDoctorBean;
import com.zalsabex.askdr.common.bean.user.FriendInfoBean;
import com.zalsabex.askdr.common.bean.user.OrderHisListBean;
import com.zalsabex.askdr.common.bean.user.PtOrderBean;
import com.zalsabex.askdr.common.util.H5UrlHelper;
import com.zalsabex.askdr.common.widget.imageScroll.ImagePagerActivity;
import com.zalsabex.askdr.common.widget.selectPhoto.SelectPicActivity;
import com.zalsabex.base.utils.StringUtils;

import de.greenrobot.dao.greendb.dao.CountryRegionsDB;
import de.greenrobot.dao.greendb.dao.UserGroupDB;
import de.greenrobot.dao.greendb.dao.UserInfoDB;

import java.util.ArrayList;

/**
 * Holds no fields or shared state, so every method works only from the arguments it is given.
 */
public class OpenActivityOp {
	/**
	 * The private constructor stops the class from being instantiated; all members are reached
	 * statically.
	 */
	private OpenActivityOp() {
	}
	
	/**
	 * 关闭activity
	 * @param activity
	 */
	public static void closeActivity(Activity activity){
		// finish() is called before overridePendingTransition because Android applies a pending
		// transition only when it is requested right after startActivity or finish. push_right_in
		// animates the screen coming back into view and push_right_out the one closing.
		activity.finish();
		//关闭动画
		activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	/**
	 * Uses the same finish-then-override order as closeActivity. An exit animation id of 0 gives
	 * the closing screen no exit animation, while push_bottom_in plays for the screen that
	 * reappears.
	 */
	public static void closeActivityByBottom(Activity activity){
		activity.finish();
		//关闭动画
		activity.overridePendingTransition(R.anim.push_bottom_in, 0);
	}
	
	/**
	 * 关闭activity并回传数据，无动画
	 * @param activity
	 * @param data
	 */
	public static void closeActivityForResultWithoutStyle(Activity activity,Intent data){
		
		// setResult must run before finish, since the caller's onActivityResult receives the
		// result that is set when the Activity finishes. With null data only RESULT_OK is set, so
		// the caller gets a null Intent; non-null data is attached as given. Every path reports
		// RESULT_OK.
		if(data==null){
			activity.setResult( Activity.RESULT_OK  );
		}else{
			activity.setResult( Activity.RESULT_OK , data );
		}
		activity.finish();
	}
	
	/**
	 * 关闭activity并回传数据
	 * @param activity
	 * @param data
	 */
	public static void closeActivityForResult(Activity activity,Intent data){
		// Sets the result and finishes first, then overrides the transition, which keeps the
		// finish-before-transition order the platform requires.
		closeActivityForResultWithoutStyle(activity, data);
		
		//关闭动画
		activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	/**
	 * 打开activity动画，当前为空实现
	 * @param activity
	 */
	public static void  openActivityStyle(Activity activity){
		
	}
	
	/**
	 * 打开activity动画--------废弃不用
	 * @param activity
	 */
	public static void  openActivityStyletwo(Activity activity){
		
	}
	
	/**
	 * A plain launch with no extras. Like the other launchers it returns right after starting, so
	 * the calling Activity stays on the back stack unless the caller finishes it.
	 */
	public static void openStartActivity(Activity activity) {
		Intent intent = new Intent(activity, StartActivity.class);
		activity.startActivity(intent);
		openActivityStyle(activity);
	}
	
	public static void openGuideActivity(Activity activity) {
		Intent intent = new Intent(activity, GuideActivity.class);
		activity.startActivity(intent);
		openActivityStyle(activity);
	}
	
	/**
	 * Both strings are optional. A null argument still stores its key with a null value, so
	 * getStringExtra in LoginActivity returns null whether the key was passed null or never
	 * written.
	 */
	public static void openLoginActivity(Activity activity,String data,String secdData) {
		Intent intent = new Intent(activity, LoginActivity.class);
		intent.putExtra("INTENT_DATA",data);
		intent.putExtra("INTENT_DATA_SEC",secdData);
		activity.startActivity(intent);
		openActivityStyle(activity);
	}
	
	/**
	 * Sets no extras, so RegisterActivity opens with an empty Intent beyond its component.
	 */
	public static void openRegisterActivity(Activity activity) {
		Intent intent = new Intent(activity,RegisterActivity.class);
		activity.startActivity(intent);
		openActivityStyletwo(activity);
	}
	
	public static void openSetNicknameActivity(Activity activity) {
		Intent intent = new Intent(activity,SetNicknameActivity.class);
		activity.startActivity(intent);
		openActivityStyletwo(activity);
	}
	
	/**
	 * Here INTENT_DATA holds an int (intType) while many other launchers put Strings under the
	 * same key. DoctorSetDefaultInfoActivity must read it with getIntExtra, because getStringExtra
	 * on an int extra yields null.
	 */
	public static void openInformationActivity(Activity activity, int intType, String intFormDesc, String intToDesc) {
		Intent intent = new Intent(activity,DoctorSetDefaultInfoActivity.class);
		intent.putExtra("INTENT_DATA",intType);
		intent.putExtra("INTENT_DATA_SEC",intFormDesc);
		intent.putExtra("INTENT_DATA_THI",intToDesc);
		activity.startActivity(intent);
		openActivityStyletwo(activity);
	}
	
	
	/**
	 * Targets the same ChooseCompanyDeptActivity as openChooseCompanyDeptActivityForResult, but
	 * this overload stores an int country id under INTENT_DATA where that one stores a hospital
	 * name String. The chooser therefore has to accept either type under that key.
	 */
	public static void openChooseCompanyDeptActivity(Activity activity,int requestCode, int countryTid) {
		Intent intent = new Intent(activity,ChooseCompanyDeptActivity.class);
		intent.putExtra("INTENT_DATA",countryTid);
		activity.startActivityForResult(intent, requestCode);
		openActivityStyletwo(activity);
	}
	
	/**
	 * Opens the same SetBasicInfoActivity as openDoctorSetNameActivity, but for a result and with
	 * a third extra. Type and Role are ints under INTENT_DATA and INTENT_DATA_SEC, and the name is
	 * a String under INTENT_DATA_THI.
	 */
	public static void openBasicInfoActivityForResult(Activity activity,int requestCode,int Type, int Role, String userInfoName) {
		Intent intent = new Intent(activity, SetBasicInfoActivity.class);
		intent.putExtra("INTENT_DATA", Type);
		intent.putExtra("INTENT_DATA_SEC", Role);
		intent.putExtra("INTENT_DATA_THI", userInfoName);
		activity.startActivityForResult(intent,requestCode);
		openActivityStyletwo(activity);
	}
	
	/**
	 * Three Strings and a PatientDetailedInfoBean go out in that order. Because extras are
	 * marshalled when the Intent is sent, changes DRMoreActivity makes to its bean do not reach
	 * the caller's instance; any update has to come back through the result under requestCode.
	 */
	public static void openDRMoreActivity(Activity activity,int requestCode,String name,String bookTid,String tid,
			PatientDetailedInfoBean identifierReasonDescDB) {
		Intent intent = new Intent(activity, DRMoreActivity.class);
		intent.putExtra("INTENT_DATA", name);
		intent.putExtra("INTENT_DATA_SEC", bookTid);
		intent.putExtra("INTENT_DATA_THI", tid);
		intent.putExtra("INTENT_DATA_FOR", identifierReasonDescDB);
		activity.startActivityForResult(intent,requestCode);
		openActivityStyletwo(activity);
	}
	
	
	/**
	 * Sets no extras and returns immediately; the caller's screen stays beneath
	 * DoctorWelcomeActivity.
	 */
	public static void openDoctorWelcomeActivity(Activity activity) {
		Intent intent = new Intent(activity, DoctorWelcomeActivity.class);
		activity.startActivity(intent);
		openActivityStyletwo(activity);
	}
	
	/**
	 * This overload sends two Strings, hospital and department names, under INTENT_DATA and
	 * INTENT_DATA_SEC; compare the int country id that openChooseCompanyDeptActivity places under
	 * INTENT_DATA.
	 */
	public static void openChooseCompanyDeptActivityForResult(Activity activity,int requestCode,String HospitalName,String deptName) {
		Intent intent = new Intent(activity,ChooseCompanyDeptActivity.class);
		intent.putExtra("INTENT_DATA",HospitalName);
		intent.putExtra("INTENT_DATA_SEC", deptName);
		activity.startActivityForResult(intent, requestCode);
		openActivityStyletwo(activity);
	}
	
	/**
	 * Sets no flags, so MainActivity is pushed on top of the current task and the screens below it
	 * are kept.
	 */
	public static void openMainActivity(Activity activity) {
		Intent intent = new Intent(activity, MainActivity.class);
		activity.startActivity(intent);
		openActivityStyletwo(activity);
	}
	
	/**
	 * Only the Chinese country name is set on a fresh CountryRegionsDB, so the chooser sees every
	 * other field at its default value. The request code is also copied into INTENT_DATA_SEC so
	 * the chooser can tell which request it answers, and the bare name is repeated as a String
	 * under INTENT_DATA_THI.
	 */
	public static void openCountryActivityForResult(Activity activity,int requestCode,String countryName) {
		CountryRegionsDB db = new CountryRegionsDB();
		db.setCountry_zh_name(countryName);
		Intent intent = new Intent(activity,ChooseCountryActivity.class);
		intent.putExtra("INTENT_DATA",db);
		intent.putExtra("INTENT_DATA_SEC", requestCode);
		intent.putExtra("INTENT_DATA_THI", countryName);
		activity.startActivityForResult(intent, requestCode);
		openActivityStyletwo(activity);
	}
	
	
	
	/**
	 * The URL is resolved from webViewType through H5UrlHelper before the Intent is built. The
	 * type itself is also stored under INTENT_DATA so WebViewActivity can tell which page kind it
	 * shows; callers that already hold a URL use the common or scan variants instead.
	 */
	public static void openWebViewActivity(Activity activity,String webViewType,String title) {
		String url = H5UrlHelper.getH5Url(activity,webViewType);
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra("INTENT_DATA",webViewType);
		intent.putExtra("INTENT_DATA_SEC", url);
		intent.putExtra("INTENT_DATA_THI", title);
		activity.startActivity(intent);
		openActivityStyletwo(activity);
	}
	
	
	/**
	 * Leaves INTENT_DATA unset, so WebViewActivity receives no page type, only the URL and title.
	 * The parameters are title then url, the reverse of openScanWebViewActivity.
	 */
	public static void openWebViewCommonActivity(Activity activity,String title,String url) {
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra("INTENT_DATA_SEC", url);
		intent.putExtra("INTENT_DATA_THI", title);
		activity.startActivity(intent);
		openActivityStyletwo(activity);
	}
	
	/**
	 * Builds exactly the Intent that openWebViewCommonActivity builds; only the parameter order
	 * differs (url first), so mixing up the two callers' argument order would show the URL as the
	 * title.
	 */
	public static void openScanWebViewActivity(Activity activity,String url,String title) {
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra("INTENT_DATA_SEC", url);
		intent.putExtra("INTENT_DATA_THI", title);
		activity.startActivity(intent);
		openActivityStyletwo(activity);
	}
	
	
	/**
	 * The phone number is passed as a String under INTENT_DATA; no result is requested.
	 */
	public static void openChangePasswordActivity(Activity activity,String telNo) {
		Intent intent = new Intent(activity, ChangePasswordActivity.class);
		intent.putExtra("INTENT_DATA",telNo);
		activity.startActivity(intent);
		openActivityStyletwo(activity);
	}
	
	
	
	/**
	 * requestCode serves both as the result code and as an int under INTENT_DATA_SEC, so
	 * ModifyPhoneActivity can vary its behaviour by which request opened it.
	 */
	public static void openModifyPhoneActivity(Activity activity,String Desc,int requestCode) {
		Intent intent = new Intent(activity, ModifyPhoneActivity.class);
		intent.putExtra("INTENT_DATA",Desc);
		intent.putExtra("INTENT_DATA_SEC", requestCode);
		activity.startActivityForResult(intent, requestCode);
		openActivityStyletwo(activity);
	}
	
	
	/**
	 * No extras and no result; settings changes are not reported back to the caller through this
	 * launch.
	 */
	public static void openSetUpActivity(Activity activity) {
		Intent intent = new Intent(activity, SetUpActivity.class);
		activity.startActivity(intent);
		openActivityStyletwo(activity);
	}
	
	/**
	 * Four extras, in order: an int type, two Strings and an int under INTENT_DATA_FOR. This
	 * int/String pattern per key must match how FeedbackActivity reads them.
	 */
	public static void openFeedbackActivityForResult(Activity activity,int requestCode,int intType,String intFormDesc,String intToDesc,int intForInt) {
		Intent intent = new Intent(activity, FeedbackActivity.class);
		intent.putExtra("INTENT_DATA",intType);
		intent.putExtra("INTENT_DATA_SEC", intFormDesc);
		intent.putExtra("INTENT_DATA_THI", intToDesc);
		intent.putExtra("INTENT_DATA_FOR", intForInt);
		activity.startActivityForResult(intent, requestCode);
		openActivityStyletwo(activity);
	}
	
	public static void openAboutActivity(Activity activity) {
		Intent intent = new Intent(activity, AboutActivity.class);
		activity.startActivity(intent);
		openActivityStyletwo(activity);
	}
	
	/**
	 * Opens SetBasicInfoActivity without a result and without INTENT_DATA_THI, so that screen
	 * reads a null name here and has no onActivityResult path back to this caller.
	 */
	public static void openDoctorSetNameActivity(Activity activity, int intType, int intRole) {
		Intent intent = new Intent(activity, SetBasicInfoActivity.class);
		intent.putExtra("INTENT_DATA",intType);
		intent.putExtra("INTENT_DATA_SEC", intRole);
		activity.startActivity(intent);
		openActivityStyletwo(activity);
	}
	
	/**
	 * The single String under INTENT_DATA is the only input ForgetPasswordActivity receives from
	 * here.
	 */
	public static void openForgetPasswordActivity(Activity activity,String strData) {
		Intent intent = new Intent(activity,ForgetPasswordActivity.class);
		intent.putExtra("INTENT_DATA",strData);
		activity.startActivity(intent);
		openActivityStyletwo(activity);
	}
	
	public static void openDRPersonInfoActivity(Activity activity) {
		Intent intent = new Intent(activity, DRPersonInfoActivity.class);
		activity.startActivity(intent);
		openActivityStyletwo(activity);
	}
	
	/**
	 * Sets no extras; whatever PTPersonInfoActivity changes is reported only through the result
	 * under requestCode.
	 */
	public static void openPTPersonInfoActivityForResult(Activity activity,int requestCode) {
		Intent intent = new Intent(activity, PTPersonInfoActivity.class);
		activity.startActivityForResult(intent,requestCode);
		openActivityStyletwo(activity);
	}
	
	/**
	 * The Type argument is used only as the request code. No extra is set, so DoctorAuthActivity
	 * cannot read it.
	 */
	public static void openDoctorAuthActivity(Activity activity,int Type) {
		Intent intent = new Intent(activity, DoctorAuthActivity.class);
		activity.startActivityForResult(intent, Type);
		openActivityStyletwo(activity);
	}
	
	/**
	 * With FLAG_ACTIVITY_CLEAR_TOP, if a DRPatientInfoActivity is already in the task, every
	 * Activity above it is finished and that instance receives this Intent; under the standard
	 * launch mode it is recreated. All three extras are Strings despite the int-style parameter
	 * names.
	 */
	public static void openDRPatientInfoActivity(Activity activity, String intType, String intFormDesc, String intToDesc) {
		Intent intent = new Intent(activity,DRPatientInfoActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("INTENT_DATA",intType);
		intent.putExtra("INTENT_DATA_SEC", intFormDesc);
		intent.putExtra("INTENT_DATA_THI", intToDesc);
		activity.startActivity(intent);
		openActivityStyletwo(activity);
	}
	
	
	
	
	public static void openDRAddFriendActivity(Activity activity) {
		Intent intent = new Intent(activity, DRAddFriendActivity.class);
		activity.startActivity(intent);
		openActivityStyletwo(activity);
	}
	
	
	
	/**
	 * The scan outcome comes back to the caller's onActivityResult under the given requestCode.
	 */
	public static void openScanQRCodeActivityForResult(Activity activity,int requestCode) {
		Intent intent = new Intent(activity, CaptureActivity.class);
		activity.startActivityForResult(intent, requestCode);
		openActivityStyletwo(activity);
	}
	
	
	
	/**
	 * No extras; DRAddDiseaseActivity is started without a result.
	 */
	public static void openDRAddDiseaseActivity(Activity activity) {
		Intent intent =new Intent(activity, DRAddDiseaseActivity.class);
		activity.startActivity(intent);
		openActivityStyletwo(activity);
	}
	
	
	/**
	 * mapbean goes under INTENT_DATA and the int under INTENT_DATA_SEC; the launch does not ask
	 * for a result.
	 */
	public static void openDRPatientLabelActivity(Activity activity, MapBean mapbean, int intForInt) {
		Intent intent = new Intent(activity, DRPatientLabelActivity.class);
		intent.putExtra("INTENT_DATA",mapbean);
		intent.putExtra("INTENT_DATA_SEC", intForInt);
		activity.startActivity(intent);
		openActivityStyletwo(activity);
	}
	
	
	
	
	
	/**
	 * requestCode is also copied into INTENT_DATA_FOR, so DRDetailedInfoActivity knows which
	 * request opened it. bookID is a String under INTENT_DATA_SEC, and INTENT_DATA_THI is left
	 * unset.
	 */
	public static void openDRDetailedInfoActivityForResult(Activity activity,int requestCode,FriendInfoBean friendInfo,String bookID) {
		Intent intent = new Intent(activity,DRDetailedInfoActivity.class);
		intent.putExtra("INTENT_DATA", friendInfo);
		intent.putExtra("INTENT_DATA_SEC",bookID);
		intent.putExtra("INTENT_DATA_FOR", requestCode);
		activity.startActivityForResult(intent, requestCode);
		openActivityStyletwo(activity);
	}
	

	/**
	 * bookIds and coutryTid are both passed as Strings, and the result returns under requestCode.
	 */
	public static void openDirectoryActivityForResult(Activity activity,int requestCode,String bookIds,String coutryTid) {
		Intent intent = new Intent(activity,DirectoryActivity.class);
		intent.putExtra("INTENT_DATA",bookIds);
		intent.putExtra("INTENT_DATA_SEC", coutryTid);
		activity.startActivityForResult(intent,requestCode);
		openActivityStyletwo(activity);
	}
	

	public static void openDirectoryImportActivity(Activity activity) {
		Intent intent = new Intent(activity,DirectoryImportActivity.class);
		activity.startActivity(intent);
		openActivityStyletwo(activity);
	}
	
	/**
	 * The extras do not follow the parameter order: callbackIllID (a String) goes under
	 * INTENT_DATA and tagIDsInt under INTENT_DATA_SEC. The ArrayList binds to the Serializable
	 * overload of putExtra, so every PatientIllBean in it must be serializable when the Intent is
	 * marshalled, or the launch fails at runtime.
	 */
	public static void openDRDiseaseMarkerActivityForResult(Activity activity,
			int requestCode, int tagIDsInt, String callbackIllID,String bookTid,ArrayList<PatientIllBean> patientIllnessBeanlist,int isuseInt) {
		Intent intent = new Intent(activity, DRDiseaseLabelActivity.class);
		intent.putExtra("INTENT_DATA",callbackIllID);
		intent.putExtra("INTENT_DATA_SEC", tagIDsInt);
		intent.putExtra("INTENT_DATA_THI", bookTid);
		intent.putExtra("INTENT_DATA_FOR", patientIllnessBeanlist);
		intent.putExtra("INTENT_DATA_FIVE", isuseInt);
		activity.startActivityForResult(intent, requestCode);
		openActivityStyletwo(activity);
	}
	
	/**
	 * Accepts a Context but casts it to Activity, so any non-Activity Context throws
	 * ClassCastException. The request code is always 3, and unlike the other launchers no
	 * transition hook runs. The keys isMultiselsect and isCrop must match SelectPicActivity
	 * exactly.
	 */
	public static void startImageActivity(Context context, boolean isMulti, boolean isCrop) {
		Intent intent = new Intent(context, SelectPicActivity.class);
		intent.putExtra("isMultiselsect", isMulti);
		intent.putExtra("isCrop", isCrop);
		((Activity)context).startActivityForResult(intent, 3);
	}
	
	/**
	 * No extras; PatientGroupManagerActivity opens without a result.
	 */
	public static void openPatientGroupManagerActivity(Activity activity){
		Intent intent = new Intent(activity,PatientGroupManagerActivity.class);
		activity.startActivity(intent);
		openActivityStyletwo(activity);
	}
	

	public static void openPatientSendMoreActivity(Activity activity){
		Intent intent = new Intent(activity,PatientSendMoreActivity.class);
		activity.startActivity(intent);
		openActivityStyletwo(activity);
	}
	
	/**
	 * Five extras: the name, the user id, the current group id, the requestCode again under
	 * INTENT_DATA_FOR, and position under INTENT_DATA_FIVE. position is an int from the caller's
	 * own list, and nothing here checks its range.
	 */
	public static void openPtGroupMoveActivityForResult(Activity activity,int requestCode,String patientName,String UserID,String groupID,int position){
		Intent intent = new Intent(activity,PatientGroupMoveActivity.class);
		intent.putExtra("INTENT_DATA",patientName);
		intent.putExtra("INTENT_DATA_SEC",UserID);
		intent.putExtra("INTENT_DATA_THI",groupID);
		intent.putExtra("INTENT_DATA_FOR",requestCode);
		intent.putExtra("INTENT_DATA_FIVE",position);
		activity.startActivityForResult(intent, requestCode);
		openActivityStyletwo(activity);
	}
	

	/**
	 * The patient id String goes under INTENT_DATA and the detail bean under INTENT_DATA_SEC.
	 */
	public static void openConsumeRecordActivity(Activity activity, String ptUserID, PatientDetailedInfoBean patientInfo) {
		Intent intent = new Intent(activity,ConsumeRecordActivity.class);
		intent.putExtra("INTENT_DATA",ptUserID);
		intent.putExtra("INTENT_DATA_SEC", patientInfo);
		activity.startActivity(intent);
		openActivityStyletwo(activity);
	}
	
	
	/**
	 * Both values are Strings; ChatRecordActivity is started without a result.
	 */
	public static void openChatRecordActivity(Activity activity, String ptUserID, String name) {
		Intent intent = new Intent(activity,ChatRecordActivity.class);
		intent.putExtra("INTENT_DATA",ptUserID);
		intent.putExtra("INTENT_DATA_SEC", name);
		activity.startActivity(intent);
		openActivityStyletwo(activity);
	}
	
	/**
	 * No extras are sent; whatever QuiceReplyActivity hands back arrives under the caller's
	 * requestCode.
	 */
	public static void openQuiceReplyActivity(Activity activity, int requestCode) {
		Intent intent = new Intent(activity,QuiceReplyActivity.class);
		activity.startActivityForResult(intent, requestCode);
		openActivityStyletwo(activity);
	}
	
	public static void openDoctorQRCodeActivity(Activity activity) {
		Intent intent = new Intent(activity,DoctorQRCodeActivity.class);
		activity.startActivity(intent);
		openActivityStyletwo(activity);
	}
	
	public static void openTalkGroupThemeActivity(Activity activity) {
		Intent intent = new Intent(activity,TalkGroupThemeActivity.class);
		activity.startActivity(intent);
		openActivityStyletwo(activity);
	}
	
	/**
	 * Two launchers share InviteMemberActivity. openType under INTENT_DATA selects the mode, while
	 * INTENT_DATA_SEC holds a CommonTagBean here but an ArrayList of UserInfoDB in
	 * openInviteMemberActivityByManager, so the target must read SEC according to openType.
	 */
	public static void openInviteMemberActivityByCreate(Activity activity,int requestCode ,int openType,CommonTagBean commonTagBean){
		Intent intent = new Intent(activity,InviteMemberActivity.class);
		intent.putExtra("INTENT_DATA", openType);
		intent.putExtra("INTENT_DATA_SEC", commonTagBean);
		activity.startActivityForResult(intent, requestCode);
		openActivityStyletwo(activity);
	}
	
	/**
	 * The UserInfoDB list binds to the Serializable overload, so each element must be
	 * serializable. The TalkGroupBean travels under INTENT_DATA_THI, a key the create variant
	 * leaves unset.
	 */
	public static void openInviteMemberActivityByManager(Activity activity,int requestCode ,int openType,ArrayList<UserInfoDB> userInfoList, TalkGroupBean talkGroupBean){
		Intent intent = new Intent(activity,InviteMemberActivity.class);
		intent.putExtra("INTENT_DATA", openType);
		intent.putExtra("INTENT_DATA_SEC", userInfoList);
		intent.putExtra("INTENT_DATA_THI", talkGroupBean);
		activity.startActivityForResult(intent, requestCode);
		openActivityStyletwo(activity);
	}
	
	/**
	 * The TalkGroupBean is the only extra; edits come back through the result under requestCode.
	 */
	public static void openGroupManagerActivity(Activity activity, int requestCode,TalkGroupBean talkGroupBean){
		Intent intent = new Intent(activity,GroupManagerActivity.class);
		intent.putExtra("INTENT_DATA", talkGroupBean);
		activity.startActivityForResult(intent, requestCode);
		openActivityStyletwo(activity);
	}
	
	public static void openDiscussionGroupActivity(Activity activity){
		Intent intent = new Intent(activity,DiscussionGroupActivity.class);
		activity.startActivity(intent);
		openActivityStyletwo(activity);
	}
	
	/**
	 * Only the share id String is passed, so TalkGroupInfoActivity must load everything else from
	 * it.
	 */
	public static void openTalkGroupInfoActivity(Activity activity, String usergroupShareid){
		Intent intent = new Intent(activity,TalkGroupInfoActivity.class);
		intent.putExtra("INTENT_DATA", usergroupShareid);
		activity.startActivity(intent);
		openActivityStyletwo(activity);
	}
	
	/**
	 * The request code is fixed at 1006 whatever the caller is, so the caller's onActivityResult
	 * must test for 1006.
	 */
	public static void openModifyGroupNameActivity(Activity activity, UserGroupDB userGroupDB){
		Intent intent = new Intent(activity,ModifyGroupNameActivity.class);
		intent.putExtra("INTENT_DATA",userGroupDB);
		activity.startActivityForResult(intent,1006);
		openActivityStyletwo(activity);
	} 
	
	/**
	 * Sends no INTENT_DATA page, unlike openDrApplyRecordActivityByPage, so the target sees
	 * whatever default it passes to getIntExtra.
	 */
	public static void openDrApplyRecordActivity(Activity activity){
		activity.startActivity(new Intent(activity,DoctorApplyServiceRecordActivity.class));
		openActivityStyle(activity);
	}
	/**
	 * The page is an int under INTENT_DATA; this is the only difference from
	 * openDrApplyRecordActivity.
	 */
	public static void openDrApplyRecordActivityByPage(Activity activity,int page){
		Intent intent=new Intent(activity,DoctorApplyServiceRecordActivity.class);
		intent.putExtra("INTENT_DATA", page);
		activity.startActivity(intent);
		openActivityStyle(activity);
	}
	/**
	 * 申请处理
	 * */
	public static void openDrHandlerApplyActivity(Activity activity,OrderHisListBean bean){
		// Uses its own key, INTENT_DATA_HANDLER_DR_SERVICE, instead of the positional keys, and a
		// fixed request code of 1114.
		Intent intent=new Intent(activity,DoctorHandlerApplyServiceActivity.class);
		intent.putExtra("INTENT_DATA_HANDLER_DR_SERVICE", bean);
		activity.startActivityForResult(intent, 1114);
		openActivityStyle(activity);
	}
	/**
	 * 我的服务页面
	 * */
	public static void openDrMyServiceActivity(Activity activity,String[] patientSum){
		// Packs the array into a Bundle under patientSum and merges it with putExtras. This gives
		// the same extra as calling intent.putExtra with the array directly, and a null array is
		// stored as a null value.
		Intent intent=new Intent(activity,DoctorMyServiceActivity.class);
		Bundle d=new Bundle();
		d.putStringArray("patientSum", patientSum);
		intent.putExtras(d);
		activity.startActivity(intent);
		openActivityStyle(activity);
	}
	
	/**
	 * 医生我的收入
	 * */
	public static void openMyInComeActivity(Activity activity){
		activity.startActivity(new Intent(activity,MyInComeActivity.class));
		openActivityStyle(activity);
	}
	/**
	 *我的收入提现账单
	 ***/
	public static void openMyInComeDetailActivity(Activity activity,String [] datas){
		// The String array travels under the inComeDetails key; MyInComeDetailActivity must read
		// that key with getStringArrayExtra.
		Intent intent=new Intent(activity,MyInComeDetailActivity.class);
		intent.putExtra("inComeDetails", datas);
		activity.startActivity(intent);
		openActivityStyle(activity);
	}
	
	public static void openFindADoctorActivity(Activity activity){
		Intent intent=new Intent(activity,FindADoctorActivity.class);
		activity.startActivity(intent);
		openActivityStyle(activity);
	}
	/**
	 * 小医帮你找医生
	 * */
	public static void openYiFindDoctorActivity(Activity activity){
		Intent intent=new Intent(activity,XiaoYiFindDoctorActivity.class);
		activity.startActivity(intent);
		openActivityStyle(activity);
	}
	/**
	 * 患者点击申请服务
	 * */
	public static void openPtApplyActivity(Activity activity ,String doctorTid){
		// The doctor id goes under its own key, INTENT_DATA_PATIENT_APPLY, not under INTENT_DATA.
		Intent intent=new Intent(activity,PtApplyServiceActivity.class);
		intent.putExtra("INTENT_DATA_PATIENT_APPLY", doctorTid);
		activity.startActivity(intent);
		openActivityStyle(activity);
	}
	
	/**
	 * 患者我的服务界面
	 * */
	public static void openPtMyServiceActivity(Activity activity){
		activity.startActivity(new Intent(activity,PtMyServiceActivity.class));
		openActivityStyle(activity);
	}
	
	/**
	 * 患者订单界面
	 * */
	public static void openPtMyOrderActivity(Activity activity){
		activity.startActivity(new Intent(activity,PtMyOrderActivity.class));
		openActivityStyle(activity);
	}
	
	/**
	 * 患者订单界面，带返回结果
	 * */
	public static void openPtMyOrderActivityForResult(Activity activity){
		// Same target as openPtMyOrderActivity, but with a fixed request code of 605 that the
		// caller must handle.
		activity.startActivityForResult(new Intent(activity,PtMyOrderActivity.class),605);
		openActivityStyle(activity);
	}
	
	//申请服务提交
	public static void openPtSubmitMyServiceActivity(Activity activity, String illid,String docTid,int payType){
		// Both overloads open PtSubmitMyServiceActivity with the keys tid and payType. This one
		// also sets patientIllTid; the other leaves it out, so there getStringExtra for
		// patientIllTid returns null.
		Intent intent=new Intent(activity,PtSubmitMyServiceActivity.class);
		intent.putExtra("tid", docTid);//医生编码
		intent.putExtra("patientIllTid", illid);//病编号
		intent.putExtra("payType", payType);
		activity.startActivity(intent);
		openActivityStyle(activity);
	}
	
	//申请服务提交，不带病编号
	public static void openPtSubmitMyServiceActivity(Activity activity,String docTid,int payType){
		// This overload omits patientIllTid; payType is still sent as an int.
		Intent intent=new Intent(activity,PtSubmitMyServiceActivity.class);
		intent.putExtra("tid", docTid);//医生编码
		intent.putExtra("payType", payType);
		activity.startActivity(intent);
		openActivityStyle(activity);
	}
	
	/**
	 * The group id and creator id are both Strings under INTENT_DATA and INTENT_DATA_SEC.
	 */
	public static void openGroupShareActivity(Activity activity,String groupID,String createUserID){
		Intent intent=new Intent(activity,GroupShareActivity.class);
		intent.putExtra("INTENT_DATA", groupID);
		intent.putExtra("INTENT_DATA_SEC", createUserID);
		activity.startActivity(intent);
		openActivityStyle(activity);
	}
	
	/**
	 * 支付界面
	 * @param activity
	 */
	public static void openPayActivity(Activity activity, PtOrderBean tempPtOrderBean) {
		// putSerializable explicitly stores the order bean as Serializable. The Intent is the same
		// one openPayActivityForResult builds, except that no result is requested.
		Intent intent = new Intent(activity, IPayActivity.class);
 		Bundle bundle = new Bundle();
 		bundle.putSerializable("INTENT_DATA_PAY_INFO", tempPtOrderBean);
 		intent.putExtras(bundle);
		activity.startActivity(intent);
		openActivityStyle(activity);
	}
	
	/**
	 * The fixed request code 604 is what the caller's onActivityResult must check after payment.
	 */
	public static void openPayActivityForResult(Activity activity, PtOrderBean tempPtOrderBean) {
		Intent intent = new Intent(activity, IPayActivity.class);
 		Bundle bundle = new Bundle();
 		bundle.putSerializable("INTENT_DATA_PAY_INFO", tempPtOrderBean);
 		intent.putExtras(bundle);
		activity.startActivityForResult(intent,604);
		openActivityStyle(activity);
	}
	
	/**
	 *我的发布界面 
	 * ***/
	public static void openWatchPublishActivity(Activity activity, String patientSeeTid){
		// patientSeeTid is the single String extra under INTENT_DATA.
		Intent intent=new Intent(activity,WatchPublishActivity.class);
		intent.putExtra("INTENT_DATA", patientSeeTid);
		activity.startActivity(intent);
		openActivityStyle(activity);
	}
	
	/**
	 * 患者的我的发布界面
	 * */
	public static void openWatchPublishForPatientActivity(Activity activity){
		activity.startActivity(new Intent(activity,WatchPublishForPatientActivity.class));
		openActivityStyle(activity);
	}
	
	/**
	 * 重新编写随访
	 * ***/
	public static void openPublishVisitActivity(Activity activity, int requestCode){
		// Unlike most launchers in this part of the class, the caller chooses the request code.
		Intent intent=new Intent(activity, PublishVisitActivity.class);
		activity.startActivityForResult(intent, requestCode);
		openActivityStyle(activity);
	}
	
	/**
	 * 患者联系人
	 * */
	public static void openPtContactsActivity(Activity activity){
		Intent intent=new Intent(activity, PTContactsActivity.class);
		activity.startActivity(intent);
		openActivityStyle(activity);
	}
	
	/**
	 * 打开操作单页
	 * ***/
	public static void openPatientHistoryByDrActivity(Activity activity, PatientDetailedInfoBean infoBean){
		// The whole PatientDetailedInfoBean goes under INTENT_DATA, and no result is requested.
		Intent intent=new Intent(activity, PatientHistoryByDrActivity.class);
		intent.putExtra("INTENT_DATA", infoBean);
		activity.startActivity(intent);
		openActivityStyle(activity);
	}
	
	/**
	 * 打开患者操作单I
	 * ***/
	public static void openPatientHistoryBySelfActivity(Activity activity){
		Intent intent=new Intent(activity,PatientHistoryBySelfActivity.class);
		// Mode 0 sends no other extras. Modes 1 and 2 below open the same screen for a result,
		// both with the fixed code 1008.
		intent.putExtra("INTENT_DATA", 0);
		activity.startActivity(intent);
		openActivityStyle(activity);
	}
	
	
	/**
	 * 打开患者操作单II
	 * ***/
	public static void openPatientHistoryByPatientTid(Activity activity, String patientTid, UserInfoDB mUserInfoDB,String groupID){
		// In mode 1, INTENT_DATA_FOR holds a String group id, while mode 2 stores an ArrayList
		// there. PatientHistoryBySelfActivity must therefore choose the getter for that key by the
		// mode it reads under INTENT_DATA.
		Intent intent=new Intent(activity,PatientHistoryBySelfActivity.class);
		intent.putExtra("INTENT_DATA", 1);//打开模式
		intent.putExtra("INTENT_DATA_SEC", patientTid);//当前病人tid
		intent.putExtra("INTENT_DATA_THI", mUserInfoDB);//当前病人UserInfoDB
		intent.putExtra("INTENT_DATA_FOR", groupID);//分组ID
		activity.startActivityForResult(intent,1008);
		openActivityStyle(activity);
	}
	
	/**
	 * 打开患者操作单III
	 * ***/
	public static void openPatientHistoryByPatientSee(Activity activity, String patientTid, UserInfoDB mUserInfoDB,ArrayList<IllnessListBean> illList){
		// In mode 2 the illness list binds to the Serializable overload, so each IllnessListBean
		// must be serializable; the tid and UserInfoDB keys match mode 1.
		Intent intent=new Intent(activity,PatientHistoryBySelfActivity.class);
		intent.putExtra("INTENT_DATA", 2);//打开模式
		intent.putExtra("INTENT_DATA_SEC", patientTid);//当前病人tid
		intent.putExtra("INTENT_DATA_THI", mUserInfoDB);//当前病人UserInfoDB
		intent.putExtra("INTENT_DATA_FOR", illList);//病情列表
		activity.startActivityForResult(intent,1008);
		openActivityStyle(activity);
	}
	
	/**
	 * 图片浏览
	 * ***/
	public static void imageBrower(Activity activity,int position, String[] urls) {
		// position is the starting index into urls and is not bounds-checked here; for example,
		// position 2 with three URLs opens on the third image.
		Intent intent = new Intent(activity, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		activity.startActivity(intent);
		openActivityStyle(activity);
	}
	/**
	 * 医生科普详情界面(新)
	 * 
	 * @param activity
	 * @param doctorSayItemBean
	 * @param dataType
	 * @param requestCode
	 */
	public static void openDoctorSayDetailActivity(Activity activity,
			DoctorSayItemBean doctorSayItemBean, String dataType,
			int requestCode) {
		// Both extras are optional: the bean is added only when it is non-null, and dataType only
		// when StringUtils.isEmpty reports it non-empty. DoctorSayDetailActivity can therefore
		// test with hasExtra whether each value was supplied. The result returns under the
		// caller's requestCode.
		Intent intent = new Intent(activity, DoctorSayDetailActivity.class);
		if (doctorSayItemBean != null) {
			intent.putExtra("sayitemBean", doctorSayItemBean);
		}
		if(!StringUtils.isEmpty(dataType)){
			intent.putExtra("dataType", dataType);
		}
		activity.startActivityForResult(intent, requestCode);
		openActivityStyle(activity);
	}

	/**
	 * 患者了解更多
	 * */
	public static void openPatientSayDetailActivity(Activity activity, String content , String title){
		// The content String is stored under the key intenType, not under a content key, and
		// PatientSayDetailActivity must read it under that exact name.
		Intent intent=new Intent(activity, PatientSayDetailActivity.class);
		intent.putExtra("intenType", content);
		intent.putExtra("title", title);
		activity.startActivity(intent);
		openActivityStyle(activity);
	}
	/**
	 * 患者进入了解更多
	 * */
	public static void openKnowSomethingActivity(Activity activity, PatientSayBean patientSayBean, String title){
		// The bean and the title travel under their own keys, patientSayBean and title.
		Intent intent=new Intent(activity, KnowSomethingActivity.class);
		intent.putExtra("patientSayBean", patientSayBean);
		intent.putExtra("title", title);
		activity.startActivity(intent);
		openActivityStyle(activity);
	}
	
	/**
	 * 患者找医生界面
	 * */
	public static void openPTDoctorInviteActivity(Activity activity){
		// No extras; the launch does not ask for a result.
		Intent intent = new Intent(activity,PTDoctorInviteActivity.class);
		activity.startActivity(intent);
		openActivityStyle(activity);
	}
	
	/**
	 * 医生热点解读
	 * */
	public static void openDoctorDiscussDetailActivity(Activity activity,
			DoctorSayItemBean sayItemBean) {
		// The request code is fixed at 602, and the bean is stored even when it is null, in which
		// case the target reads null under sayitemBean.
		Intent intent = new Intent(activity, DoctorDiscussDetailActivity.class);
		intent.putExtra("sayitemBean", sayItemBean);
		activity.startActivityForResult(intent,602);
		openActivityStyle(activity);
	}
	
	
	/**
	 * Every chat launcher opens ChatActivity with request code 800 and an int mode under
	 * INTENT_DATA: 1 here, with 2, 3 and 4 used by the other chat launchers.
	 * FLAG_ACTIVITY_CLEAR_TOP finishes any screens above an existing ChatActivity in the task
	 * before this Intent reaches it.
	 */
	public static void openChatOneByOneActivity(Activity activity,String toUserID){
		Intent intent = new Intent(activity, ChatActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("INTENT_DATA", 1);
		intent.putExtra("INTENT_DATA_SEC", toUserID);
		activity.startActivityForResult(intent,800);
		openActivityStyle(activity);
	}
	
	
	/**
	 * Same as the two-argument overload but adds secdId as a String under INTENT_DATA_THI; in mode
	 * 1, INTENT_DATA_SEC is always the target user id.
	 */
	public static void openChatOneByOneActivity(Activity activity,String toUserID,String secdId){
		Intent intent = new Intent(activity, ChatActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("INTENT_DATA", 1);
		
		intent.putExtra("INTENT_DATA_SEC", toUserID);
		intent.putExtra("INTENT_DATA_THI", secdId);
		
		activity.startActivityForResult(intent,800);
		openActivityStyle(activity);
	}
	
	/**
	 * Mode 3 sets no CLEAR_TOP flag, so screens above an existing ChatActivity stay in place.
	 * INTENT_DATA_SEC is left unset.
	 */
	public static void openChatCustomServiceActivity(Activity activity){
		Intent intent = new Intent(activity, ChatActivity.class);
		intent.putExtra("INTENT_DATA", 3);
		activity.startActivityForResult(intent,800);
		openActivityStyle(activity);
	}

	/**
	 * Also mode 3, but INTENT_DATA_SEC now carries a HelpFindDoctorBean. ChatActivity must
	 * therefore treat SEC as absent, a bean or (in mode 1) a String, depending on the mode.
	 */
	public static void openChatCustomServiceActivity(Activity activity, HelpFindDoctorBean mHelpFindDoctorBean) {
		Intent intent = new Intent(activity, ChatActivity.class);
		intent.putExtra("INTENT_DATA", 3);
		intent.putExtra("INTENT_DATA_SEC", mHelpFindDoctorBean);
		activity.startActivityForResult(intent,800);
		openActivityStyle(activity);
	}
	
	/**
	 * 转发消息
	 * @param activity
	 * @param chooseMemberList
	 */
	public static void openSendMordActivity(Activity activity, ArrayList<MemberBean> chooseMemberList ) {
		// Mode 4 sends the selected members as an ArrayList, which binds to the Serializable
		// overload, so every MemberBean must be serializable.
		Intent intent = new Intent(activity, ChatActivity.class);
		intent.putExtra("INTENT_DATA", 4);
		intent.putExtra("INTENT_DATA_SEC", chooseMemberList);
		activity.startActivityForResult(intent,800);
		openActivityStyle(activity);
	}
	
	
	
	
	/**
	 * Mode 2 sends the TalkGroupBean under INTENT_DATA_SEC; there is no CLEAR_TOP flag, unlike the
	 * mode 1 launchers.
	 */
	public static void openTalkGroupActivity(Activity activity,TalkGroupBean talkGroupBean) {
		Intent intent = new Intent(activity, ChatActivity.class);
		intent.putExtra("INTENT_DATA", 2);
		intent.putExtra("INTENT_DATA_SEC", talkGroupBean);
		activity.startActivityForResult(intent,800);
		openActivityStyle(activity);
	}
	
	/**
	 * No extras; SystemMessageActivity is started without a result.
	 */
	public static void openSystemMessageActivity(Activity activity){
		Intent intent=new Intent(activity,SystemMessageActivity.class);
		activity.startActivity(intent);
		openActivityStyle(activity);
	}
	/**
	 * 我的点赞
	 * */
	public static void openMyCollectActivity(Activity activity){
		Intent intent=new Intent(activity,MyCollectActivity.class);
		activity.startActivity(intent);
		openActivityStyle(activity);
	}
	
	/**服务提醒界面***/
	public static void openTaskRmindAcctivity(Activity activity){
		// No extras; TaskRmindAcctivity is started without a result.
		Intent intent=new Intent(activity,TaskRmindAcctivity.class);
		activity.startActivity(intent);
		openActivityStyle(activity);
	}
	
	
	public static void openPatientTalkGroupActivity(Activity activity){
		Intent intent = new Intent(activity,PatientTalkGroupActivity.class);
		activity.startActivity(intent);
		openActivityStyle(activity);
	}
	
	/**
	 * The request code is fixed at 603, and the doctor id goes under the key doctorId rather than
	 * a positional key.
	 */
	public static void openNewIllnessCreateActivity(Activity activity,String doctorId){
		Intent intent=new Intent(activity,NewIllnessCreatActivtiy.class);
		intent.putExtra("doctorId", doctorId);
		activity.startActivityForResult(intent, 603);
		openActivityStyle(activity);
	}
	/**
	 * No extras; ServiceMealActivity opens without a result.
	 */
	public static void openServiceMealActivity(Activity activity){
		Intent intent=new Intent(activity,ServiceMealActivity.class);
		activity.startActivity(intent);
		openActivityStyle(activity);
	}
	
	/**
	 * No extras; this is the last plain launcher, and like the others it ends with the
	 * openActivityStyle hook.
	 */
	public static void openBalanceAccountsActivity(Activity activity){
		Intent intent = new Intent(activity,BalanceAccountsActivity.class);
		activity.startActivity(intent);
		openActivityStyle(activity);
	}
}
