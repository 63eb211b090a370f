/*
 * Shows a web page described by a UrlBean from the intent, with the bean's title as the screen
 * title. Before loading, it clears the app cache folder and sets the WebView to LOAD_NO_CACHE, so
 * the page is fetched from the network rather than a stored copy.
 */
package com.zalsabex.askdr.activitys.chat;

import android.os.Bundle;
import android.webkit.WebSettings;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.base.BaseActivity;
import com.zalsabex.askdr.bean.chat.UrlBean;
import com.zalsabex.askdr.utils.Utils;
import com.zalsabex.askdr.common.widget.ProgressWebView;

import base.ActivityLayout;
import com.zalsabex.base.annotations.BindView;

@ActivityLayout(layout = R.layout.activity_load_url)
public class LoadUrlActivity extends BaseActivity {
    @BindView(id = R.id.wv_url)
    private ProgressWebView webView;

    private UrlBean urlBean;

    /**
     * 加载url
     */
    private void loadUrl(String url) {
        // 清除缓存
        Utils.clearCacheFolder(context.getCacheDir(),
                System.currentTimeMillis());
        // 设置cache
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // LoadUrlWebViewClient handles navigation inside this WebView.
        webView.setWebViewClient(new LoadUrlWebViewClient(this));
        webView.loadUrl(url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        urlBean = (UrlBean) getIntent().getExtras().getSerializable(
                "UrlBean");
        // The title and the URL are each applied only when non-empty; with an empty URL nothing is
        // loaded.
        if (!Utils.isEmpty(urlBean.getTitle()))
            initTitle(urlBean.getTitle());
        if (!Utils.isEmpty(urlBean.getUrl()))
            loadUrl(urlBean.getUrl());
    }
}
