/*
 * Shows a paper's discussion page in a WebView and lets the user post a comment on the paper from
 * the bottom input box, or reply to one comment through a dialog. onCreate reads the
 * DoctorSayItemBean from the intent, then findView builds the requester, wires the inputs and
 * loads the page, whose URL and cookies carry the token and secret key. Page script calls discuss
 * on the "article" bridge, which stores the parent id and nickname in fields and posts message 3
 * so that messageHandler builds the reply dialog. Each successful post reloads the page and sets
 * discussSubmitted, so the back key reports RESULT_OK to the caller.
 */
package com.zalsabex.askdr.common.activity.medicalroad.activity;

import android.annotation.SuppressLint;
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
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.medicalroad.MedicalRoadRequester;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.info.SubmitDiscussionBean;
import com.zalsabex.askdr.common.bean.medicalroad.DoctorSayItemBean;
import com.zalsabex.askdr.common.data.AppConstants;
import com.zalsabex.askdr.common.data.HeadOrderTable;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.util.VoiceInputHelper;
import com.zalsabex.askdr.common.widget.ProgressWebView;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.Utils;

import java.util.ArrayList;

/**
 * 文章评论详情
 */
public class DoctorDiscussDetailActivity extends BaseActivity {
	private EditText	contentEdit;
	private Button		sendButton;
	private Context		context;
	//语音
	private RelativeLayout speakLayout;
	private ImageView speakImage;
	/**
	 * Snapshot of the input taken in beforeTextChanged, and restored when a rejected two-character
	 * insertion is detected.
	 */
	private String previousText;
	/**
	 * Set just before the restoring setText so that the change it causes is skipped once; the next
	 * onTextChanged clears it again.
	 */
	private boolean ignoreTextChange = false;

	private EditText	replyEdit;
	private ProgressWebView webView;
	private MedicalRoadRequester discussPresenter;
	private Dialog		replyDialog;
	/**
	 * Read only in findView; with the default 0 the requester gets the token whenever one exists.
	 */
	public int userType = 0;
	
