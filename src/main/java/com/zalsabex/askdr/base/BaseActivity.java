/*
 * Base activity that the app's screens extend. onCreate loads the login session and the selected
 * patient from two preference stores into public fields, and each onResume registers the activity
 * with BaseApplication as the running one. checkVersion sends the client version and channel code
 * to the server, then shows a bulletin page, an update dialog, an up-to-date hint or a one-time
 * notice depending on the reply and the mode. At login, submitBaseData switches push on or off and
 * sends push and device records through the two shared callback fields. One loadingDialog field is
 * shared: showDialog creates it and dismiss closes it, both posted to the UI thread, and
 * checkVersion's callbacks rely on dismiss to close its progress.
 */
package com.zalsabex.askdr.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import base.AbsBaseActivity;
import base.HttpRequest;
import base.RequestCallback;

import com.igexin.sdk.PushManager;
import com.zalsabex.askdr.R;
import com.zalsabex.askdr.base.dialog.GuideDialog;
import com.zalsabex.askdr.base.dialog.HintDialog;
import com.zalsabex.askdr.base.dialog.VersionUpdateDialog;
import com.zalsabex.askdr.bean.user.BaseDataTo;
import com.zalsabex.askdr.bean.user.SysBean;
import com.zalsabex.askdr.bean.user.login.LoginBean;
import com.zalsabex.askdr.bean.user.more.VersionBean;
import com.zalsabex.askdr.bean.user.more.VersionTo;
import com.zalsabex.askdr.constant.AppConstants;
import com.zalsabex.askdr.database.DoctorDB;
import com.zalsabex.askdr.database.Temp;
import com.zalsabex.askdr.utils.AndroidUtil;
import com.zalsabex.askdr.utils.LogUtil;
import com.zalsabex.askdr.utils.NetUtil;
import com.zalsabex.askdr.utils.SharedPrefUtil;
import com.zalsabex.askdr.utils.Utils;
import com.zalsabex.askdr.common.widget.LoadingDialog;
import com.zalsabex.askdr.common.widget.imageScroll.ImagePagerActivity;

import java.math.BigInteger;
import java.util.List;

public class BaseActivity extends AbsBaseActivity {
	/**
	 * Static holder read by getInstance; the code here assigns it only there, not in onCreate.
	 */
	private static BaseActivity actic;
	/**
	 * Set to this in onCreate and null before it, so every helper below that reads it must run
	 * after onCreate.
	 */
	public Context context;
	
	/**
	 * Paging fields kept public so subclasses can read and change them; pageNo starts at 1 and
	 * pageSize comes from AppConstants.
	 */
	public int pageNo=1;
	public int totalPage;
	public int pageSize = AppConstants.PAGE_SIZE;// 一页的显示条数
	
	/**
	 * Loaded in onCreate from the default preferences; a missing key leaves null for strings and 0
	 * for ints.
	 */
	public String uid;// 用户ID 
	public int userType;
	public int userRole;
	public String token;
	
	public String cardNoAsterisk;// 带星号屏蔽的在职证件编号
	public String cardNo;//在职证件编号
	public String displayname;//在职账号名
	
	
	public TextView tv_title, tv_right, tv_left;

	public SharedPreferences userinf;
	public int RoleSize;
	public String doctorDetpId;
	
	public String userBucket;
	public String qiniuDesdKey;
	
	public GuideDialog guideDialog;
	
	/**
	 * Loaded from the separate "patientInf" preference file, so its "user_id" key does not collide
	 * with the login uid.
	 */
	public String patientid;
	public String patienthead;
	public String patientDisplayname;
	
	
	public String memberId;
	
	public String username;
	public String userhead;
	public String userlogoname;
	public String doctorId;
	public String doctorname;
	
	/**
	 * Returns the static instance, creating one with new only when none exists yet.
	 */
	public static BaseActivity getInstance() {
		if (actic == null) {
			actic = new BaseActivity();
		}
		return actic;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the running activity that BaseApplication holds is whichever
		// activity resumed last.
		BaseApplication.setRunningActivity(this);
	}
	int index = 0;

