/*
 * Abstract base activity that registers itself with BaseApplication in onCreate and removes itself
 * in onDestroy. It binds a shared title bar and a no-data panel from the subclass layout once, on
 * the first title setter call. The login getters re-read the LoginInfoBean from the application on
 * every call and call the jumpLoginView hook when the user is not logged in. onResume and onStop
 * restart or stop the CommService socket. syncMessages fetches messages over the API, and
 * saveMessage stores them as MessageDB rows with a read state, reports the sync time and then
 * syncs the address book.
 */
package com.zalsabex.askdr.common.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.contacts.TalkGroupBean;
import com.zalsabex.askdr.common.bean.messages.MessageNetBean;
import com.zalsabex.askdr.common.bean.user.LoginInfoBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.service.CommService;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.askdr.common.widget.LoadingDialog;
import com.zalsabex.askdr.notify.type.MessageType;
import com.zalsabex.base.utils.DateUtils;
import com.zalsabex.base.utils.KeyBoardUtils;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.SPUtils;
import com.zalsabex.base.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.dao.greendb.dao.MessageDB;
import de.greenrobot.dao.greendb.dao.UserGroupDB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description : 基类Activity page or Activity
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Set to this in onCreate; getPatientID uses it as the Context for SPUtils.
	 */
	public Activity contex;
	/**
	 * When true, onResume and onPause report page start and end and the session to MobclickAgent;
	 * a subclass must change it before those callbacks run.
	 */
	public boolean isRecordUmeng = true;// 统计状态

	public BaseApplication app;

	public Dialog commonDialog;

	protected LinearLayout llNoData;
	protected ImageView ivNoData;
	protected TextView tvNoData;
	protected LinearLayout llTip;

	protected RelativeLayout rlBg;
	protected ImageView ivLeft;
	protected TextView tvLeft;
	protected ImageView ivRight;
	protected ImageView ivRightSecond;
	protected TextView tvRight;
	protected TextView tvTitle;
	/**
	 * Set true after the first lookup even when views are missing, so views that only appear later
	 * are never looked up.
	 */
	private boolean isInitTitle = false;
	/**
	 * Login info
	 */
	private UserInfoBean userInfoBean;
	/**
	 * Overwritten by every isLogin call; the getters read it only right after isLogin returned
	 * true.
	 */
	public LoginInfoBean loginInfoBean;
	/**
	 * Built lazily by showLoadingDialog and nulled on dismiss, so the next show creates a new
	 * dialog with the new text.
	 */
	private LoadingDialog loadingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contex = this;
		app = (BaseApplication)getApplication();
		BaseApplication.addActivity(this);
		// Logs the class name of the top activity of the most recent task on every creation.
		Log.e("activity------>", getRunningActivityName());
	}

	/**
	 * get(0) throws if getRunningTasks returns an empty list.
	 */
	private String getRunningActivityName() {
		String runningActivity = ((ActivityManager)getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1)
				.get(0).topActivity.getClassName();
		return runningActivity;
	}


	/**
	 * Must run after setContentView, or every lookup returns null and isInitTitle still blocks a
	 * retry; any id missing from the layout leaves its field null, hence the null checks in every
	 * setter.
	 */
	private void findViewByTitle() {
		if (!isInitTitle) {
			rlBg = (RelativeLayout) findViewById(R.id.rlBg);
			ivLeft = (ImageView) findViewById(R.id.ivLeft);
			tvLeft = (TextView) findViewById(R.id.tvLeft);
			ivRight = (ImageView) findViewById(R.id.ivRight);
			ivRightSecond = (ImageView) findViewById(R.id.ivRightSecond);
			tvRight = (TextView) findViewById(R.id.tvRight);
			tvTitle = (TextView) findViewById(R.id.tvTitle);

			llNoData = (LinearLayout) findViewById(R.id.llNoData);
			ivNoData = (ImageView) findViewById(R.id.ivNoData);
			tvNoData = (TextView) findViewById(R.id.tvNoData);
			llTip=((LinearLayout) findViewById(R.id.llTip));

			// The no-data and tip panels start hidden until showNoDataView or changeNoDataState
			// shows them.
			if (llNoData!=null)
				llNoData.setVisibility(View.GONE);
			if (llTip!=null)
				llTip.setVisibility(View.GONE);
			if (ivLeft != null)
			{
				ivLeft.setOnClickListener(this);
			}
			if (tvLeft != null)
			{
				tvLeft.setOnClickListener(this);
			}
			if (ivRight != null)
			{
				ivRight.setOnClickListener(this);
			}
			if (ivRightSecond != null)
			{
				ivRightSecond.setOnClickListener(this);
			}
			if (tvRight != null)
			{
				tvRight.setOnClickListener(this);
			}
			isInitTitle = true;
		}
	}

	/**
	 * description Set title background color
	 */
	public void setTitleBackground(int colorID) {
		// Each title setter calls findViewByTitle first, so the setters can be called in any order
		// after setContentView.
		findViewByTitle();
		if (rlBg != null)
			rlBg.setBackgroundColor(getResources().getColor(colorID));
	}

	public void setTitleTextColor(int colorID) {
		findViewByTitle();
		if (tvTitle != null)
			tvTitle.setTextColor(getResources().getColor(colorID));
	}


	/**
	 * 
	 * description Initialize the no-data prompt view
	 */
	public void initNoDataView(int drawableID, String tip) {
		// Does not call findViewByTitle, so it does nothing unless a title setter has already
		// bound the views.
		if (ivNoData != null)
			ivNoData.setBackgroundResource(drawableID);
		if (tvNoData != null)
			tvNoData.setText(tip);
	}

	/**
	 * description Change data display status
	 */
	public void changeNoDataState(boolean isNoData, View mainView) {
		// mainView must be non-null; it is hidden while the no-data panel is shown and shown
		// otherwise.
		if (isNoData) {
			/** no data */
			showNoDataView();
			mainView.setVisibility(View.GONE);
		} else {
			dismisNoDataView();
			mainView.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * show no data
	 * 
	 */
	public void showNoDataView() {
		if (llNoData != null)
			llNoData.setVisibility(View.VISIBLE);
	}

	/**
	 * hide no data
	 * 
	 */
	public void dismisNoDataView() {
		if (llNoData != null)
			llNoData.setVisibility(View.GONE);
	}

	/**
	 * 
	 * description Set the title of the title content
	 */
	public void setTitle(String title, boolean hasBack) {
		findViewByTitle();
		if (tvTitle != null)
			tvTitle.setText(title);

		// When hasBack is true both ivLeft and ivRight become visible; when false their visibility
		// is left unchanged.
		if (hasBack){
			if (ivLeft != null)
				ivLeft.setVisibility(View.VISIBLE);
			if (ivRight != null)
				ivRight.setVisibility(View.VISIBLE);
			
		}


	}

	public void setTitleFont(Typeface typeface) {
		findViewByTitle();
		if (tvTitle != null) {
			tvTitle.setTypeface(typeface);
		}

	}

	/**
	 * 
	 * description Sets the title left button background image
	 */
	public void setIvLeftBackground(int drawableID) {
		findViewByTitle();
		if (ivLeft != null)
			ivLeft.setBackgroundResource(drawableID);
	}

	/**
	 * 
	 * description Sets the title right button background image
	 */
	public void setIvRightBackground(int drawableID) {
		findViewByTitle();
		if (ivRight != null)
			ivRight.setBackgroundResource(drawableID);
	}

	/**
	 * 
	 * description Sets the title second right button background image
	 */
	public void setIvRightSecondBackground(int drawableID) {
		findViewByTitle();
		if (ivRightSecond != null)
			ivRightSecond.setBackgroundResource(drawableID);

	}

	/**
	 * colorID goes straight to setTextColor, so callers pass a color value here, while
	 * setTitleTextColor takes a resource id.
	 */
	public void settvLeftColor(int colorID) {
		findViewByTitle();
		if (tvLeft != null)
			tvLeft.setTextColor(colorID);
	}
	/**
	 * description  left text with args if it has back  view is visible
	 */
	public void settvLeft(String text, boolean hasBack) {
		findViewByTitle();
		if (tvLeft != null)
			tvLeft.setText(text);
		if (hasBack){
			if (tvLeft != null)
				tvLeft.setVisibility(View.VISIBLE);	
		}
	}

	
	public void setTvRightColor(int colorID) {
		findViewByTitle();
		if (tvRight != null)
			tvRight.setTextColor(colorID);
	}
	
	/**
	 * TextView.setTextSize with a single argument reads the value in sp.
	 */
	public void setTvRightSize(int size) {
		findViewByTitle();
		if (tvRight != null)
			tvRight.setTextSize(size);
	}
	/**
	 * description  right text with args if it has back  view is visible
	 */
	public void setTvRight(String text, boolean hasBack) {
		findViewByTitle();
		if (tvRight != null)
			tvRight.setText(text);

		if (hasBack){
			if (tvRight != null)
				tvRight.setVisibility(View.VISIBLE);
		}
	}
	


	/**
	 * 
	 * description Whether the user is logged in
	 */
	public boolean isLogin() {
		// Logged in means both the login bean and its user info are non-null; this also refreshes
		// loginInfoBean and userInfoBean.
		boolean isLogin = false;
		loginInfoBean = app.getLoginInfoBean();

		if (loginInfoBean != null) {
			userInfoBean = loginInfoBean.getUserInfo();
			if (userInfoBean != null) {
				isLogin = true;
			}
		}
		return isLogin;
	}

	/**
	 * 
	 * description  get token
	 */
	public String getToken() {
		// Returns an empty string, after calling jumpLoginView, when the user is not logged in.
		String token = "";
		if (isLogin()) {
			token = loginInfoBean.getToken();
		}else{
			//jump
			jumpLoginView();
		}
		return token;
	}

	/**
	 * 
	 * description User tid
	 */
	public String getTid() {
		String tid = "";
		if (isLogin()) {
			UserInfoBean userInfoBean = loginInfoBean.getUserInfo();
			if (userInfoBean != null) {
				tid = userInfoBean.getTid();
			}

		}else{
			//jump
			jumpLoginView();
		}
		return tid;
	}

	/**
	 * 
	 * description Get patientID
	 */
	public String getPatientID() {
		String patientID = "";
		// Reads key "sp17" with an empty default and does no login check.
		patientID = (String) SPUtils.get(contex, "sp17", "");
		return patientID;
	}

	/**
	 * 
	 * description Whether the user is a doctor
	 */
	public boolean isDoctor() {
		boolean isDoctor = false;
		if (isLogin()) {
			UserInfoBean userInfoBean = loginInfoBean.getUserInfo();
			// A userRole of 1 marks a doctor; any other role, or no user info, gives false.
			if (userInfoBean != null && (userInfoBean.getUserRole() == 1)) {
				isDoctor = true;
			}
		}else{
			//jump
			jumpLoginView();
		}
		return isDoctor;
	}

	/**
	 * 
	 * description Users information
	 */
	public UserInfoBean getUserInfoBean() {
		// Unlike the other getters, this one returns null without calling jumpLoginView.
		if (isLogin()) {
			UserInfoBean userInfo = loginInfoBean.getUserInfo();
			if (userInfo != null) {
				return userInfo;
			}
		}
		return null;
	}

	/**
	 * 
	 * @Description Authentication status
	 */
	public int authState() {
		// Stays 0 when not logged in or when the user info is missing.
		int isPass = 0;
		if (isLogin()) {
			UserInfoBean userInfoBean = loginInfoBean.getUserInfo();
			if (userInfoBean != null) {
				isPass = userInfoBean.getIsPass();
			}
		}else {
			//jump
			jumpLoginView();
		}
		return isPass;
	}

	public void showLoadingDialog(final CharSequence text) {
		// Skips when the activity is finishing or no longer registered in BaseApplication; the
		// dialog work itself is posted to the UI thread.
		if(this == null||isFinishing()||!BaseApplication.isExistActivity(this))
			return;

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The text is used only when the dialog is created; if one already exists, a new
				// text is ignored.
				if (loadingDialog == null)
					loadingDialog = new LoadingDialog(BaseActivity.this, text.toString());

				if (!loadingDialog.isShowing()) {
					loadingDialog.show();
				}

			}
		});

	}

	public void showLoadingDialog() {
		showLoadingDialog("正在加载...");
	}

	/**
	 * 取消loading
	 */
	public void dismissLoadingDialog() {

		if(this == null||isFinishing()||!BaseApplication.isExistActivity(this))
			return;

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					// Nulled so that a later show builds a fresh dialog.
					loadingDialog = null;
				}
			}
		});

	}

	protected abstract void findView();

	protected abstract void fillData();

	@Override
	public void onClick(View v) {


		// Only ivLeft is handled: it closes the keyboard and finishes; subclasses that override
		// onClick keep this back behaviour only by calling super.
		if (v.getId() == R.id.ivLeft) {
			KeyBoardUtils.closeKeyBox(this);
			finish();
		}


	}

	@Override
	protected void onResume() {
		super.onResume();

		if(isRecordUmeng){
			MobclickAgent.onPageStart("SplashScreen");
			MobclickAgent.onResume(this); // 友盟用于统计
		}

		// This local shadows the app field, reading the application singleton instead.
		BaseApplication app = BaseApplication.getInstance();
		if(app!=null){
			CommService commService = app.getCommService();
			// The socket is re-initialised on every resume, for example after onStop stopped it.
			if(commService!=null)
				commService.reinitSocketNow();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();

		if(isRecordUmeng){
			MobclickAgent.onPageEnd("SplashScreen");
			MobclickAgent.onPause(this); // 友盟用于统计
		}

	}

	@Override
	protected void onDestroy() {
		// Runs before removeActivity because dismissLoadingDialog returns without acting once
		// isExistActivity is false.
		dismissLoadingDialog();

		BaseApplication.removeActivity(this);
		super.onDestroy();
	}


	/**
	 * 
	 * description Close input panel
	 */
	public void closeInputMethod() {
		InputMethodManager imm =(InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);

		// Hides only when the input method is active and the window's softInputMode is
		// SOFT_INPUT_STATE_UNSPECIFIED.
		boolean isOpen = imm.isActive();

		if(isOpen){
			if(this.getWindow().getAttributes().softInputMode ==  
					WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED)  
			{  
				// getCurrentFocus() can be null, in which case nothing is hidden.
				View focus = getCurrentFocus();
				if(focus != null)
					imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		
	}

	/**
	 * Empty hook that subclasses override; getToken, getTid, isDoctor and authState call it when
	 * the user is not logged in.
	 */
	public void jumpLoginView(){};

	@Override
	protected void onStop() {
		super.onStop();

		// Key "sp31" defaults to 0; the socket is considered for stopping only when it reads 0.
		Integer push = (Integer) SPUtils.get(BaseApplication.getInstance().getApplicationContext(), "sp31", 0);
		if(push == 0){
			// The socket stops when another package's activity is on top or the screen is off;
			// otherwise it stays open.
			PowerManager pm = (PowerManager)BaseApplication.getInstance().getApplicationContext().getSystemService(Context.POWER_SERVICE);
			//应用处于后台或屏幕关闭时停止连接
			if(isApplicationBroughtToBackground(BaseApplication.getInstance().getApplicationContext()) || !pm.isScreenOn()){
				CommService commService = BaseApplication.getInstance().getCommService();
				if(commService!=null)
					commService.stopSocket();
			}
		}
	}

	   /**
	    * True only when the top activity of the most recent task belongs to another package; an
	    * empty task list gives false.
	    */
	   public static boolean isApplicationBroughtToBackground(final Context context) {   
	        final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);   
	        final List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);   
	        if (!tasks.isEmpty()) {   
	            final ComponentName topActivity = tasks.get(0).topActivity;   
	            if (!topActivity.getPackageName().equals(context.getPackageName())) {   
	                return true;   
	            }   
	        }   
	        return false;   
	    }   

	/**
	 * 
	 * description Message synchronization interface
	 */
	public void syncMessages(String member_id, final String bindReciver){

		BaseRequest<MessageNetBean> request = new BaseRequest<MessageNetBean>(BaseActivity.this) {
			@Override
			public void onSuccess(ResultBaseBean<MessageNetBean> result) {
				L.i("syncMessages"+"--successe-------------->"+(DateUtils.getCurrentTime()));
				saveMessage(result,bindReciver);
				L.i("synMessage"+"--setDataBase-End-------------->"+(DateUtils.getCurrentTime()));
			}

			@Override
			public void onFaild(String Error, String msg) {
				/** Sync address book */
				CommService commService = app.getCommService();
				// On failure the address book is still synced, the same step onPostExecute runs
				// after a successful save.
				if(null!=commService){
					commService.syncAddressBook(getToken());
				}

			}
		};
		request.isListData();
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("bindReciver", bindReciver);
		// getToken may call jumpLoginView and send an empty token when the user is not logged in.
		reqParms.put("token",getToken());
		ApiRequest apiRequest = new ApiRequest("notify.push.syncMessages", reqParms, request);
		apiRequest.send(this, true);

	}

	/**
	 * 
	 * description Save message to local database
	 */
	public void saveMessage(final ResultBaseBean<MessageNetBean> result, final String bindReciver){

		// Database work runs in doInBackground off the UI thread; onPostExecute then runs on the
		// UI thread.
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>(){

			@Override
			protected Void doInBackground(Void... params) {
				// -1 means no non-null message was seen, which suppresses the sync-time reply
				// below.
				long lastTime = -1;

				if(result!=null){
					ArrayList<MessageDB> messages = new ArrayList<>();

					ArrayList<MessageNetBean> msgList = result.getDataList();
					//Message list
					if(msgList!=null){
						//Message is not empty
						int size = msgList.size();
						if(size>0){
							// Walks the list from its last index to index 0, so lastTime ends as
							// the createTime of element 0; with three messages it visits 2, 1 and
							// 0.
							for (int i = size-1; i >=0 ; i--) {
								MessageNetBean msgNet = msgList.get(i);


								if(msgNet!=null){
									//Sync time
									lastTime = msgNet.getCreateTime();

									//remove certain notify messages
									String module = msgNet.getModule();
									int type = msgNet.getType();

									// Drops module "2000" type 9001 and module "800" type 2003;
									// lastTime is already updated for these, and module must be
									// non-null.
									if((module.equals("2000") && (type == 9001))
											|| (module.equals("800") && (type == 2003))){
										continue;
									}

									MessageDB msgDB = new MessageDB();
									msgDB.setTid(msgNet.getTid());
									// own_id comes from the bindReciver argument, while
									// bindReciver comes from the message itself.
									msgDB.setOwn_id(bindReciver);
									msgDB.setBindSender(msgNet.getBindSender());
									msgDB.setBindReciver(msgNet.getBindReciver());
									msgDB.setContent(msgNet.getContent());
									msgDB.setModule(msgNet.getModule());
									msgDB.setType(String.valueOf(msgNet.getType()));
									msgDB.setAct(String.valueOf(msgNet.getAct()));
									msgDB.setExtra(msgNet.getExtra());
									msgDB.setHint(msgNet.getHint());
									msgDB.setPushAlert(msgNet.getPushAlert());
									msgDB.setFromID(msgNet.getFromId());
									msgDB.setToID(msgNet.getToId());
									msgDB.setCreateTime(String.valueOf(msgNet.getCreateTime()));

								        String msgBindSender = msgNet.getBindSender();
								        String msgBindReceiver = msgNet.getBindReciver();
								        boolean isSenderBySelf = false;
								        // A message whose receiver equals its sender is sent by
								        // the user and is stored as read.
								        String userID = msgBindReceiver;
								        //Message whose receiver is also its sender
								        if(!StringUtils.isEmpty(userID) && userID.equals(msgBindSender)){
								            isSenderBySelf = true;
								        }

								        //state: 1 received, 2 read
								        MessageType.Reply.Type replyType = MessageType.Reply.Type.RECIVED;
								        int state;
								        // State 2 means read and 1 means received; for example,
								        // with currModule "200" and currToUserID "u5", a message
								        // from "u5" gets 2 and one from "u6" gets 1.
								        if(isSenderBySelf){
								            state = 2;
								            replyType = MessageType.Reply.Type.READ;
								        }else{
								            state = 1;
								            replyType = MessageType.Reply.Type.RECIVED;
								            //Determine if the current page is under the message
								            if(!StringUtils.isEmpty(BaseApplication.currModule)){
								                // Module "800" checks the open group's tid against
								                // the receiver or sender; modules "900" and "1000"
								                // mark every message read.
								                if("200".equals(BaseApplication.currModule)){
								                    //One on one chat
								                    if(!StringUtils.isEmpty(BaseApplication.currToUserID) && BaseApplication.currToUserID.equals(msgBindSender)){
								                        state = 2;
								                        replyType = MessageType.Reply.Type.READ;
								                    }
								                }else if("800".equals(BaseApplication.currModule)){
								                    //Group chat
								                    TalkGroupBean talkGroupBean = BaseApplication.currTalkGroupBean;
								                    if(talkGroupBean!=null){
								                        UserGroupDB userGroupDB = talkGroupBean.getUserGroupDB();
								                        if(userGroupDB!=null){
								                            //Get group id
								                            String gourpID = userGroupDB.getTid();
								                            if(!StringUtils.isEmpty(gourpID)){
								                                //Message belongs to the open group
								                                if(gourpID.equals(msgBindReceiver) || gourpID.equals(msgBindSender)){
								                                    state = 2;
								                                    replyType = MessageType.Reply.Type.READ;
								                                }
								                            }
								                        }
								                    }
								                }else if("900".equals(BaseApplication.currModule)){
								                    state = 2;
								                    replyType = MessageType.Reply.Type.READ;
								                }
								                else if("1000".equals(BaseApplication.currModule)){
								                    state = 2;
								                    replyType = MessageType.Reply.Type.READ;
								                }
								            }
								        }
								        msgDB.setState(String.valueOf(state));

									msgDB.setDisplayMode(String.valueOf(msgNet.getDisplayMode()));

									messages.add(msgDB);

								}
							}

						}
						// Runs whenever the list is non-null, even if every message was skipped
						// and the batch is empty.
						ChatDbUtils.saveMessagesWithRelation(BaseApplication.getInstance().getApplicationContext(), messages);

						//Synchronize the time of the latest message to the backstage
						if(lastTime != -1){
							// getTid here runs on the background thread and can call jumpLoginView
							// when the user is not logged in.
							CommService commService = app.getCommService();
							if(commService!=null){
								commService.replySyncTime(lastTime,getTid());
							}
						}
					}
				}
				return null;
			}

			// onPostExecute follows every doInBackground, so the address book syncs after each
			// save, even an empty one.
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				//Synchronize the address book after saving
				CommService commService = app.getCommService();
				if(null!=commService){
					commService.syncAddressBook(getToken());
				}

			};

		};
		task.execute();
	}
}
