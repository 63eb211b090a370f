/*
 * Shows an article's comment thread in a WebView and lets the user post top-level comments from
 * the bottom input bar, or replies from a popup dialog. The article id from the "sayitemBean"
 * extra builds the page URL. Page script calls the "article" bridge's discuss(id, name), which
 * stores the reply target in parentid/nickName and posts message 3 so praiseDialog opens on the UI
 * thread. Both input paths end in submitDiscussData, whose callback clears the input and sets
 * callBack to 1. Leaving by the back key or the left title button then returns RESULT_OK to the
 * caller.
 */
package com.zalsabex.askdr.activitys.health;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import base.ActivityLayout;
import base.RequestCallback;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.base.BaseActivity;
import com.zalsabex.askdr.base.BaseInterfaceActivity;
import com.zalsabex.askdr.bean.health.doctor.DoctorSayItemBean;
import com.zalsabex.askdr.bean.health.doctor.InsertDiscussBeanTo;
import com.zalsabex.askdr.constant.AppConstants;
import com.zalsabex.askdr.utils.AndroidUtil;
import com.zalsabex.askdr.utils.EmojiFilter;
import com.zalsabex.askdr.utils.NetUtil;
import com.zalsabex.askdr.utils.Utils;
import com.zalsabex.askdr.common.widget.ProgressWebView;

import java.util.ArrayList;

import util.Util;
import com.zalsabex.base.annotations.BindView;

/**
 * 评论详情
 */
