/*
 * Shows a column's lead article in a web view and lets the page's script open a share dialog for
 * it. loadColumn stores the column id and requests the column's article list. On success the first
 * article becomes articleBean, its link is loaded without cache, shareUrl is built from a host
 * prefix plus the article id, and a cover view is inflated with its image loading in the
 * background. When the page calls share through the bridge object named article, share3 builds a
 * ShareBean from articleBean, draws the cover view into coverBitmap on first use and shows the
 * share dialog at the bottom of the screen. share3 reads articleBean, so it depends on a
 * successful load having run first.
 */
package com.zalsabex.askdr.common.activity.medicalroad.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.medicalroad.DoctorServiceApplier;
import com.zalsabex.askdr.common.activity.medicalroad.activity.SdkVersion;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.medicalroad310.ArticleListBean;
import com.zalsabex.askdr.common.bean.medicalroad310.ColumnArticleBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.share.ShareBean;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.widget.ProgressWebView;
import com.zalsabex.askdr.common.widget.wheelCity.CallBack;
import com.zalsabex.base.utils.AppUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 栏目详情webview展现view
 * 
 */
public class ColumnByWebView extends LinearLayout {

	/**
	 * Sent as the request token and passed to the image URL resolver; when it is empty the request
	 * sends the device UUID as creater instead.
	 */
	private String token;
	private String columnTid;
	private String uid;
	private Activity context;
	private ProgressWebView webView;
	private int pageIndex = 1;
	

	/**
	 * Replaced with a new instance on every share3 call, so no values carry over from an earlier
	 * share.
	 */
	private ShareBean shareBean = new ShareBean();
	/**
	 * First article of the last successful load; share3 and loadCoverView both read it.
	 */
	private ArticleListBean articleBean;
	private boolean isDoctor;

	/**
	 * Set to hostUrl plus the article id after each load whose first article has a link.
	 */
	private String shareUrl;
	/**
	 * Drawn once from coverView and then reused by later shares; it stays null until coverView
	 * exists and has been drawn.
	 */
	private Bitmap coverBitmap;
	private View coverView;

	/**
	 * The fields are assigned before addView(getView()) because getView reads context and isDoctor
	 * while it builds the user agent.
	 */
	public ColumnByWebView(Activity context,String token,String uid,boolean isDoctor) {
		super(context);
		this.context = context;
		this.token = token;
		this.uid = uid;
		this.isDoctor = isDoctor;
		this.addView(getView());
	}

