// Stand-in for Crosswalk (org.xwalk.core.XWalkView), which is not served here: it hands every call
// on to an android.webkit.WebView that it holds. Objects given to addJavascriptInterface reach the
// page under their name with the methods marked @org.xwalk.core.JavascriptInterface: the WebView
// gets a bridge object (one @android.webkit.JavascriptInterface method, invoke) and a small script
// that puts the named object with those methods on window. The script goes into the page's own
// HTML for pages loaded from file:///android_asset/, so the page's scripts find the object at once;
// for other pages it is run when the page starts and when it has loaded.
package org.xwalk.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class XWalkView extends FrameLayout {

    private static final String ASSET_PREFIX = "file:///android_asset/";
    private static final String BRIDGE_PREFIX = "__xwalk_bridge_";

    private final WebView webView;
    private final Map<String, Object> javascriptObjects = new LinkedHashMap<String, Object>();
    private XWalkUIClient uiClient;
    private XWalkResourceClient resourceClient;

    public XWalkView(Context context) {
        this(context, null);
    }

    public XWalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new Client());
        webView.setWebChromeClient(new Chrome());
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Loads url, or shows content (HTML) with url as its address when content is given. */
    public void load(String url, String content) {
        if (content != null) {
            webView.loadDataWithBaseURL(url, content, "text/html", "utf-8", url);
        } else {
            webView.loadUrl(url);
        }
    }

    public void loadUrl(String url) {
        load(url, null);
    }

    public void loadUrl(String url, String content) {
        load(url, content);
    }

    public WebSettings getSettings() {
        return webView.getSettings();
    }

    public void setUIClient(XWalkUIClient client) {
        uiClient = client;
    }

    public void setResourceClient(XWalkResourceClient client) {
        resourceClient = client;
    }

    public void addJavascriptInterface(Object object, String name) {
        javascriptObjects.put(name, object);
        // The page also sees this bridge under the prefixed name, which Crosswalk never exposes;
        // the object under the plain name is built by the bridge script.
        webView.addJavascriptInterface(new Bridge(object), BRIDGE_PREFIX + name);
    }

    public XWalkNavigationHistory getNavigationHistory() {
        return new XWalkNavigationHistory(webView);
    }

    public void onDestroy() {
        webView.destroy();
    }

    public void pauseTimers() {
        webView.pauseTimers();
    }

    public void resumeTimers() {
        webView.resumeTimers();
    }

    public void onHide() {
        webView.onPause();
    }

    public void onShow() {
        webView.onResume();
    }

    /** Crosswalk hands file-chooser results on here; the WebView stand-in opens no chooser. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean onNewIntent(Intent intent) {
        return false;
    }

    /** The script that puts each object given to addJavascriptInterface on window. */
    private String bridgeScript() {
        StringBuilder script = new StringBuilder("(function(){");
        for (Map.Entry<String, Object> entry : javascriptObjects.entrySet()) {
            Set<String> names = new LinkedHashSet<String>();
            for (Method method : entry.getValue().getClass().getMethods()) {
                if (method.isAnnotationPresent(JavascriptInterface.class)) {
                    names.add(method.getName());
                }
            }
            String name = JSONObject.quote(entry.getKey());
            script.append("(function(){var b=window[").append(JSONObject.quote(BRIDGE_PREFIX + entry.getKey()))
                    .append("];if(!b||(window[").append(name).append("]&&window[").append(name)
                    .append("].__xwalk))return;var o={__xwalk:true};")
                    .append(new JSONArray(names).toString())
                    .append(".forEach(function(m){o[m]=function(){var r=b.invoke(m,JSON.stringify(")
                    .append("Array.prototype.slice.call(arguments)));return r==null?null:JSON.parse(r)[0];};});")
                    .append("window[").append(name).append("]=o;})();");
        }
        return script.append("})();").toString();
    }

    private void runBridgeScript(WebView view) {
        if (!javascriptObjects.isEmpty()) {
            view.evaluateJavascript(bridgeScript(), null);
        }
    }

    /** A page from the app's assets, with the bridge script put at the start of its head. */
    private WebResourceResponse assetPageWithBridge(String url) {
        String path = url.substring(ASSET_PREFIX.length());
        int cut = path.indexOf('?');
        if (cut < 0) {
            cut = path.indexOf('#');
        }
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        try {
            InputStream in = getContext().getAssets().open(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            String html = out.toString("UTF-8");
            String tag = "<script>" + bridgeScript() + "</script>";
            int head = html.toLowerCase().indexOf("<head");
            int insertAt = head < 0 ? 0 : html.indexOf('>', head) + 1;
            html = html.substring(0, insertAt) + tag + html.substring(insertAt);
            return new WebResourceResponse("text/html", "utf-8", new ByteArrayInputStream(html.getBytes("UTF-8")));
        } catch (IOException e) {
            return null;
        }
    }

    private class Client extends WebViewClient {

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            if (request.isForMainFrame() && url.startsWith(ASSET_PREFIX) && !javascriptObjects.isEmpty()) {
                return assetPageWithBridge(url);
            }
            return null;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            runBridgeScript(view);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            runBridgeScript(view);
            if (resourceClient != null) {
                resourceClient.onLoadFinished(XWalkView.this, url);
            }
        }
    }

    private class Chrome extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return uiClient != null
                    && uiClient.onJsAlert(XWalkView.this, url, message, new XWalkJavascriptResult(result));
        }
    }

    /** What the WebView sees of an object given to addJavascriptInterface. */
    public static final class Bridge {

        private final Object target;

        Bridge(Object target) {
            this.target = target;
        }

        /** Calls the marked method with the given JSON arguments; the answer is a JSON array of one value. */
        @android.webkit.JavascriptInterface
        public String invoke(String methodName, String argumentsJson) {
            try {
                JSONArray arguments = new JSONArray(argumentsJson == null ? "[]" : argumentsJson);
                for (Method method : target.getClass().getMethods()) {
                    Class<?>[] types = method.getParameterTypes();
                    if (!method.getName().equals(methodName) || types.length != arguments.length()
                            || !method.isAnnotationPresent(JavascriptInterface.class)) {
                        continue;
                    }
                    Object[] values = new Object[types.length];
                    for (int i = 0; i < types.length; i++) {
                        values[i] = convert(arguments, i, types[i]);
                    }
                    method.setAccessible(true);
                    Object result = method.invoke(target, values);
                    if (method.getReturnType() == void.class) {
                        return null;
                    }
                    return new JSONArray().put(result == null ? JSONObject.NULL : result).toString();
                }
            } catch (Exception e) {
                android.util.Log.w("XWalkView", "javascript call " + methodName + " failed", e);
            }
            return null;
        }

        private static Object convert(JSONArray arguments, int index, Class<?> type) throws JSONException {
            if (arguments.isNull(index)) {
                return type.isPrimitive() ? (type == boolean.class ? (Object) false : (Object) 0) : null;
            }
            if (type == String.class) {
                return String.valueOf(arguments.get(index));
            } else if (type == int.class || type == Integer.class) {
                return arguments.getInt(index);
            } else if (type == long.class || type == Long.class) {
                return arguments.getLong(index);
            } else if (type == double.class || type == Double.class) {
                return arguments.getDouble(index);
            } else if (type == float.class || type == Float.class) {
                return (float) arguments.getDouble(index);
            } else if (type == boolean.class || type == Boolean.class) {
                return arguments.getBoolean(index);
            }
            return arguments.get(index);
        }
    }
}