@ActivityLayout(layout = R.layout.doctor_discussdetaill_view)
public class DoctorDiscussDetailActivity extends BaseActivity implements
		BaseInterfaceActivity {
	@BindView(id = R.id.wv_discuss_detail, canClick = true)
	private ProgressWebView wv_discuss_detail;

	@BindView(id = R.id.iv_speak, canClick = true)
	private ImageView iv_speak;
	@BindView(id = R.id.et_say_content)
	EditText et_say_content;
	@BindView(id = R.id.btn_send_content, canClick = true)
	private Button btn_send_content;
	Context context;
	DoctorSayItemBean sayitemBean;
	/**
	 * Reply target written by the JavaScript bridge and read when message 3 is handled, so both
	 * are assigned before the message is sent.
	 */
	String nickName, parentid;
	/**
	 * Becomes 1 after a successful submit or failure code 2101; both exit paths check it to decide
	 * whether to report RESULT_OK.
	 */
	int callBack;
	/**
	 * Input of the most recently opened reply dialog, reassigned every time praiseDialog builds a
	 * new one.
	 */
	EditText et_dialog_content;
	/**
	 * Set just before the watcher calls setText itself, so the nested callbacks caused by that
	 * call skip the check and leave tmp untouched.
	 */
	boolean resetText = false;
	/**
	 * Snapshot of the text taken in beforeTextChanged, restored when the watcher rejects an
	 * insertion.
	 */
	String tmp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		initTitle("评论");
		// findView reads getPaperTid from this bean right away, so the intent must carry it.
		sayitemBean = (DoctorSayItemBean) getIntent().getSerializableExtra(
				"sayitemBean");
		findView();
	}

	/**
	 * Created on the main thread, so handled messages run there; the bridge methods run on a
	 * WebView background thread and go through here to build the dialog.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				praiseDialog(mContext, 2, parentid, nickName);
				break;
			}
		}
	};

	/* 语音转文字 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Request code 1234 results are joined with no separator and only shown as a toast,
			// e.g. ["ab","cd"] gives "abcd"; nothing is put into the input.
			case 1234:
				ArrayList<String> matches = data
						.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				String content = "";
				for (int i = 0; i < matches.size(); i++) {

					content = content + matches.get(i);
				}
				Utils.toast(context, content);
				break;
			default:

				break;
			}
		}
	}

	OnEditorActionListener onEditorActionListener = new OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Every action returns true, so the IME never handles it by default; the send action
			// submits without the network check the button path makes.
			switch (actionId) {
			case EditorInfo.IME_ACTION_SEND:
				if (Utils.isEmpty(et_say_content.getText().toString())) {
					showToast(context, "请输入评论内容");
					return true;
				} else {
					submitDiscussData(et_say_content.getText().toString(), null);
				}
				break;
			default:
				break;
			}
			return true;
		}
	};

	@Override
	public void findView() {
		et_say_content.setOnEditorActionListener(onEditorActionListener);
		// loadUrl also clears the cache, so the first load is always fetched fresh.
		loadUrl(sayitemBean.getPaperTid());
		findViewById(R.id.tv_left).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (callBack == 1) {
					setResult(RESULT_OK);
				}
				finish();
			}
		});

		et_say_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!resetText) {
					if (count == 2) {// 表情符号的字符长度最小为2
						CharSequence input = s.subSequence(start, start
								+ count);
						if (!EmojiFilter.containsEmoji(input.toString())) {
							// The setText below re-enters this watcher; the flag makes that nested
							// pass skip the check and clear itself in the else branch.
							resetText = true;
							// 是表情符号就将文本还原为输入表情符号之前的内容
							et_say_content.setText(tmp);
							et_say_content.invalidate();
							Editable etable = et_say_content.getText();
							// The cursor is moved to the end only when the restored text is longer
							// than one character.
							if (et_say_content.getText().length() > 1) {
								Selection.setSelection(etable,
										et_say_content.getText().length());
							}
							Utils.toast("不支持表情输入");
						}
					}
				} else {
					resetText = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				if (!resetText) {
					tmp = s.toString();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		WebSettings settings = wv_discuss_detail.getSettings();
		settings.setJavaScriptEnabled(true);

		// Below API 17 every public method is exposed to script; from 17 only annotated ones are,
		// so both branches expose the same two methods under "article".
		if (AndroidUtil.getAndroidSDKVersion() < 17) {
			wv_discuss_detail.addJavascriptInterface(new Object() {
				public void serviceApply() {

				}

				public void discuss(String id, String name) {
					parentid = id;
					nickName = name;
					mHandler.sendEmptyMessage(3);

				}

			}, "article");
		} else {
			wv_discuss_detail.addJavascriptInterface(new Object() {
				@JavascriptInterface
				public void serviceApply() {

				}

				@JavascriptInterface
				public void discuss(String id, String name) {
					parentid = id;
					nickName = name;
					mHandler.sendEmptyMessage(3);

				}

			}, "article");
		}

		wv_discuss_detail.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Returning false keeps every link loading inside this WebView instead of handing
				// it to another app.
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// After each page finishes, a javascript: URL carrying the token is evaluated,
				// only when the user has a token.
				if (!Utils.isEmpty(token)) {
					view.loadUrl("javascript:void('" + token + "')");
				}

			}

		});
	}

	final void loadUrl(String url) {
		// Clearing the cache folder and using LOAD_NO_CACHE make every load come from the network.
		Utils.clearCacheFolder(context.getCacheDir(), System.currentTimeMillis());
		wv_discuss_detail.getSettings().setCacheMode(
				WebSettings.LOAD_NO_CACHE);
		// The suffix is appended to whatever user agent the settings currently hold.
		wv_discuss_detail.getSettings().setUserAgentString(
				wv_discuss_detail.getSettings().getUserAgentString()
						.concat(" askdr article/2.2.0"));
		// With url "123": an empty token gives ".../a/123/d/", while token "t" gives
		// ".../a/123/d/?token=t".
		String url_ = Utils.isEmpty(token) ? "http://article.health-app.example/a/" + url
				+ "/d/" : "http://article.health-app.example/a/" + url + "/d/"
				.concat("?token=")+token;
		wv_discuss_detail.loadUrl(url_);
	}

	@Override
	protected void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_speak:// 语音输入
			// Voice input requires login; without a uid the user is sent to login with a hint and
			// nothing else happens.
			if (Utils.isEmpty(uid)) {
				Utils.loginTo(context, getResources().getString(R.string.nologin_speak_hint), null);
				break;
			}

			Utils.showReconigizerDialog(context, et_say_content);
			break;
		case R.id.btn_send_content:
			if (Utils.isEmpty(et_say_content.getText().toString())) {
				Utils.toast("请输入评论内容");
				return;
			} else if (NetUtil.checkNet(context)) {
				submitDiscussData(et_say_content.getText().toString(), null);
			} else {
				Util.showToast(context,
						getResources().getString(R.string.noNetWork));
			}
			break;
		}
	}

	@Override
	public void fillData() {

	}

	public void submitDiscussData(String content, String parentId) {
		InsertDiscussBeanTo bean = new InsertDiscussBeanTo();
		bean.setContent(content);
		bean.setParentType(0);
		// Top-level comments pass null, so parentId stays unset; replies from the dialog carry the
		// id given by the page.
		if (!Utils.isEmpty(parentId)) {
			bean.setParentId(parentId);// 父级ID，顶级发表留空
		}

		// Logged-in users are identified by uid and token, anonymous ones by the device UUID.
		if (!Utils.isEmpty(uid)) {
			bean.setUsersId(uid);
			bean.setToken(token);
		} else {
			bean.setClientDevice(AndroidUtil.getMyUUID(context));
		}
		// Without a paper id the method returns before the progress dialog, so no request is sent.
		if (!Utils.isEmpty(sayitemBean.getPaperTid())) {
			bean.setPaperId(sayitemBean.getPaperTid());
		} else {
			return;
		}
		bean.setClientType(AppConstants.CLIENT_TYPE);
		bean.setDiscussType(2);
		showDialog("正在提交...");
		submitDiscussConmmand.request(bean, 2, true).execute();
	}

	public RequestCallback<String> submitDiscussConmmand = new RequestCallback<String>() {
		@Override
		public Class<String> getClz() {
			return String.class;
		}

		@Override
		public String getAction() {
			return "/discuss/insertDiscuss.action";
		}

		@Override
		public void success(String bean) {
			// Success clears the input, marks callBack, hides the keyboard and closes the progress
			// dialog shown in submitDiscussData.
			et_say_content.setText("");
			callBack = 1;
			Utils.goneKeyboard(context, et_say_content);
			dismiss();
		}

		@Override
		public void error(Throwable e) {
			super.error(e);
			dismiss();
		}

		@Override
		public void failure(int failureCode, String msg) {
			super.failure(failureCode, msg);
			// Code 2101 reloads the article page and otherwise mirrors success; any other failure
			// only closes the progress dialog after the base handling.
			if (failureCode == 2101) {
				loadUrl(sayitemBean.getPaperTid());
				et_say_content.setText("");
				callBack = 1;
				Utils.goneKeyboard(context, et_say_content);
			}
			dismiss();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean resualt = true;
		// A back-key press finishes the activity, reporting RESULT_OK if a comment was posted;
		// other keys go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (callBack == 1) {
				setResult(RESULT_OK);
			}
			finish();
		} else {
			resualt = super.onKeyDown(keyCode, event);
		}
		return resualt;
	}

	/**
	 * Builds a new reply dialog each call; the title and hint change only when parentId is
	 * non-empty, and send passes parentId on to submitDiscussData.
	 */
	final void praiseDialog(final Context mContext, final int discussType,
			final String parentId, String taget) {

		final Dialog praiseDialog = new Dialog(DoctorDiscussDetailActivity.this,
				R.style.dialog);
		View view_praise = getLayoutInflater().inflate(
				R.layout.dialog_praise_view, null);
		TextView tv_dialog_title = (TextView) view_praise
				.findViewById(R.id.tv_dialog_title);
		ImageView iv_speak = (ImageView) view_praise
				.findViewById(R.id.iv_speak);
		et_dialog_content = (EditText) view_praise
				.findViewById(R.id.et_say_content);
		ImageView iv_close_dialog = (ImageView) view_praise
				.findViewById(R.id.iv_close_dialog);
		Button btn_send_content = (Button) view_praise
				.findViewById(R.id.btn_send_content);
		if (!Utils.isEmpty(parentId)) {// 回复评论
			tv_dialog_title.setText("回复评论");
			et_dialog_content.setHint("回复" + taget + ":");
		}

		iv_speak.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				Utils.showReconigizerDialog(mContext, et_dialog_content);
			}
		});
		iv_close_dialog.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				praiseDialog.dismiss();
			}
		});
		/* 发送评论内容 */
		btn_send_content.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (Utils.isEmpty(et_dialog_content.getText().toString())) {
					Utils.toast("请输入评论内容");
					return;
				} else if (NetUtil.checkNet(mContext)) {
					// The dialog closes before submitting, so the progress dialog and result
					// arrive on the activity.
					praiseDialog.dismiss();
					submitDiscussData(et_dialog_content.getText().toString(),
							parentId);

				} else {
					Util.showToast(mContext,
							getResources().getString(R.string.noNetWork));
				}
			}
		});
		praiseDialog.setContentView(view_praise);
		// The dialog can't be dismissed by back or outside touch; only the close icon or a send
		// with network closes it.
		praiseDialog.setCancelable(false);
		praiseDialog.setCanceledOnTouchOutside(false);
		praiseDialog.show();

		Window dialogWindow = praiseDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		// 获取屏幕的宽
		Display d = this.getWindowManager().getDefaultDisplay();
		// The width is set in pixels from the display width, e.g. a 1080-wide display gives a
		// 980-wide dialog.
		lp.width = d.getWidth() - 100;

		dialogWindow.setAttributes(lp);
	}
}