	/** 按点分段比较版本号，数字段按数值比较，其余按文本比较，缺少的段视为"0" */
	private static int compareVersion(String a, String b) {
		// split takes a regex, so the dot is escaped; a trailing dot yields no empty segment, so
		// "1." compares equal to "1". Example: "1.10" vs "2.0" gives ["1","10"] and ["2","0"]; the
		// first pair compares 1 to 2, so the result is negative.
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			// Padding with "0" makes "1.2" and "1.2.0" equal, because the third pair is "0" vs
			// "0".
			String p = i < x.length ? x[i].trim() : "0";
			String q = i < y.length ? y[i].trim() : "0";
			// BigInteger keeps very long digit runs from overflowing. If either side is not all
			// digits the text order is used: "2a" vs "2" gives a positive result, and an empty
			// segment such as "" vs "0" gives a negative one.
			int c = (p.matches("\\d+") && q.matches("\\d+")) ? new BigInteger(p).compareTo(new BigInteger(q)) : p.compareTo(q);
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}
	/**
	 * 
	 * @param updatePosition 为1时检查公告与更新，为2时显示检测进度
	 */
	public void checkVersion(final int updatePosition) {
		
		final RequestCallback<VersionBean> versionCommand = new RequestCallback<VersionBean>() {
			
			@Override
			public Class<VersionBean> getClz() {
				return VersionBean.class;
			}
			
			@Override
			public void success(final VersionBean bean) {
				// In mode 1 a bulletin whose alert flag is "1" wins: the update check and the
				// notice are then skipped for this reply.
				if (updatePosition == 1) {
					if (!Utils.isEmpty(bean.getBulletinAlert()) && bean.getBulletinAlert().equals("1")) {
						showAdDialog(context,bean.getCurName(),bean.getBulletinUrl());
					}else{
						// An updateType of 0 skips the comparison, silently here; in the other
						// mode it shows the up-to-date hint instead.
						if (bean.getUpdateType() != 0) {
							String clientV = AndroidUtil.getAppVersionName(context);
							String newCurVersion = clientV.replace(".", "");
							String curVersion = bean.getCurVersion();
							
							// An empty curVersion shows nothing; only the dismiss at the end of
							// success runs.
							if (!Utils.isEmpty(curVersion)) {
								String newVersion = curVersion.replace(".", "");
								// Versions are compared segment by segment, so "2.0" ranks
								// above "1.10". Numeric segments compare as numbers, others as
								// text, and a missing segment counts as "0".
								if (compareVersion(clientV, curVersion) < 0) {
									// updateType is passed on; showVersionDialog hides the cancel
									// button when it is 2.
									showVersionDialog(context, bean.getUpdateUrl(),bean.getDescription(),bean.getCurName(),bean.getUpdateType());
								}else{
									// Reached only when the client is not behind the server. The
									// notice appears while "isPhoneRead" is unset and the channel
									// code equals "0034"; checkPhoneDialog sets the flag on
									// confirm.
									if (Utils.isEmpty(SharedPrefUtil.getGuideData(context, "isPhoneRead")) && !Utils.isEmpty(AndroidUtil.getChannlCode(context)) && AndroidUtil.getChannlCode(context).equals("0034")) {
										checkPhoneDialog();
									}
								}
							}
						}
					}
					
				} else {
					String clientV = AndroidUtil.getAppVersionName(context);
					String newCurVersion = clientV.replace(".", "");
					String curVersion = bean.getCurVersion();

					if (bean.getUpdateType() != 0) {
						if (!Utils.isEmpty(curVersion)) {
							String newVersion = curVersion.replace(".", "");
							// Example: client "1.9" and server "1.10" give 9 < 10, so the update
							// dialog opens; client "1.10" and server "1.10" give 0 and show the
							// hint.
							if (compareVersion(clientV, curVersion) < 0) {// 有新版本
								showVersionDialog(context,bean.getUpdateUrl(),bean.getDescription(),bean.getCurName(),bean.getUpdateType());
							}else{
								new HintDialog(mContext, null, "您当前已是最新版本", null, new CallBack.ReturnCallback<Integer>(){
									@Override
									public void back(Integer t) {
										
									}

									@Override
									public void error(Throwable e) {
										
									}
								}).show();
								
							}
						}
					}else{
						((Activity) mContext).runOnUiThread(new Runnable(){
							@Override
							public void run() {
								new HintDialog(mContext, null, "您当前已是最新版本", null, new CallBack.ReturnCallback<Integer>(){
									@Override
									public void back(Integer t) {
										
									}

									@Override
									public void error(Throwable e) {
										
									}
								}).show();
							}
						});
						
					}
					
				}
				
				// Closes the mode 2 progress after each outcome of success; in mode 1 it closes
				// only a loading dialog this activity already shows, if any.
				dismiss();
			}
			

			@Override
			public void failure(int wrongCode, String errorMsg) {
				super.failure(wrongCode, errorMsg);
				// failure and error dismiss too, so the progress dialog is closed on every
				// response path.
				dismiss();
			}

			@Override
			public String getAction() {
				return "/version/checkVersion.action";
			}

			@Override
			public void error(Throwable arg0) {
				super.error(arg0);
				dismiss();
			}

		};
		VersionTo verTo = new VersionTo();
		// The channel code goes into the request only when non-empty; the version and device type
		// are always set.
		if (!Utils.isEmpty(AndroidUtil.getChannlCode(context))) { // 获取渠道标识
			LogUtil.i("渠道编号："+AndroidUtil.getChannlCode(context));
			verTo.setChannelCode(AndroidUtil.getChannlCode(context));
		}
		verTo.setCurVersion(AndroidUtil.getAppVersionName(context));
		verTo.setDeviceType("Android");
		HttpRequest<VersionBean> request = versionCommand.request(verTo, 3,true);
		// Progress is requested before execute, so the dismiss in each callback has a dialog to
		// close.
		if (updatePosition == 2) {
			showDialog("正在检测...");
		}
		request.execute();

	}
	
	
	

