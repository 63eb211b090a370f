/*
 * Shows one topic page in a progress web view and lets the user share it once the page has
 * finished loading. findView builds two addresses from the passed bean's paper id: a plain one for
 * sharing, and a load address that carries the token and login secret key when a token exists.
 * fillData hands the load address to setupWebView, which sets the user agent, loads the page and
 * registers a script bridge. The bridge fills the shared ShareBean's text, and the page-finished
 * callback sets its load-finished flag. Tapping the share icon adds the title, link and a framed
 * snapshot of the page to that bean and opens a bottom share dialog.
 */
package com.zalsabex.askdr.common.activity.medicalroad.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.medicalroad.MedicalRoadRequester;
import com.zalsabex.askdr.common.activity.medicalroad.view.ShareDialog;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.info.KnowTopBean;
import com.zalsabex.askdr.common.share.ShareBean;
import com.zalsabex.askdr.common.widget.ProgressWebView;
import com.zalsabex.askdr.common.widget.wheelCity.CallBack;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.Utils;

/**
 * 说说你知道的那些事-明细
 */
public class KnowSomethingDetailActivity extends BaseActivity {
	private ProgressWebView webView;
	private KnowTopBean topBean;//传递过来的bean
	private String shareUrl;//分享链接
	private String tokenUrl;//+token
	private ShareBean shareBean = new ShareBean();
	private Activity activity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity=this;
		setContentView(R.layout.knowsomething_detail_view);
		//获取传递过来的topBean
		topBean = (KnowTopBean) getIntent().getSerializableExtra("knowTopBean");
		//如果paperTid=null 网页接受不到
		findView();
		// The page is only loaded when the bean has a paper id; without one tokenUrl is never set
		// and the web view stays empty.
		if (!StringUtils.isEmpty(topBean.getPaperTid())){
			fillData();
		}
	}

	@Override
	public void findView() {
		setTitle("话题征集", true);
		setIvRightBackground(R.drawable.ic_share_selector);
		webView = (ProgressWebView) findViewById(R.id.wv_something_detail);

        // The share link never carries the token or secret key, so a shared link does not expose
        // the user's login.
        shareUrl = MedicalRoadRequester.hostUrl+topBean.getPaperTid();
		//拼成webview需要的url
		if (!StringUtils.isEmpty(topBean.getPaperTid())){
			if (!StringUtils.isEmpty(getToken())) {
				// Example: id "abc" with token "t" gives hostUrl + "abc?token=t&secretKey=" + key.
				// The page itself is loaded from this, not shareUrl.
				tokenUrl = MedicalRoadRequester.hostUrl+topBean.getPaperTid().concat("?token=") + getToken()
						+ "&secretKey=" + app.getLoginSecretKey();
			}else {
				tokenUrl = MedicalRoadRequester.hostUrl+topBean.getPaperTid();
			}
		}
		ivRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is set only in onPageFinished, so a tap before the page has loaded
				// shows a toast and opens no dialog.
				if (shareBean.isLoadFinish()) {
					if (!StringUtils.isEmpty(topBean.getTitle())) {
						shareBean.setShareTitle(topBean.getTitle());
					}
					if (!StringUtils.isEmpty(shareUrl)) {
						shareBean.setShareUrl(shareUrl);
					}
					//截取webview
					Bitmap bitmap = captureWebView(webView);
					if (bitmap != null) {
						shareBean.setShareBitmap(bitmap);
					}
					showShareDialog(activity, webView, shareBean, new CallBack.ReturnCallback<Integer>() {
						@Override
						public void back(Integer obj){
						}
						@Override
						public void error(Throwable ex){

						}
					});

				}else{
					Utils.showToast(contex, activity.getResources().getString(R.string.load_finish));
				}
			}
		});

	}

	private void showShareDialog(Activity context, WebView wv,ShareBean shareBean, CallBack.ReturnCallback<Integer> returnCallback) {
		// The dialog's result is passed on to the caller's callback; the callback given in
		// findView does nothing with it.
		ShareDialog sharedialog = new ShareDialog(KnowSomethingDetailActivity.this, wv, shareBean, new CallBack.ReturnCallback<Integer>() {
			@Override
			public void back(Integer obj){
				handleShareResult(obj);
			}

			@Override
			public void error(Throwable ex){

			}

			private void handleShareResult(Integer result){
				returnCallback.back(result);
			}
		});
		// The dialog sits at the bottom of the window and closes on a touch outside it.
		sharedialog.getWindow().setGravity(Gravity.BOTTOM);
		sharedialog.setCanceledOnTouchOutside(true);
		sharedialog.show();
	}

	@Override
	public void fillData() {
		setupWebView(topBean.getPaperTid(), tokenUrl);
	}

	@SuppressLint("JavascriptInterface")
    private void setupWebView(String paperTid, String url) {
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Logged-in users whose role is 1 get an extra " doctor" token at the end of the user
		// agent; everyone else, including guests, gets the same suffix without it.
		if(isLogin()){
			if(getUserInfoBean().getUserRole()==1){
				webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString().concat(" askdr article/2.2.0 doctor"));
			}else{
				webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString().concat(" askdr article/2.2.0"));
			}
		}else{
			webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString().concat(" askdr article/2.2.0"));
		}
		// The user agent is set before this call, so the first request already carries it.
		webView.loadUrl(url);

		webView.getSettings().setJavaScriptEnabled(true);

		if(ApiLevel.current() < 19){
			webView.addJavascriptInterface(new Object(){
			}, "article");
		}else{
			// Script on the page can call article.getContent(text) to supply the share text; blank
			// text is ignored, so earlier content is kept.
			webView.addJavascriptInterface(new Object(){
				@JavascriptInterface 
				public void serviceApply(){

				}
				@JavascriptInterface 
				public void getContent(String content){
					if (!StringUtils.isEmpty(content)){
						shareBean.setShareContent(content.trim());
					}
				}
			}, "article");
		}

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}
		});

		webView.setWebViewClient(new WebViewClient() {
			@Override
			@JavascriptInterface
			public void onPageFinished(WebView view, String url) {

				super.onPageFinished(view, url);

				//通知分享按钮可点击
				shareBean.setLoadFinish(true);

				//不同的系统版本，执行的方法不一样
				if(ApiLevel.current() < 19){
					// When ApiLevel.current() is below 19 the app itself runs the page's
					// getContent() once loading has finished.
					view.loadUrl("javascript:getContent()");
				}
			}
		});
	}

	/**
	 * 对webview截图，并加上分享图的顶部和底部背景
	 */
	private Bitmap captureWebView(WebView webview){ 
		// capturePicture records the whole page content, not just the visible part, so the bitmap
		// takes the content's full width and height.
		Picture snapShot = webview.capturePicture();         
		Bitmap bmp = Bitmap.createBitmap(snapShot.getWidth(),snapShot.getHeight(),Bitmap.Config.ARGB_8888);         
		Canvas canvas = new Canvas(bmp); 
		snapShot.draw(canvas); 

		LayoutInflater inf = this.getLayoutInflater();

		View view= inf.inflate(R.layout.view_yltx, null);
		ImageView ivTop = (ImageView) view.findViewById(R.id.ivTop);
		ImageView ivWebview = (ImageView) view.findViewById(R.id.ivWebview);
		ImageView ivBottom = (ImageView) view.findViewById(R.id.ivBottom);

		// The snapshot goes into the middle image of the share layout, between the top and bottom
		// background images.
		ivWebview.setImageBitmap(bmp);

		// 获取屏幕分辨率
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;// 获取分辨率宽
		
//		分享图比例::headerImage(310,110) watermarkImage(310,228)
		ivTop.setMaxWidth(screenWidth);
		// Caps follow the 310 by 110 and 310 by 228 ratios in integer arithmetic; for a
		// 1080-pixel-wide screen 1080/310 is 3, so the caps are 330 and 684 pixels.
		ivTop.setMaxHeight(screenWidth/310*110);
		ivBottom.setMaxWidth(screenWidth);
		ivBottom.setMaxHeight(screenWidth/310*228);
		// 分享图背景重合部分调整:图片大小固定，通过控制padding来实现。
    	ivTop.setPadding(-30, 0, 0, 0);
    	ivBottom.setPadding(-30, 0, 0, 0);
		
    	// 分享图背景设置
		ivTop
				.setImageDrawable(getResources().getDrawable(
						R.drawable.share_top_bg));
		ivBottom.setImageDrawable(getResources().getDrawable(
				R.drawable.share_bottom_bg));
		
		// Measuring with UNSPECIFIED lets the layout take its natural size, so the full-length
		// snapshot is not cut to the screen.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();

		// The drawing cache holds the composed top, page and bottom image that is returned for
		// sharing.
		Bitmap bitmap = view.getDrawingCache();

		return bitmap; 

	} 
}