	/**
	 * 获取界面view
	 */
	@SuppressLint("JavascriptInterface")
	public View getView() {

		View view = LayoutInflater.from(context).inflate(
				R.layout.view_column_by_webview, null);

		webView = (ProgressWebView) view.findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		if(isDoctor){
			// The user agent suffix differs by role, and doctor sessions carry an extra trailing
			// doctor token.
			webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString().concat(" askdr article/1.1 doctor"));
		}else{
			webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString().concat(" askdr article/1.1"));
		}
		// Both annotated methods here have empty bodies. Script reaches this class only through
		// the objects registered with addJavascriptInterface below.
		webView.setWebViewClient(new WebViewClient() {
			@JavascriptInterface
			public void discuss(String parentId, String nickName) {
			}

			@JavascriptInterface
			public void serviceApply() {
			}
		});
		
		// Below API 17 every public method of a bridge object can be called from script, so the
		// plain class is used. From 17 on, only methods marked @JavascriptInterface are exposed,
		// so the annotated class is used. Both are registered under the name article.
		if(SdkVersion.getSdkVersion()<17){
			webView.addJavascriptInterface(new JsInteration(), "article");
		}else{
			webView.addJavascriptInterface(new JsInterationMore17(), "article");
		}
		return view;
	}

	/**
	 * js升级17以后，js接口类的定义方式加上“@JavascriptInterface”注解
	 * 
	 */
	public class JsInterationMore17 {
		@JavascriptInterface
		public void share() {
			// Bridge calls arrive on a WebView background thread, so share3 is posted to the UI
			// thread because it touches views and shows a dialog.
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					share3();
				}
			});
		}
	}

	public class JsInteration {
		public void share() {
			// Runs share3 directly on whichever thread the bridge calls from.
			share3();
		}
	}

	/**
	 * 加载栏目
	 */
	public void loadColumn(String fkTColTid){
		columnTid = fkTColTid;
		loadArticles(fkTColTid);
	}

	/***
	 * 加载栏目下的文章列表
	 */
	private void loadArticles(String fkTColTid) {
		// Only the first entry of ALL is used. A null or empty list, or a first article without a
		// link, leaves the web view and share state unchanged.
		BaseRequest<ColumnArticleBean> callback = new BaseRequest<ColumnArticleBean>(
				context) {
			@Override
			public void onSuccess(ResultBaseBean<ColumnArticleBean> result) {
				if (result != null) {
					ColumnArticleBean coluumnArticleBean = result.getData();
					if (coluumnArticleBean != null) {
						ArrayList<ArticleListBean> allArticleList = (ArrayList<ArticleListBean>) coluumnArticleBean.getALL();
						if(allArticleList != null && allArticleList.size()>0){
							ArticleListBean articleBean = allArticleList.get(0);
							if (articleBean != null) {
								ColumnByWebView.this.articleBean = articleBean;
								String zuimeiLink = articleBean.getZuiMeiLink();
								if (!StringUtils.isEmpty(zuimeiLink)) {
										// Cache is turned off so the article page is fetched from
										// the network each time it is loaded.
										webView.getSettings().setCacheMode(
												WebSettings.LOAD_NO_CACHE);
										webView.loadUrl(zuimeiLink);
									shareUrl = DoctorServiceApplier.hostUrl
											+ articleBean.getTid();
									// The cover view is inflated only while no bitmap has been
									// drawn; once coverBitmap exists, later loads keep the old
									// cover.
									if (coverBitmap == null) {
										loadCoverView();
									}
								}
							}
						}
						
						
					}
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				T
						.showShort(
								context,
								getResources()
										.getString(
												R.string.tip_init_data_faild));
			}

			@Override
			public void onBefore(Request request) {

			}

			@Override
			public void onAfter() {

			}
		};
		HashMap<String, String> reqParms = new HashMap<String, String>();
		// Logged-in users are identified by token, and anonymous ones by the device UUID sent as
		// creater.
		if (!StringUtils.isEmpty(token)) {
			reqParms.put("token", token);
		} else {
			reqParms.put("creater", AppUtils.getMyUUID(context));
		}
		reqParms.put("fkTColTid", fkTColTid);
		new ApiRequest("yltx.articleInfo.findBottomListPage", reqParms, callback).send(
				context,
				"YLTX_TEST");
	}

	// 调起分享分享界面
	public void share3(){

		// Each optional field below is set only when the article has a non-empty value for it.
		shareBean = new ShareBean();

		shareBean.setLoadFinish(true);

		if (!StringUtils.isEmpty(articleBean.getArtTitle())) {
			shareBean.setShareTitle(articleBean.getArtTitle());
		}
		if (!StringUtils.isEmpty(articleBean.getCoverUrl())) {
			String imageUrl = ImageUrlResolver.resolveImageUrlWithToken(context,articleBean.getCoverUrl(), token);
			shareBean.setShareImage(imageUrl);
		}
		if (!StringUtils.isEmpty(articleBean.getSummary())) {
			// The summary may contain HTML, and Html.fromHtml strips the markup so plain text is
			// shared. An empty summary shares empty content instead of leaving the field unset.
			CharSequence cs = Html.fromHtml(articleBean.getSummary());
			shareBean.setShareContent(cs.toString());
		} else {
			shareBean.setShareContent("");
		}
		if (!StringUtils.isEmpty(articleBean.getZuiMeiLink())) {
			shareBean.setShareUrl(articleBean.getZuiMeiLink());
		}
		if (!StringUtils.isEmpty(articleBean.getAuthor())) {
			shareBean.setShareAuthor(articleBean.getAuthor());
		}
		// The bitmap is drawn on the first share from coverView. buildCoverBitmap writes
		// coverBitmap itself, and if coverView is still null no bitmap is attached.
		if (coverBitmap == null) {
			buildCoverBitmap(coverView);
		}
		if (coverBitmap != null) {
			shareBean.setShareBitmap(coverBitmap);
		}
		String artTid = articleBean.getTid();
		if (!StringUtils.isEmpty(artTid)) {
			shareBean.setArtId(artTid);
		}

		showShareDialog(context, webView, shareBean,
				new CallBack.ReturnCallback<Integer>() {
					@Override
					public void back(Integer obj) {

					}

					@Override
					public void error(Throwable t) {

					}
				});
	}
	
	/**
	 * Wraps the caller's callback so that only back is forwarded to it. The dialog sits at the
	 * bottom of the window and closes on a touch outside it.
	 */
	private void showShareDialog(Activity context, WebView mWebView,ShareBean shareBean,final CallBack.ReturnCallback<Integer> returnCallback) {
		ShareDialog sharedialog = new ShareDialog(context, mWebView, shareBean,
				new CallBack.ReturnCallback<Integer>() {
					@Override
					public void back(Integer obj) {
						returnCallback.back(obj);
					}

					@Override
					public void error(Throwable t) {

					}
				});
		Window window = sharedialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		sharedialog.setCanceledOnTouchOutside(true);
		sharedialog.show();
	}
	
	/**
	 * 将封面view绘制为分享用的bitmap
	 */
	private Bitmap buildCoverBitmap(View view) {
		if (view != null) {
			// The cover view was never attached to a window, so it is measured with UNSPECIFIED
			// specs to get its natural size and laid out at the origin before its drawing cache is
			// read.
			view.measure(
					MeasureSpec.makeMeasureSpec(0,
							MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0,
							MeasureSpec.UNSPECIFIED));
			view.layout(0, 0, view.getMeasuredWidth(),
					view.getMeasuredHeight());
			view.buildDrawingCache();
			coverBitmap = view.getDrawingCache();
		}
		return coverBitmap;
	}
	
	/**
	 * 加载封面
	 */
	private void loadCoverView() {
		// Inflated without a parent and never attached, so it exists only to be drawn by
		// buildCoverBitmap. The image loads asynchronously into ivCover and shows the default
		// drawable until it arrives.
		coverView = LayoutInflater.from(context).inflate(R.layout.view_yltx, null);
		ImageView ivCover = (ImageView) coverView.findViewById(R.id.ivCover);
		String imageUrl = ImageUrlResolver.resolveImageUrlWithToken(context,articleBean.getCoverUrl(), token);
		ImageLoader.getInstance().displayImage(
				imageUrl,
				ivCover,
				ImageOptionsUtils.getDisplayOptions(R.drawable.ic_default_doctor));
	}
}