	/**
	 * 创建指向当前类的Intent,传参使用bundle
	 */
	public void start(Context context, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(context, this.getClass());
		if (null != bundle) {
			intent.putExtras(bundle);
		}
	}


	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle arg0) {
		// Android requires window features to be requested before content is set, so this comes
		// ahead of super.onCreate and any setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(arg0);

		// Assigned first because the preference reads below and the later helpers all use context.
		context = this;
		BaseApplication.getInstance().addActivity(this);
		SharedPreferences loginPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		uid=loginPreferences.getString("user_id", null);
		userType=loginPreferences.getInt("user_type_int", 0);
		token= loginPreferences.getString("tokenid", null);
		userRole=loginPreferences.getInt("user_role", 0);
		RoleSize=loginPreferences.getInt("user_rolesize", 0);
		doctorDetpId=loginPreferences.getString("dept_id", null);
		
		userBucket=loginPreferences.getString("user_bucket", null);
		qiniuDesdKey=loginPreferences.getString("user_desdkey", null);
		
		cardNoAsterisk = loginPreferences.getString("user_cardNoAsterisk", null);
		cardNo = loginPreferences.getString("user_cardno", null);
		displayname = loginPreferences.getString("user_displayname", null);
		
	    SharedPreferences interrogationPreferences = getSharedPreferences("patientInf", Context.MODE_PRIVATE); 
	    patientid=interrogationPreferences.getString("user_id", null);
	    patienthead=interrogationPreferences.getString("user_patient_head", null);
	    patientDisplayname=interrogationPreferences.getString("user_patient_name", null);
	}
	//判断温馨提示dialog
		final void checkPhoneDialog() {
			// The dialog is not cancelable, so only the confirm button closes it; confirm writes
			// "isPhoneRead" = "1", which the checks in checkVersion and showVersionDialog read, so
			// the notice shows once.
			final Dialog dialog = new Dialog(this,R.style.dialog);
			
			
			View contentView = getLayoutInflater().inflate(R.layout.dialog_docotorapply_success_view,null);
			
			Button btn_sure = (Button) contentView.findViewById(R.id.btn_doctorapplysure);
			TextView tv_title = (TextView) contentView.findViewById(R.id.tv_doctorapplytitle);
			TextView tv_content = (TextView) contentView.findViewById(R.id.tv_doctorapplycontent);
			tv_title.setText("温馨提示");
			tv_content.setText(getResources().getString(R.string.bucket_mm_hint));
			
			btn_sure.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					//标记已阅读这个提示
					SharedPrefUtil.setGuideData(context, "isPhoneRead", "1");
					dialog.dismiss();
				}
			});
			
			dialog.setContentView(contentView);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			
			// Width becomes the screen width minus 40 pixels, for example 1080 becomes 1040; the
			// height is left as the layout sets it.
			Display display =getWindowManager().getDefaultDisplay();
			// 获取对话框当前的参数值
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes(); 
			// 宽度为屏宽减去一定距离
			params.width = display.getWidth() -40; 
			dialog.getWindow().setAttributes(params); 
		}

	/**
	 * 发送推送标记（登录时） *
	 */
	public void submitBaseData(LoginBean bean,Context context) {
		// Does nothing when bean is null or there is no network; otherwise bean.getUsersDto() must
		// be non-null. A pushState of 0 turns push on; any other value turns it off.
		if (bean != null) {
			if(NetUtil.checkNet(context)){
				if (bean.getUsersDto().getPushState() == 0) {
					// 开启个推推送服务
					PushManager.getInstance().turnOnPush(context);
					PushManager.getInstance().initialize(context);
				}else{
					// 关闭个推推送服务
					PushManager.getInstance().stopService(context);
					PushManager.getInstance().turnOffPush(context);
				}
				
				//发送推送id标识
				insertMess(bean);
				
				//发送设备信息
				insertBaseData(bean);
			}
		}

	}

	/**
	 * Shared callback for the push-id request; success only logs the reply, and error and failure
	 * keep the base handling.
	 */
	public RequestCallback<String> sysCommand = new RequestCallback<String>() {
		@Override
		public Class<String> getClz() {
			return String.class;
		}

		@Override
		public void success(String bean) {
			LogUtil.i("消息"+bean);
		}

		@Override
		public String getAction() {
			return "/pushMsg/insertPushMsg.action";
		}

		@Override
		public void error(Throwable arg0) {
			super.error(arg0);
		}

		@Override
		public void failure(int arg0, String arg1) {
			super.failure(arg0, arg1);
		}
	};
	/* 发送基础信息统计 */
	public RequestCallback<String> baseDataCommand = new RequestCallback<String>() {
		@Override
		public Class<String> getClz() {
			return String.class;
		}

		@Override
		public void success(String bean) {
			LogUtil.i("基础统计"+bean);
		}

		@Override
		public String getAction() {
			return "/baseStatistics/insertBaseStatistics.action";
		}

		@Override
		public void error(Throwable arg0) {
			super.error(arg0);
		}

		@Override
		public void failure(int arg0, String arg1) {
			super.failure(arg0, arg1);
		}
	};
	/**
	 * Each showDialog call assigns a new dialog here; dismiss closes only the one currently
	 * referenced and then clears the field.
	 */
	LoadingDialog loadingDialog;

	/** 节点进度显示圈 **/
	public void showDialog() {
		showDialog("正在加载...");
	}

	/**
	 * Posted to the UI thread, so network callbacks may call it; message must be non-null because
	 * toString is called on it.
	 */
	public void showDialog(final CharSequence message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loadingDialog = new LoadingDialog(context, message.toString(),R.anim.request_loading);
				loadingDialog.show();
			}
		});
	}

	@Override
	protected void onClick(View v) {
	}

	/**
	 * Does nothing when no dialog is referenced or it is not showing, so calling it twice is
	 * harmless.
	 */
	public void dismiss() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
			}
		});
	}

	public void showToast(Context context, String msg) {
		Utils.toast(context, msg);
	}

	/**
	 * 标题栏
	 * 
	 * @param title
	 */
	public void initTitle(String title) {
		// The layout must already contain tv_left, tv_right and title, so call this after
		// setContentView; the left view acts as a back button that finishes this activity.
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_title = (TextView) findViewById(R.id.title);
		tv_title.setText(title);
		tv_left.setBackgroundResource(R.drawable.btn_back_selector);
		tv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 标题栏
	 * 
	 * @param title
	 */
	public void initTitleRight(String title) {
		tv_left = (TextView) findViewById(R.id.tv_left);
		// Uses the tv_right_two view and forces it visible, unlike initTitle.
		tv_right = (TextView) findViewById(R.id.tv_right_two);
		tv_right.setVisibility(View.VISIBLE);
		tv_title = (TextView) findViewById(R.id.title);
		tv_title.setText(title);
		tv_left.setBackgroundResource(R.drawable.btn_back_selector);
		tv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void initTitleTwo(String title, int res) {
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);
		// Passing -1 leaves the right view with its layout visibility and background.
		if (res != -1) {
			tv_right.setVisibility(View.VISIBLE);
			tv_right.setBackgroundResource(res);
		}
		tv_title = (TextView) findViewById(R.id.title);
		tv_title.setText(title);
		tv_left.setBackgroundResource(R.drawable.btn_back_selector);
		tv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	//发送推送id标识
		public void insertMess(LoginBean bean) {
			SysBean sysBean = new SysBean();
			// The client id comes from the push SDK and the device id from AndroidUtil; the
			// request is sent only when both are non-empty.
			sysBean.setClientId(PushManager.getInstance().getClientid(context));
			sysBean.setDeviceId(AndroidUtil.getMyUUID(context));
			sysBean.setDeviceType(AppConstants.DEVICE_TYPE);
			// With a login bean the push state and user id come from it; without one the state is
			// "0".
			if (bean != null&&!bean.equals("")) {
				
				sysBean.setState(String.valueOf(bean.getUsersDto().getPushState()));
				sysBean.setUsersId(bean.getUsersDto().getUsersTid());
			}else{
				sysBean.setState("0");//没有登录时状态为0
			}
			if(NetUtil.checkNet(context)){
				HttpRequest<String> request = sysCommand.request(sysBean, 2, true);
				if (!Utils.isEmpty(AndroidUtil.getMyUUID(context)) && !Utils.isEmpty(PushManager.getInstance().getClientid(context))) {
					request.execute();
				}
			}
			
		}

		// 发送基础统计数据
		// 用户id, 设备号, 渠道, 设备类型, 设备型号, 系统版本, 设备分辨率, APP版本
		public void insertBaseData(LoginBean bean) {
			if(NetUtil.checkNet(context)){
				BaseDataTo baseTo = new BaseDataTo();
				// The user id is set only when present, so the device record is still sent without
				// one; getUsersDto() must be non-null whenever bean is.
				if (bean != null&&bean.getUsersDto().getUsersTid()!=null) {
					baseTo.setUsersId(bean.getUsersDto().getUsersTid());
				}
				baseTo.setAppVersion(AndroidUtil.getAppVersionName(context));
				baseTo.setDeviceId(AndroidUtil.getMyUUID(context));
				baseTo.setChannel(AndroidUtil.getChannlCode(context));
				baseTo.setDeviceType(AppConstants.DEVICE_TYPE);
				baseTo.setOsName(Build.MODEL);
				baseTo.setOsVersion(Build.VERSION.RELEASE);
				int width = AndroidUtil.getScreenWidth(context);
				int height = AndroidUtil.getScreenHeight(context);
				// Sent as width*height, for example "1080*1920".
				baseTo.setScreen(width + "*" + height);
				baseDataCommand.request(baseTo, 2, true).execute();
			}
		
		}
		
		/*退出dialog*/
		public void exitDialog(String message,final String flag){
			// flag must not be null, since equals is called on it in the confirm handler.
			final Dialog dialog = new Dialog(this,R.style.dialog);
			View contentView = getLayoutInflater().inflate(R.layout.dialog_exit,null);
			Button btm_sure = (Button) contentView.findViewById(R.id.btnSure);
			Button btn_cancel = (Button) contentView.findViewById(R.id.btnCancel);
			TextView tv_show = (TextView) contentView.findViewById(R.id.tvshow);
			tv_show.setText(message);
			
			btm_sure.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					
					DoctorDB doctorDB = new DoctorDB(context);
					// An "isFirstBoot" = "false" row is written only when no such row exists, so
					// repeated exits do not add duplicates.
					List<Temp> l=doctorDB.findAll(Temp.class, "key=? and value=?", "isFirstBoot", "false");
					if(l==null||l.size()==0){
						Temp temp=new Temp();
						temp.setKey("isFirstBoot");
						temp.setValue("false");
						doctorDB.replace(temp);
						doctorDB.close();
					}
					// User info and the "isChecked" guide flag are cleared before exitApp and
					// finish run.
					SharedPrefUtil.clearUserinf(context);
					//清除引导图
					if(!Utils.isEmpty(SharedPrefUtil.getGuideData(context, "isChecked"))){
						SharedPrefUtil.setGuideData(context, "isChecked", null);
					}
					// Both branches call exitApp and then finish; "exit" also clears user info a
					// second time.
					if (flag.equals("exit")) {
						AndroidUtil.exitApp(context);
						SharedPrefUtil.clearUserinf(context);
						finish();
					}else{
						AndroidUtil.exitApp(context);
						finish();
					}
					dialog.dismiss();
				}
				
			});
			
			btn_cancel.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
				
			});
			dialog.setContentView(contentView);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			
			Display display =getWindowManager().getDefaultDisplay();
			// 获取对话框当前的参数值
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes(); 
			// 宽度为屏宽减去一定距离
			params.width = display.getWidth()-40; 
			dialog.getWindow().setAttributes(params); 
		}
		
			
		/**
		 * 跳转至查看大图界面
		 * 
		 * @param index
		 *            点击的图片的位置
		 * @param imageUrls
		 *            所有图片的url
		 */
		public void imageBrower(int index, String[] imageUrls) {
			// ImagePagerActivity receives every URL under "image_urls" and the tapped position
			// under "image_index".
			Intent intent = new Intent(context, ImagePagerActivity.class);
			intent.putExtra("image_urls", imageUrls);
			intent.putExtra("image_index", index);
			startActivity(intent);
		}
		
		/**
		 * Title and content are rendered as HTML; a null content leaves the layout text. Type 2
		 * hides cancel, and since the dialog is not cancelable, confirm is then the only way to
		 * close it.
		 */
		public void showVersionDialog(final Context context, final String url, final String content, String titleContent, final int type){
			final Dialog dialog = new Dialog(context,R.style.dialog);
			View contentView = getLayoutInflater().inflate(R.layout.dialog_version_update,null);
			Button btm_sure = (Button) contentView.findViewById(R.id.btnSure_version);
			Button btn_cancel = (Button) contentView.findViewById(R.id.btnCancel_version);
			TextView tv_show = (TextView) contentView.findViewById(R.id.tv_version_content);
			TextView tv_title = (TextView) contentView.findViewById(R.id.tv_title_dialog);
			
			if (!Utils.isEmpty(titleContent)) {
				tv_title.setText(Html.fromHtml(titleContent));
			}
			if (content!=null) {
				tv_show.setText(Html.fromHtml(content));
			}
			
			if(type==2){
				btn_cancel.setVisibility(View.GONE);
			}else{
				btn_cancel.setVisibility(View.VISIBLE);
			}
			btm_sure.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// An empty url only closes the dialog; otherwise a non-cancelable
					// VersionUpdateDialog opens for the url first.
					if (!Utils.isEmpty(url)) {
						final VersionUpdateDialog updateDialog = new VersionUpdateDialog(context,url);
						updateDialog.show();
						updateDialog.setCancelable(false);
						updateDialog.setCanceledOnTouchOutside(false);
					}
					dialog.dismiss();
				}
				
			});
			btn_cancel.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					// 判断是否完成温馨提示
					if(Utils.isEmpty(SharedPrefUtil.getGuideData(context, "isPhoneRead")) && !Utils.isEmpty(AndroidUtil.getChannlCode(context)) && AndroidUtil.getChannlCode(context).equals("0034")){
						checkPhoneDialog();
					}
					dialog.dismiss();
				}
				
			});
			dialog.setContentView(contentView);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			
			Display display =getWindowManager().getDefaultDisplay();
			// 获取对话框当前的参数值
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes(); 
			// 宽度为屏宽减去一定距离
			params.width = display.getWidth()-40; 
			dialog.getWindow().setAttributes(params); 
		}
		
		
		/**
		 * The title is HTML-rendered when non-empty and the WebView loads the url when it is
		 * non-null; the dialog is not cancelable by back or outside touch.
		 */
		public void showAdDialog(Context context, String titleContent, String url){
			final Dialog dialog = new Dialog(context,R.style.dialog);
			View contentView = getLayoutInflater().inflate(R.layout.dialog_ad_view,null);
			WebView wv_show = (WebView) contentView.findViewById(R.id.wv_version_content);
			TextView tv_title = (TextView) contentView.findViewById(R.id.tv_title_dialog);
			
			if (!Utils.isEmpty(titleContent)) {
				tv_title.setText(Html.fromHtml(titleContent));
			}
			if (url!=null) {
				wv_show.loadUrl(url);
			}
			
			dialog.setContentView(contentView);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			
			Display display =getWindowManager().getDefaultDisplay();
			// 获取对话框当前的参数值
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes(); 
			// 宽度为屏宽减去一定距离
			params.width = display.getWidth()-40; 
			dialog.getWindow().setAttributes(params); 
		}
}
