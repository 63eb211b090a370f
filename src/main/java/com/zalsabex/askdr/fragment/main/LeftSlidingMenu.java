/*
 * Drives the left navigation menu, which swaps the main content area between workspace, project,
 * chat, history and health-knowledge fragments. onActivityCreated creates one instance of each
 * content fragment and shows or hides entries by userType and userRole. onClick picks the fragment
 * for the tapped row, marks only that row selected, clears the "lastTime" guide entry and hands
 * the fragment to switchFragment. The knowledge row can first ask for a nickname: the dialog sends
 * a modifyInfo request through command. On success, command saves the returned profile to default
 * SharedPreferences and then opens the knowledge fragment.
 */
package com.zalsabex.askdr.fragment.main;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import base.ActivityLayout;
import base.RequestCallback;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.constant.AppConstants;
import com.zalsabex.askdr.base.BaseFragment;
import com.zalsabex.askdr.bean.user.UserBean;
import com.zalsabex.askdr.bean.user.more.ModifyUserInTo;
import com.zalsabex.askdr.fragment.chat.ChatFragment;
import com.zalsabex.askdr.fragment.chat.DoctorsFragment;
import com.zalsabex.askdr.fragment.health.KnowLedgeMainFragment;
import com.zalsabex.askdr.fragment.history.DoctorHistoryFragment;
import com.zalsabex.askdr.fragment.history.PatientHistoryFragment;
import com.zalsabex.askdr.fragment.project.ProjectFragment;
import com.zalsabex.askdr.fragment.workspace.WorkSpaceFragment;
import com.zalsabex.askdr.utils.NetUtil;
import com.zalsabex.askdr.utils.SharedPrefUtil;
import com.zalsabex.askdr.utils.Utils;

import util.Util;
import com.zalsabex.base.annotations.BindView;

@ActivityLayout(layout = R.layout.main_left_fragment)
public class LeftSlidingMenu extends BaseFragment implements View.OnClickListener {

	@BindView(id=R.id.tv_chat_count)
	private TextView tv_chat_count;
	@BindView(id=R.id.tv_history_count)
	private TextView tv_history_count;
	@BindView(id=R.id.tv_knowledge_count)
	private TextView tv_knowledge_count;
	@BindView(id = R.id.tv_task_count)
	private TextView tv_task_count;
	
	@BindView(id=R.id.tv_history)
	private TextView tv_myhistory;
	
	
	/**
	 * The show*Menu methods and onActivityCreated switch these four views on and off together with
	 * the button rows.
	 */
	@BindView(canClick = true, id = R.id.workspacexian)
	private View workspacexian;
	@BindView(canClick = true, id = R.id.chatxian)
	private View chatxian;
	@BindView(canClick = true, id = R.id.historyxian)
	private View historyxian;
	@BindView(canClick = true, id = R.id.workspacexian)
	private View knowledgexian;
	
	/**
	 * The five menu rows: each navigation path marks one of them selected and the other four
	 * unselected, so the highlight follows the content being shown.
	 */
	@BindView(canClick = true, id = R.id.BtnLayoutWorkSpace)
	private View BtnLayoutWorkSpace;
	@BindView(canClick = true, id = R.id.BtnLayoutExpert)
	private View BtnLayoutExpert;
	@BindView(canClick = true, id = R.id.BtnLayoutChat)
	private View BtnLayoutChat;
	@BindView(canClick = true, id = R.id.BtnLayoutHistory)
	private View BtnLayoutHistory;
	@BindView(canClick = true, id = R.id.BtnLayoutKnowledge)
	private View BtnLayoutKnowledge;

	/**
	 * Created once in onActivityCreated and reused on every switch, so returning to a row shows
	 * the same fragment instance rather than a new one.
	 */
	private WorkSpaceFragment workSpaceFragment;//工作台
	private ProjectFragment projectFragment;//项目列表
	private KnowLedgeMainFragment knowledgeFragment;//健康档案主界面
	private ChatFragment chatFragment;
	private DoctorsFragment doctorsFragment;
	private DoctorHistoryFragment doctorHistoryFragment;
	private PatientHistoryFragment patientHistoryFragment;
	
	/**
	 * Holds the content fragment chosen by the latest click; each click path assigns it just
	 * before calling switchFragment.
	 */
	private Fragment newContent = null;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		 // onClick reads these fields, so a tap handled before onActivityCreated has run would
		 // pass null to switchFragment.
		 workSpaceFragment = new WorkSpaceFragment();
		 projectFragment = new ProjectFragment();
		 chatFragment = new ChatFragment();
		 doctorsFragment = new DoctorsFragment();
		 doctorHistoryFragment = new DoctorHistoryFragment();
		 patientHistoryFragment = new PatientHistoryFragment();
		 knowledgeFragment = new KnowLedgeMainFragment();
		 