	/**
	 * Read from the "sayitemBean" extra; its paper tid drives both page loading and every
	 * submission, so the extra must be present before findView runs.
	 */
	private DoctorSayItemBean sayItemBean;
	/**
	 * Stays 0 until a post succeeds or fails with code 2101; onKeyDown sets RESULT_OK only when it
	 * is 1.
	 */
	private int discussSubmitted;
	/**
	 * These two fields are written by the bridge and read only when message 3 is handled, so a
	 * second discuss call before then overwrites the first.
	 */
	private String replyParentId;
	private String replyNickName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_discussdetaill_view);
		context = this;
		setTitle("评论",true);
		
		sayItemBean = (DoctorSayItemBean) getIntent().getSerializableExtra("sayitemBean");
		
		findView();
	}

	@Override
	@SuppressLint("JavascriptInterface")
	public void findView() {
		if(userType == 0){
			if (!StringUtils.isEmpty(getToken())){
				discussPresenter = new MedicalRoadRequester(this, getToken(),0);
			}else{
				discussPresenter = new MedicalRoadRequester(this, 1);
			}
		}else{
			discussPresenter = new MedicalRoadRequester(this, 1);
		}
		
		webView 		= (ProgressWebView)findViewById(R.id.wv_discuss_detail);
		
		speakLayout = (RelativeLayout) findViewById(R.id.rl_speak);
		speakImage = (ImageView) findViewById(R.id.iv_speak);
		speakImage.setOnClickListener(this);
		
		contentEdit 	= (EditText)findViewById(R.id.et_say_content);
		sendButton 		= (Button) findViewById(R.id.btn_send_content);
		sendButton.setOnClickListener(this);
		
		contentEdit.setOnEditorActionListener(editorActionListener);
		
		loadPage(sayItemBean.getPaperTid());
		
		contentEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!ignoreTextChange) {
					// A count of 2 means two chars arrived in one edit, such as a surrogate pair;
					// if EmojiUtils rejects that substring, the text is rolled back to
					// previousText and a toast is shown.
					if (count == 2
							&& !EmojiUtils.isSupported(s.toString().substring(
									start, start + 2))) {
						ignoreTextChange = true;
						contentEdit.setText(previousText);
						contentEdit.invalidate();
						// The restore moves the cursor, so it is put back at the end, but only
						// when the text is longer than one character.
						if (contentEdit.getText().length() > 1)
							Selection.setSelection(contentEdit.getText(),
									contentEdit.getText().length());
						Utils.showToast(contex, "不支持表情输入");
					}
				} else {
					ignoreTextChange = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Skipped during a restore so that the snapshot keeps the text from before the
				// rejected insertion.
				if (!ignoreTextChange)
					previousText = s.toString();
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
		
		webView.getSettings().setJavaScriptEnabled(true);
		// Below API 17 the older bridge class without annotations is registered; from 17 on only
		// @JavascriptInterface methods are reachable from script, so JsInterationMore17 annotates
		// each one.
		if (SystemUtils.getSdkVersion() < 17) {
			webView.addJavascriptInterface(new JsInteration(), "article");
		} else {
			webView.addJavascriptInterface(new JsInterationMore17(), "article");
		}
		webView.setWebViewClient(new WebViewClient(){
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// On API levels below 17, returning true stops the WebView from loading a null URL
				// or any URL outside hostUrl; newer levels use the default handling.
				if (SystemUtils.getSdkVersion() < 17
						&& (url == null || !url.startsWith(MedicalRoadRequester.hostUrl))) {
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}
			
			
			@JavascriptInterface
			public void serviceApply(){
				
			}
			
			@JavascriptInterface
			public void discuss(String parentId,String nickName){
				replyParentId = parentId;
				replyNickName = nickName;
				// Bridge calls come in off the main thread, so the dialog work is handed to
				// messageHandler instead of being done here.
				messageHandler.sendEmptyMessage(3);
			}
			
		});
	}
	
	public class JsInterationMore17 {
        public JsInterationMore17() {
        }

        @JavascriptInterface
        public void serviceApply() {
        }
        
        @JavascriptInterface
		public void discuss(String parentId,String nickName){
        	replyParentId = parentId;
        	replyNickName = nickName;
			messageHandler.sendEmptyMessage(3);
		}
    }
	
	public class JsInteration {
        public JsInteration(){

        }
        public void serviceApply() {
        }
        
        public void discuss(String parentId,String nickName){
        	replyParentId = parentId;
        	replyNickName = nickName;
			messageHandler.sendEmptyMessage(3);
		}
    }

	@Override
	public void onClick(View v) {
		// The ivLeft branch always returns RESULT_OK, unlike the back key, which checks
		// discussSubmitted first.
		int i = v.getId();
		if (i == R.id.iv_speak) {
			VoiceInputHelper.startListening(contex, contentEdit);
		} else if (i == R.id.btn_send_content) {
			if (StringUtils.isEmpty(contentEdit.getText().toString())) {
				Utils.showToast(contex, "请输入评论内容");
			} else {

				// The PAPER type with a null parent id posts the comment on the paper itself and
				// clears the bottom input on success.
				submitDiscuss(contentEdit.getText().toString(), HeadOrderTable.DiscussType.PAPER, null, contentEdit);

			}
		} else if (i == R.id.ivLeft) {
			setResult(RESULT_OK);
			finish();
		}

	}
	
	/**
	 * Created while the activity is constructed on the main thread, so its messages run there;
	 * only what == 3 is acted on.
	 */
	Handler messageHandler =new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 3:
				// 回复评论
				showReplyDialog(context, 2,replyParentId,replyNickName);
				break;
			default:
				break;
			}
		};
	};
	
	TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

			// Only the send action posts; returning true for every action also consumes the other
			// IME actions.
			switch (actionId) {
			case EditorInfo.IME_ACTION_SEND:
				if (StringUtils.isEmpty(contentEdit.getText().toString())) {
					Utils.showToast(context, "请输入评论内容");
				} else {
					submitDiscuss(contentEdit.getText().toString(), HeadOrderTable.DiscussType.PAPER, null, contentEdit);
				}
				break;
			default:
				break;
			}
			return true;
		}
	};
	
	/**
	 * 点赞回复
	 */
	@SuppressWarnings("deprecation")
	private void showReplyDialog(final Context context, int praiseType,final String parentId,final String userName) {
		// Each call builds a new dialog and replaces replyDialog and replyEdit, and submitDiscuss
		// later dismisses whichever one is current.
		replyDialog = new Dialog(this, R.style.dialog);
		View view = getLayoutInflater().inflate(R.layout.dialog_praise_view, null);

		TextView tv_title = (TextView) view.findViewById(R.id.tv_dialog_title);
		ImageView iv_speak = (ImageView) view.findViewById(R.id.iv_speak);

		replyEdit = (EditText) view.findViewById(R.id.et_say_content);
		ImageView iv_close_dialog = (ImageView) view.findViewById(R.id.iv_close_dialog);
		Button btn_send_content = (Button) view.findViewById(R.id.btn_send_content);

		// The title and a hint such as "回复<nickname>:" are set only for a non-empty parentId;
		// otherwise the layout defaults stay.
		if (!StringUtils.isEmpty(parentId)) {
			tv_title.setText("回复评论");
			replyEdit.setHint("回复" + userName.trim() + ":");
		}

		iv_speak.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		iv_close_dialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				replyDialog.dismiss();

			}
		});
		btn_send_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (StringUtils.isEmpty(replyEdit.getText().toString())) {
					Utils.showToast(context, "请输入评论内容");
				} else {
					// Uses the captured parentId, not replyParentId, so a later bridge call cannot
					// retarget a dialog that is already open.
					submitDiscuss(replyEdit.getText().toString(), HeadOrderTable.DiscussType.COMMENT, parentId, replyEdit);
				}
			}
		});

		L.i("discuss6:" + replyParentId);
		replyDialog.setContentView(view);
		// 点击空白位置dialog不消失
		replyDialog.setCancelable(false);
		replyDialog.setCanceledOnTouchOutside(false);
		replyDialog.show();

		L.i("discuss7:" + replyParentId);

		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = replyDialog.getWindow().getAttributes();
		// The dialog is made 100 px narrower than the display, so a 1080 px wide screen gives a
		// 980 px dialog.
		lp.width = display.getWidth() - 100;
		replyDialog.getWindow().setAttributes(lp);
		L.i("discuss8:" + replyParentId);
	}

	@Override
	public void fillData() {
	}
	
	/**
     * 提交讨论
     * @param content
     * @param parentType
     * @param parentId 回复评论时传入，可为空
     */
    public void submitDiscuss(String content,String parentType,String parentId,final EditText editText){
        SubmitDiscussionBean discussionBean = new SubmitDiscussionBean();
        discussionBean.setContent(content);
        discussionBean.setParentType(parentType);
        if(!StringUtils.isEmpty(parentId))
            discussionBean.setParentId(parentId);
        // Without a paper tid nothing is sent and no toast or loading dialog appears.
        if(!StringUtils.isEmpty(sayItemBean.getPaperTid())){
            discussionBean.setPaperId(sayItemBean.getPaperTid());
            discussionBean.setDiscussType(String.valueOf(2));
            showLoadingDialog();
            discussPresenter.submitDiscussion(discussionBean, new BaseRequest(context) {
                @Override
                public void onSuccess(ResultBaseBean result) {
                	
                	 // Reloads the page so the new comment shows, and clears whichever EditText
                	 // was passed in (the bottom box or the dialog field).
                	 loadPage(sayItemBean.getPaperTid());
                	 discussSubmitted = 1;
                	 editText.setText("");
                	 Utils.showToast(contex, "评论成功!");
                	 if (replyDialog != null){
                		 replyDialog.dismiss();
                	 }
                }
                @Override
                public void onFaild(String code, String msg) {
                    // Code 2101 is handled like a success (reload, flag, clear, hide keyboard) but
                    // leaves any dialog open; msg is shown in a toast for every failure.
                    if(Integer.valueOf(code) == 2101){
                    	loadPage(sayItemBean.getPaperTid());
                    	discussSubmitted = 1;
                   	 	editText.setText("");
                   	 	Utils.goneKeyboard(context, editText);
                    }
                    Utils.showToast(contex, msg);
                }
                @Override
                public void onAfter() {
                   // Runs after success or failure and pairs with the showLoadingDialog call
                   // above.
                   dismissLoadingDialog();
                }
            });
        }
    }
	
	//web
	private void loadPage(String paperTid){
		
		// The current time is passed to clear the cache folder, and LOAD_NO_CACHE is set, so the
		// reloaded page after a post is fetched from the network.
		Utils.clearCacheFolder(context.getCacheDir(),System.currentTimeMillis());
	
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setUserAgentString(
				webView.getSettings().getUserAgentString().concat(" askdr article/2.2.0"));

		String rootDomain = AppConstants.getRootDomain(this.contex);

		String secretKey = "";
		boolean isLogin = isLogin();
		StringBuilder sbCookie = new StringBuilder();
		// A logged-in user gets a cookie like "token=<t>;secretKey=<k>"; otherwise it is just
		// "secretKey=<k>" with the app constant.
		if (isLogin) {
			secretKey = BaseApplication.getInstance().getLoginSecretKey();
			sbCookie.append(String.format("token=%s", getToken()));
			sbCookie.append(String.format(";secretKey=%s", secretKey));
		} else {
			secretKey = AppConstants.SECRET_KEY;
			sbCookie.append(String.format("secretKey=%s", secretKey));
		}

		syncCookies(this.contex, rootDomain, sbCookie.toString());

		String url;
		// The query string depends on a non-empty token rather than on isLogin, e.g. hostUrl +
		// "123/d/?token=<t>&secretKey=<k>" versus hostUrl + "123/d/".
		if (!StringUtils.isEmpty(getToken())) {
			url = MedicalRoadRequester.hostUrl + paperTid + "/d/".concat("?token=") + getToken() + "&secretKey="
					+ app.getLoginSecretKey();
		} else {
			url = MedicalRoadRequester.hostUrl + paperTid + "/d/";
		}
		webView.loadUrl(url);
	}
	
	@SuppressWarnings("deprecation")
	public static void syncCookies(Context context, String url, String value) {
		// createInstance must come before CookieSyncManager.getInstance; session cookies are
		// cleared first, so the root domain keeps only the new value before sync flushes it.
		CookieSyncManager.createInstance(context);

		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeSessionCookie();
		cookieManager.setCookie(url, value);
		CookieSyncManager.getInstance().sync();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1234:
				// For request code 1234, the recognizer results are joined in order with no
				// separator.
				ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				String resultString = "";
				for (int i = 0; i < results.size(); i++) {
					if (i == 0) {
						resultString += results.get(i);
					} else {
						resultString += results.get(i);
					}

				}
				break;
			}
		}
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        // Back finishes on ACTION_DOWN and reports RESULT_OK only after a post; all other keys go
        // to the superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction()== KeyEvent.ACTION_DOWN){
        	if (discussSubmitted == 1){
        		setResult(RESULT_OK);
        	}
        	finish();
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

}
