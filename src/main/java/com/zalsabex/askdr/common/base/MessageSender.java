/*
 * Lazily created singleton that posts a chat message through ApiRequest and shows a loading dialog
 * on the calling activity while the request is pending. On success it stores the returned message
 * relation locally, puts the message id in the activity's intent, and can finish the activity with
 * that result. A shared CountDownLatch lets a caller wait for a batch: awaitThen waits on a
 * background thread for any earlier latch, installs a new one, and runs its callback once sends
 * have counted it down. The dialog and the latch are single fields shared by all callers.
 */
package com.zalsabex.askdr.common.base;

import android.app.Activity;
import android.content.Intent;

import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.user.LoginInfoBean;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.askdr.common.widget.Callback;
import com.zalsabex.askdr.common.widget.LoadingDialog;

import de.greenrobot.dao.greendb.dao.MessageDB;
import de.greenrobot.dao.greendb.dao.RelationDB;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

public class MessageSender {
	private static MessageSender instance = null;
	private LoadingDialog loadingDialog;
	private boolean loadingFlag = false;

	public static MessageSender getInstance() {
		if (instance == null) {
			instance = new MessageSender();
		}
		return instance;
	}

	public void showLoading(final CharSequence text,final  Activity activity) {
		if(this!=null){
			// Returns early when the activity is finishing or no longer registered in
			// BaseApplication, so no dialog is attached to a closing window.
			if(activity.isFinishing()||!BaseApplication.isExistActivity(activity)){
				return;
			}
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (loadingDialog == null) {
						loadingDialog = new LoadingDialog(activity, text.toString());
					}
					if (!loadingDialog.isShowing()) {
						loadingDialog.show();
					}
				}
			});
		}
	}

	public void dismissLoading(final Activity activity) {
		if(this!=null){
			// For a gone activity the dialog is dismissed on the calling thread; an
			// IllegalArgumentException from dismissing it is logged, and the field is cleared
			// either way.
			if(activity.isFinishing()||!BaseApplication.isExistActivity(activity)){
				if (loadingDialog != null && loadingDialog.isShowing()) {
					try {
						loadingDialog.dismiss();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				}
				loadingDialog = null;
				return;
			}
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
						loadingDialog = null;
					}
				}
			});
		}
	}

	/**
	 * Null until the first awaitThen; every send's callback counts down whichever latch is
	 * current.
	 */
	private CountDownLatch latch = null;

	/**
	 * For example, awaitThen(3, cb) followed by three sends: each onSuccess or onFaild counts down
	 * once, and after the third one cb.back() runs on the background thread.
	 */
	public void awaitThen(final int count, final Callback<Void> callback) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				resetLatch(count);
				notifyWhenDone(callback);
			}
		}).start();

	}

	/**
	 * Blocks until the previous latch reaches zero, so a new batch never replaces one still in
	 * progress; if interrupted, it logs and replaces it anyway.
	 */
	public void resetLatch(int count) {
		if (latch != null) {
			try {
				latch.await();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		latch = new CountDownLatch(count);
	}

	public void notifyWhenDone(Callback<Void> callback) {
		try {
			// The callback runs on this background thread, not on the UI thread.
			latch.await();
			callback.back();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void sendMessage(final Activity activity,String toId, final String fromId,
			String content, String moduleType, final boolean finish, final boolean isTalkGroup) {


			showLoading("正在发送...", activity);
			LoginInfoBean loginInfoBean=BaseApplication.getInstance().getLoginInfoBean();
			// Needs a logged-in user with user info; this tid becomes own_id on the saved message.
			final String userId=loginInfoBean.getUserInfo().getTid();
			BaseRequest<MessageDB> callback = new BaseRequest<MessageDB>(activity) {
				@Override
				public void onSuccess(ResultBaseBean<MessageDB> result) {
					// Success and failure both count down, so a failed send still completes the
					// batch.
					loadingFlag = false;
					if (latch != null) {
						latch.countDown();
					}
					dismissLoading(activity);

					if (result != null) {
						MessageDB messageDB = result.getData();
						if (messageDB != null) {
							messageDB.setOwn_id(userId);
							RelationDB newRelationDB = ChatDbUtils.saveMessageRelation(activity, messageDB);
							// The message id goes into the intent, and the activity may finish,
							// only when saving the relation returned a record.
							if (newRelationDB != null) {
								Intent intent = activity.getIntent();
								intent.putExtra("messageId", messageDB.getTid());
								if (finish) {
									activity.setResult(Activity.RESULT_OK, intent);
									activity.finish();
								}
							}
						}
					}

				}

				@Override
				public void onFaild(String code, String msg) {
					loadingFlag = false;
					if (latch != null) {
						latch.countDown();
					}
					dismissLoading(activity);


				}
			};
			loadingFlag = true;
			HashMap<String, String> reqParms = new HashMap<String, String>();
			reqParms.put("token", loginInfoBean.getToken());
			reqParms.put("bindReciver", toId);
			reqParms.put("bindSender", fromId);
			reqParms.put("content", content);
			reqParms.put("module", moduleType);
			// Module "800" also sends act=1.
			if ("800".equals(moduleType)) {
				reqParms.put("act", "1");
			}

			// isTalkGroup selects the inner message type instead of the faq one.
			if(isTalkGroup){

			new ApiRequest("notify.messageType.inner", reqParms, callback).send(activity);
			}
			else{
				  new ApiRequest("notify.messageType.faq", reqParms, callback).send(activity);
			}
	}
}