		// The cast sits outside the try block, so a host activity that is not a FragmentMain
		// throws here instead of being caught below.
		mainFragment = (FragmentMain) getActivity();

		try {
			// With an empty uid nothing below runs, and every row keeps the visibility set in the
			// layout XML.
			if(!Utils.isEmpty(uid)){
				// Any userType other than 0 and 10 shows the workspace row and labels history as
				// patient records; 0 and 10 hide workspace and label it as the user's own records.
				if(userType != 0 && userType != 10){
					BtnLayoutWorkSpace.setVisibility(View.VISIBLE);
					workspacexian.setVisibility(View.VISIBLE);
					BtnLayoutKnowledge.setVisibility(View.VISIBLE);
					tv_myhistory.setText("患者病历");
					//护士无法进行聊天
					if(userRole==AppConstants.USER_ROLE_REGISTERED_NURSE || userRole==AppConstants.USER_ROLE_MANAGER_DOCTOR){
						// Clearing clickable stops taps on the chat row from reaching onClick for
						// these two roles; a later setOnClickListener on the row would make it
						// clickable again.
						BtnLayoutChat.setClickable(false);
					}
					
					
					
				}else{
					BtnLayoutWorkSpace.setVisibility(View.GONE);
					BtnLayoutKnowledge.setVisibility(View.VISIBLE);
					workspacexian.setVisibility(View.GONE);
					tv_myhistory.setText("我的病历");
					if(userRole == AppConstants.USER_ROLE_ASSISTANT){
						BtnLayoutChat.setClickable(false);
					}
				}
			}
		} catch (Exception e) {
			// Errors are only printed, so a failure partway leaves the menu in whatever visibility
			// state was reached.
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// userType 10 gets a membership prompt instead of the workspace; unlike the other rows,
		// this branch does not check uid.
		case R.id.BtnLayoutWorkSpace:{
			if(userType!=10){
				newContent = workSpaceFragment;
				if(getActivity()!=null){
					// Every navigation path resets the "lastTime" guide entry to an empty string
					// before switching.
					SharedPrefUtil.setGuideData(getActivity(), "lastTime","");
				}
				BtnLayoutWorkSpace.setSelected(true);
				BtnLayoutExpert.setSelected(false);
				BtnLayoutChat.setSelected(false);
				BtnLayoutHistory.setSelected(false);
				BtnLayoutKnowledge.setSelected(false);
				if (newContent != null) {
					switchFragment(newContent);
				}
			}else{
				Utils.toast(getActivity(), "需要购买医生服务，成为会员才能开放哦~");
			}
			
			break;
		}
		// Two gates: userType 10 gets the membership prompt, and an empty uid logs out through
		// startRegisterActivity; only then is the project list shown.
		case R.id.BtnLayoutExpert: {
			if(userType!=10){
				if (!Utils.isEmpty(uid)) {
					if(getActivity()!=null){
						SharedPrefUtil.setGuideData(getActivity(), "lastTime","");
					}
					newContent = projectFragment;
					BtnLayoutWorkSpace.setSelected(false);
					BtnLayoutExpert.setSelected(true);
					BtnLayoutChat.setSelected(false);
					BtnLayoutHistory.setSelected(false);
					BtnLayoutKnowledge.setSelected(false);
					if (newContent != null) {
						switchFragment(newContent);
					}
				}else{
					startRegisterActivity();
				}
			}else{
				Utils.toast(getActivity(), "需要购买医生服务，成为会员才能开放哦~");
			}
			
			break;
		}
		// Chat has no userType 10 gate: userType 1 gets chatFragment and every other logged-in
		// type gets doctorsFragment.
		case R.id.BtnLayoutChat: {
			//咨询列表
			if (!Utils.isEmpty(uid)) {
				SharedPrefUtil.setGuideData(getActivity(), "lastTime","");
				BtnLayoutWorkSpace.setSelected(false);
				BtnLayoutExpert.setSelected(false);
				BtnLayoutChat.setSelected(true);
				BtnLayoutHistory.setSelected(false);
				BtnLayoutKnowledge.setSelected(false);
				if(userType == 1){
					newContent = chatFragment;
					if (newContent != null) {
						switchFragment(newContent);
					}
				}else{
					if (!Utils.isEmpty(uid)) {
					newContent = doctorsFragment;
					if (newContent != null) {
						switchFragment(newContent);
						}
					}
				}
			} else {
				startRegisterActivity();
			}
			break;
		}
		// History follows the same split: userType 1 gets doctorHistoryFragment, everyone else
		// patientHistoryFragment.
		case R.id.BtnLayoutHistory: {
			if (!Utils.isEmpty(uid)) {
				SharedPrefUtil.setGuideData(getActivity(), "lastTime","");
				if(userType == 1){
					newContent = doctorHistoryFragment;
				}else{
					newContent = patientHistoryFragment;
				}
				BtnLayoutWorkSpace.setSelected(false);
				BtnLayoutExpert.setSelected(false);
				BtnLayoutChat.setSelected(false);
				BtnLayoutHistory.setSelected(true);
				BtnLayoutKnowledge.setSelected(false);
				if (newContent != null) {
					switchFragment(newContent);
				}

			} else {
				startRegisterActivity();
			}
			break;
		}
		// The nickname dialog appears only for a logged-in user whose userType is not 1 and whose
		// stored "user_nickname" is missing or empty. For example, userType 0 with no saved
		// nickname sees the dialog, while userType 1, or anyone with an empty uid, opens knowledge
		// directly.
		case R.id.BtnLayoutKnowledge:{
			//健康档案
			SharedPreferences spActive = PreferenceManager
					.getDefaultSharedPreferences(getActivity());
			if(!Utils.isEmpty(uid)&&userType != 1&&Utils.isEmpty(spActive.getString("user_nickname", null))){
					showNicknameDialog(getActivity(), "完善昵称");
			}else{
				startKnowledgeFragment();
			}
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * The knowledge fragment opens only through command's success callback. The close icon just
	 * dismisses the dialog, and an empty entry only shows a toast and keeps the dialog open. The
	 * dialog is built from getActivity(), while context is used for the network check and its
	 * toast.
	 */
	private void showNicknameDialog(final Context context,String title) {
		final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_modife_nickname, null);
		Button btnSure = (Button) view.findViewById(R.id.btnSure_change);
		final EditText ed_inputname=(EditText) view.findViewById(R.id.ed_input_nickname);
		TextView tv_patientname=(TextView) view.findViewById(R.id.tv_illnessname);
		ImageView iv_close=(ImageView) view.findViewById(R.id.iv_close_dialog);
		tv_patientname.setText(title);
		// Typing or pasting is cut off at 12 characters, so the server never receives a longer
		// nickname from here.
		InputFilter[] filters={new InputFilter.LengthFilter(12)};
		ed_inputname.setFilters(filters);
		//输入昵称
		btnSure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(Utils.isEmpty(ed_inputname.getText().toString())){
					Utils.toast("请输入昵称");
				}else{
					// The dialog is dismissed before the network check, so with no network the
					// user must tap the knowledge row again to retry.
					dialog.dismiss();
					ModifyUserInTo modifyUserInTo = new ModifyUserInTo();
					// The request carries type 0, the inherited token and the entered nickname;
					// command supplies the action path and result class.
					modifyUserInTo.setType(0);
					modifyUserInTo.setToken(token);
					if(!Utils.isEmpty(ed_inputname.getText().toString())){
						modifyUserInTo.setNickname(ed_inputname.getText().toString());
					}
					if (NetUtil.checkNet(context)) {
						command.request(modifyUserInTo, 1, true).send();
					} else {
						Util.showToast(context,getResources().getString(R.string.noNetWork));
					}
				}
			}
		});
		iv_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		// With cancel and outside-touch disabled, only the close icon or a valid submit closes the
		// dialog.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		
		//设置宽度
		WindowManager m = getActivity().getWindowManager();
		Display d = m.getDefaultDisplay();  // 获取屏幕宽、高用
	    android.view.WindowManager.LayoutParams p =dialog.getWindow().getAttributes();  //获取对话框当前的参数值
	    p.width = d.getWidth()-40;    //宽度设置为屏幕宽度减40
	    dialog.getWindow().setAttributes(p);     //设置生效
	}
	
	/**
	 * Clears the stored user info and finishes the host activity; it starts no activity itself.
	 */
	private void startRegisterActivity(){
		SharedPrefUtil.clearUserinf(getActivity());
        getActivity().finish();
	}
	
	
	/**
	 * 打开健康档案模块
	 * */
	final void startKnowledgeFragment(){
		SharedPrefUtil.setGuideData(getActivity(), "lastTime","");
		newContent=knowledgeFragment;
		BtnLayoutWorkSpace.setSelected(false);
		BtnLayoutExpert.setSelected(false);
		BtnLayoutChat.setSelected(false);
		BtnLayoutHistory.setSelected(false);
		BtnLayoutKnowledge.setSelected(true);
		if (newContent != null) {
			switchFragment(newContent);
		}
	}
	

	/**
	 * Syncs the highlight when another part of the app shows content directly. It matches exact
	 * classes only, so subclasses and any other fragment leave the selection unchanged.
	 */
	public void selectFocus(Fragment fragment) {
		if (fragment.getClass().equals(ProjectFragment.class)) {
			BtnLayoutWorkSpace.setSelected(false);
			BtnLayoutExpert.setSelected(true);
			BtnLayoutChat.setSelected(false);
			BtnLayoutHistory.setSelected(false);
			BtnLayoutKnowledge.setSelected(false);
		}
		if (fragment.getClass().equals(ChatFragment.class)) {
			BtnLayoutWorkSpace.setSelected(false);
			BtnLayoutExpert.setSelected(false);
			BtnLayoutChat.setSelected(true);
			BtnLayoutHistory.setSelected(false);
			BtnLayoutKnowledge.setSelected(false);
		}
	}

	/**
	 * Makes all five rows and all four separator views visible again, undoing either preset below.
	 */
	public void showAllMenu() {
		BtnLayoutWorkSpace.setVisibility(View.VISIBLE);
		BtnLayoutChat.setVisibility(View.VISIBLE);
		BtnLayoutExpert.setVisibility(View.VISIBLE);
		BtnLayoutHistory.setVisibility(View.VISIBLE);
		BtnLayoutKnowledge.setVisibility(View.VISIBLE);
		chatxian.setVisibility(View.VISIBLE);
		workspacexian.setVisibility(View.VISIBLE);
		historyxian.setVisibility(View.VISIBLE);
		knowledgexian.setVisibility(View.VISIBLE);
	}

	/**
	 * Preset that keeps workspace, chat and knowledge rows and hides expert and history along with
	 * their separators.
	 */
	public void showServieWorkSpaceMenu() {
		BtnLayoutWorkSpace.setVisibility(View.VISIBLE);
		BtnLayoutChat.setVisibility(View.VISIBLE);
		BtnLayoutExpert.setVisibility(View.GONE);
		BtnLayoutHistory.setVisibility(View.GONE);
		BtnLayoutKnowledge.setVisibility(View.VISIBLE);
		chatxian.setVisibility(View.GONE);
		workspacexian.setVisibility(View.VISIBLE);
		historyxian.setVisibility(View.GONE);
		knowledgexian.setVisibility(View.VISIBLE);
	}

	/**
	 * Narrowest preset: only the workspace and knowledge rows stay, and all four separator views
	 * are hidden.
	 */
	public void showWorkSpaceMenu() {
		BtnLayoutWorkSpace.setVisibility(View.VISIBLE);
		BtnLayoutChat.setVisibility(View.GONE);
		BtnLayoutExpert.setVisibility(View.GONE);
		BtnLayoutHistory.setVisibility(View.GONE);
		BtnLayoutKnowledge.setVisibility(View.VISIBLE);
		chatxian.setVisibility(View.GONE);
		workspacexian.setVisibility(View.GONE);
		historyxian.setVisibility(View.GONE);
		knowledgexian.setVisibility(View.GONE);
	}
	
	/**
	 * Handles the nickname update. success caches the returned profile, including "user_nickname",
	 * so the next knowledge click skips the dialog. Every outcome ends with dismiss().
	 */
	RequestCallback<UserBean> command = new RequestCallback<UserBean>() {

		@Override
		public String getAction() {
			return "/users/modifyInfo.action";
		}

		@Override
		public Class<UserBean> getClz() {
			return UserBean.class;
		}

		@Override
		public void success(UserBean data) {
			SharedPreferences spActive = PreferenceManager
					.getDefaultSharedPreferences(getActivity());
			SharedPreferences.Editor editor = spActive.edit();
			editor.putString("user_name", data.getUserName());
			editor.putString("user_displayname",data.getDisplayName());
			editor.putString("user_geender", data.getGender());
			editor.putString("user_nickname", data.getNickname());
			editor.putInt("user_age", data.getAge());
			editor.putString("user_address", data.getAddress());
			editor.putString("user_unit", data.getDoctorUnit());
			editor.putString("user_doctordept", data.getDoctorDept());
			editor.putString("user_doctortitle", data.getDoctorTitle());
			editor.putString("user_doctoradept", data.getDoctorAdept());
			// The portrait key is written only when the server returns one, so an earlier stored
			// key survives; RightSlidingMenu reads "user_desdkey" to load the avatar.
			if(data.getDoctorQiniuDesdkey()!=null){
				editor.putString("user_desdkey", data.getDoctorQiniuDesdkey());
			}
			// commit writes synchronously, so the profile is stored before the knowledge fragment
			// opens.
			editor.commit();
			startKnowledgeFragment();
			LeftSlidingMenu.this.dismiss();
		}
		
		@Override
		public void failure(int ret, String msg) {
			super.failure(ret, msg);
			LeftSlidingMenu.this.dismiss();
		}

		@Override
		public void error(Throwable err) {
			super.error(err);
			LeftSlidingMenu.this.dismiss();
		}
	};
}
