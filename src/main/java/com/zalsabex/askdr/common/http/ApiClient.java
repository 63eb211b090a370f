/*
 * Sends form-encoded POST requests through one shared OkHttp client and delivers parsed results to
 * ResultCallback objects on the Android main thread. Callers reach it through the static get or
 * through Requester, which turns a parameter map into Param pairs, builds the request in
 * buildRequest and hands it to executeCall. executeCall enqueues the call and reads the JSON
 * envelope (code, data, msg, systemTime, page). It decrypts data with the callback's secret unless
 * the callback's method name is listed in ApiPaths.constantsMethods, then converts it according to
 * the callback's dataClass and listData settings. Results go back through postResult or postError,
 * each followed by onComplete.
 */
package com.zalsabex.askdr.common.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonParseException;
import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.zalsabex.askdr.common.bean.PageBean;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.ResultBaseListBean;
import com.zalsabex.askdr.common.data.ApiPaths;
import com.zalsabex.askdr.common.data.AppConstants;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.QEncodeUtil;
import com.zalsabex.base.utils.StringUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务接口客户端
 */
public class ApiClient {

    private ContactStore contactStore = new ContactStore();
    private ChatStore chatStore = new ChatStore();
    private ListenerStore listenerStore = new ListenerStore();
    private ResultCache resultCache = new ResultCache();
    private SessionState sessionState = new SessionState();

    private Requester requester = new Requester();
    /**
     * Used in place of a null callback, so executeCall and the posting helpers can call callback
     * methods without null checks; its results are discarded.
     */
    private final ResultCallback<String> emptyCallback = new ResultCallback<String>() {

        @Override
        public void onError(int status, Exception e) {
        }

        @Override
        public void onResult(ResultBaseBean<String> response) {
        }
    };
    /**
     * Created lazily by getInstance; all static helpers go through this one instance, so the
     * OkHttp client, its cookie store and the main-thread handler are shared across the process.
     */
    private static ApiClient instance;
    private OkHttpClient httpClient;
    /**
     * Bound to the main looper; OkHttp delivers responses on its own worker threads, so outcomes
     * are re-posted through this handler before onResult, onError or onComplete run.
     */
    private Handler mainHandler;
    private Gson gson;

    private ApiClient() {
        httpClient = new OkHttpClient();
        //30秒连接超时
        httpClient.setConnectTimeout(30, TimeUnit.SECONDS);
        // Cookies are kept in memory by a CookieManager with its default store and accepted only
        // from the host that set them, so a session cookie from one call is sent on later calls to
        // that host.
        httpClient.setCookieHandler(
                new CookieManager(null, CookiePolicy.ACCEPT_ORIGINAL_SERVER));
        mainHandler = new Handler(Looper.getMainLooper());
        gson = new Gson();

        //使用默认的https主机名验证
        httpClient.setHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        });
    }

    public static ApiClient getInstance() {
        // The null check is repeated inside the class lock so a thread that waited for the lock
        // sees the instance another thread just built instead of creating a second one.
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    public Requester getRequester() {
        return requester;
    }

    /**
     * The request goes through buildRequest and is therefore sent as a form-encoded POST; no tag
     * is attached, and a null callback falls back to emptyCallback.
     */
    public static void get(String url, Map<String, String> params,
                                             ResultCallback callback) {
        getInstance().getRequester().execute(url, params, callback, null);
    }

    /**
     * Copies each map entry into a Param in the map's iteration order; a null map yields an empty
     * array, so the request is still sent with an empty form body. For example {a=1, b=2} gives
     * two Params, a/1 and b/2.
     */
    public static Param[] toParamArray(Map<String, String> params) {
        Param[] res;
        if (params == null) {
            res = new Param[0];
        } else {
            int size = params.size();
            res = new Param[size];
            int i = 0;
            Set<Map.Entry<String, String>> entries = params.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                res[i++] = new Param(entry.getKey(), entry.getValue());
            }
        }
        return res;
    }

    public static class Param {
        String key;
        String value;

        public Param() {
        }

        public Param(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * Inner class bound to its ApiClient, so every request it builds runs on that client's shared
     * OkHttp client and cookie store.
     */
    public class Requester {
        private final MediaType octetStreamType = MediaType.parse("application/octet-stream;charset=utf-8");
        private final MediaType plainTextType = MediaType.parse("text/plain;charset=utf-8");

        public void execute(String url, Map<String, String> params,
                            ResultCallback callback, Object tag) {
            Param[] paramsArr = toParamArray(params);
            executeWithParams(url, paramsArr, callback, tag);
        }

        /**
         * The tag is attached to the OkHttp request only when it is not null; the callback's
         * onRequest runs synchronously in executeCall before the call is enqueued.
         */
        public void executeWithParams(String url, Param[] params, ResultCallback callback, Object tag) {
            Request request = buildRequest(url, params, tag);
            executeCall(callback, request);
        }

    }


    /**
     * onRequest runs on the calling thread before enqueue; the response handlers run on an OkHttp
     * worker thread and never invoke the callback's outcome methods directly, only through
     * postResult and postError.
     */
    private void executeCall(ResultCallback callback, Request request) {
        if(callback == null){
            callback = emptyCallback;
        }

        final ResultCallback resCallBack = callback;
        callback.onRequest(request);
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request req, IOException e) {
                // Connection failures and timeouts, including the 30-second connect limit, are
                // reported with status 408.
                postError(408, e, resCallBack);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // The body is read fully as text; an IOException here lands in the 5011
                    // handler below.
                    String result = response.body().string();
                    String methodName = "";
                    if (resCallBack != null) {
                        methodName = resCallBack.getMethodName();
                    }
                    L.i("Response[" + methodName + "]:" + result);
                    ResultBaseBean resultBean = new ResultBaseBean();
                    try {
                        // A top-level JSON array has no envelope, so the raw text becomes the data
                        // value with code 0000, without decryption or Gson parsing, whatever
                        // dataClass the callback declares.
                        if (result.startsWith("[")) {
                            resultBean.setData(result);
                            resultBean.setCode("0000");
                            postResult(resultBean, resCallBack);
                        } else {
                            // Text that is not a valid JSON object throws JSONException here and
                            // is reported as status 5010.
                            JSONObject json = new JSONObject(result);
                            if (json != null) {
                                if (json.has("code")) {
                                    String resultCode = json.getString("code");
                                    resultBean.setCode(resultCode);
                                }
                                if (json.has("data")) {
                                    // Methods listed in ApiPaths.constantsMethods get plaintext
                                    // handling of data; all others go through decryption with the
                                    // callback's secret in the else branch.
                                    boolean bTestMethod = false;
                                    for(int i=0;i<ApiPaths.constantsMethods.length;i++){
                                        String method = ApiPaths.constantsMethods[i];
                                        if(method.equals(methodName)){
                                            bTestMethod = true;
                                            break;
                                        }
                                    }
                                    // The literal comparison is always false, so this branch is
                                    // taken only when bTestMethod is set.
                                    if ("false".equals("true") || bTestMethod) {
                                        // For String results, object or array data leaves data
                                        // unset except for common.appInitRop.getHost, whose JSON
                                        // is kept as text; scalar data is stored via getString,
                                        // e.g. "data":"abc" gives abc. Detection is textual, so
                                        // only "data":[ and "data": [ (and the brace forms) are
                                        // recognised.
                                        if (resCallBack.dataClass == String.class) {
                                            if (result.contains("\"data\":[") ||
                                                    result.contains("\"data\": [")
                                                    || result.contains("\"data\":{")
                                                    || result.contains("\"data\": {")) {
                                                if (methodName.equals("common.appInitRop.getHost")) {
                                                    resultBean.setData(json.getString("data"));
                                                }
                                            } else {
                                                resultBean.setData(json.getString("data"));
                                            }
                                        } else if (resCallBack.dataClass == Integer.class) {
                                            if (result.contains("\"data\":[") ||
                                                    result.contains("\"data\": [")
                                                    || result.contains("\"data\":{")
                                                    || result.contains("\"data\": {")) {

                                            } else {
                                                int code = json.getInt("data");
                                                resultBean.setData(code);
                                            }
                                        } else if (resCallBack.listData && (result.contains("\"data\":[") ||
                                                result.contains("\"data\": ["))) {
                                            Class dataClass = resCallBack.dataClass;
                                            Type objectType = parameterizedType(ResultBaseListBean.class, dataClass);
                                            ResultBaseListBean list = gson.fromJson(result, objectType);
                                            if (list != null) {
                                                resultBean.setDataList(list.getData());
                                            }
                                        } else if (result.contains("\"data\":{") || result.contains("\"data\": {")) {
                                            Class dataClass = resCallBack.dataClass;
                                            Type objectType = parameterizedType(ResultBaseBean.class, dataClass);
                                            resultBean = gson.fromJson(result, objectType);
                                        }
                                    }else {
                                        // The data string is decrypted with the callback's secret
                                        // through QEncodeUtil.dencript; the secret itself is kept
                                        // out of the log.
                                        String curSecret = resCallBack.getSecret();
                                        L.i("deSecret:curSecret:***");
                                        String openData = "";
                                        String strData = json.getString("data");
                                        if (!StringUtils.isEmpty(strData)) {
                                            try {
                                                // Data that already starts with [ or { is not
                                                // decrypted, so openData stays empty; a decryption
                                                // exception is only printed and also leaves openData
                                                // empty, which gives an empty String result or no
                                                // data for other types rather than an error.
                                                if(strData.startsWith("[")
                                                        || strData.startsWith(" [") ||
                                                        strData.startsWith("{") ||
                                                        strData.startsWith(" {")){
                                                }else {
                                                    openData = QEncodeUtil.dencript(strData, curSecret);
                                                }
                                                L.i("Response:openData:" + openData);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }

                                        // Decrypted text containing a bracket or brace counts as
                                        // structured and is left out of a String result, except
                                        // for common.appInitRop.getHost, which receives the data
                                        // field exactly as sent.
                                        if (resCallBack.dataClass == String.class) {
                                            if (openData.contains("[") || openData.contains(" [") ||
                                                    openData.contains("{") || openData.contains(" {")) {
                                                if (methodName.equals("common.appInitRop.getHost")) {
                                                    resultBean.setData(json.getString("data"));
                                                }
                                            } else {
                                                resultBean.setData(openData);
                                            }
                                        } else if (resCallBack.dataClass == Integer.class) {
                                            if (openData.contains("[") || openData.contains(" [") ||
                                                    openData.contains("{") || openData.contains(" {") ||
                                                    StringUtils.isEmpty(openData)) {

                                            } else {
                                                // parseInt failures, e.g. decrypted text "5a", raise
                                                // NumberFormatException, reported as 5010.
                                                int code = Integer.parseInt(openData);
                                                resultBean.setData(code);
                                            }
                                        } else if (resCallBack.listData && (openData.startsWith("[") || result.startsWith(" ["))) {
                                            Class dataClass = resCallBack.dataClass;
                                            // The decrypted array is wrapped as {"data":...} so
                                            // Gson can read it through the same
                                            // ResultBaseListBean<dataClass> type used for
                                            // plaintext lists, e.g. [{...},{...}] becomes
                                            // {"data":[{...},{...}]}.
                                            StringBuffer sbJson = new StringBuffer();
                                            sbJson.append("{\"data\":");
                                            sbJson.append(openData);
                                            sbJson.append("}");
                                            Type objectType = parameterizedType(ResultBaseListBean.class, dataClass);
                                            ResultBaseListBean list = gson.fromJson(sbJson.toString(), objectType);
                                            if (list != null) {
                                                resultBean.setDataList(list.getData());
                                            }
                                        } else if (openData.startsWith("{") || openData.startsWith(" {")) {
                                            // Decrypted objects are wrapped the same way and
                                            // parsed as ResultBaseBean<dataClass>; unlike the
                                            // plaintext path only the data value is copied, so the
                                            // envelope's code set above is kept.
                                            StringBuffer sbJson = new StringBuffer();
                                            sbJson.append("{\"data\":");
                                            sbJson.append(openData);
                                            sbJson.append("}");
                                            Class dataClass = resCallBack.dataClass;
                                            Type objectType = parameterizedType(ResultBaseBean.class, dataClass);
                                            ResultBaseBean bean = gson.fromJson(sbJson.toString(), objectType);
                                            if (bean != null) {
                                                resultBean.setData(bean.getData());
                                            }
                                        }
                                    }

                                }
                                if (json.has("msg")) {
                                    String msg = json.getString("msg");
                                    resultBean.setMsg(msg);
                                }
                                if(json.has("systemTime")){
                                    Long systemTime = json.getLong("systemTime");
                                    // The server time is also written to the shared
                                    // AppConstants.systemTime, so every response carrying it
                                    // updates that global value.
                                    AppConstants.systemTime = systemTime;
                                    resultBean.setSystemTime(systemTime);
                                }

                                //异步返回分页信息
                                if(json.has("page")){
                                    // The page object is turned back into text and parsed into
                                    // PageBean by Gson; malformed content throws
                                    // JsonParseException and the whole response is reported as
                                    // 5010.
                                    String pageStr = json.get("page").toString();
                                    PageBean pageBean = gson.fromJson(pageStr, PageBean.class);
                                    if(pageBean != null){
                                        resultBean.setPage(pageBean);
                                    }
                                }
                            }
                            else {
                                resultBean.setCode("-1");
                            }
                            postResult(resultBean, resCallBack);
                        }
                    }
                    //JSON 转换错误
                    catch (JSONException e) {
                        postError(5010, e, resCallBack);
                    }
                }
                //IO错误
                catch (IOException e) {
                    postError(5011, e, resCallBack);
                }
                //GSON转换错误
                catch (JsonParseException e) {
                    postError(5010, e, resCallBack);
                }
                //数字转换错误
                catch (NumberFormatException e) {
                    postError(5010, e, resCallBack);
                }
            }
        });
    }

    /**
     * Builds a ParameterizedType at run time, because the type argument is only known from the
     * callback; e.g. raw ResultBaseListBean with argument Foo describes ResultBaseListBean<Foo> to
     * Gson. The owner type is null, as for a top-level class.
     */
    ParameterizedType parameterizedType(final Class raw, final Type... args){
        return new ParameterizedType() {
            @Override
            public Type getRawType() {
                return raw;
            }

            @Override
            public Type[] getActualTypeArguments() {
                return args;
            }

            @Override
            public Type getOwnerType() {
                return null;
            }
        };
    }

    /**
     * Both posting helpers move to the main thread and run onComplete right after the outcome
     * method in the same task; the callback must not be null, which executeCall ensures.
     */
    private void postError(final int status, final Exception e, final ResultCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(status, e);
                callback.onComplete();
            }
        });
    }

    private void postResult(final ResultBaseBean object, final ResultCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(object);
                callback.onComplete();
            }
        });
    }

    /**
     * Every request is a POST with a form-encoded body; e.g. Params a/1 and b/2 give the body
     * a=1&b=2, and a null array sends an empty form.
     */
    private Request buildRequest(String url, Param[] params, Object tag) {
        if (params == null) {
            params = new Param[0];
        }
        FormEncodingBuilder builder = new FormEncodingBuilder();
        for (Param param : params) {
            builder.add(param.key, param.value);
        }
        RequestBody requestBody = builder.build();
        Request.Builder reqBuilder = new Request.Builder();
        reqBuilder.url(url).post(requestBody);
        if (tag != null) {
            reqBuilder.tag(tag);
        }
        return reqBuilder.build();
    }

    /**
     * Subclasses must be created with a concrete type argument, e.g. new ResultCallback<String>()
     * {...}; dataClass, listData, methodName and secret are set by the caller and read by
     * executeCall to choose how the response is parsed.
     */
    public abstract static class ResultCallback<C> {
        String methodName;
        /**
         * Must be true for array data to reach setDataList; with the default false, array data for
         * a non-String, non-Integer class leaves no data set.
         */
        boolean listData = false;
        /**
         * Selects the parse path: String and Integer are handled directly, any other class is
         * parsed by Gson.
         */
        Class<C> dataClass;
        /**
         * Key handed to QEncodeUtil.dencript for methods outside ApiPaths.constantsMethods.
         */
        String secret;
        Type dataType;



        public ResultCallback() {
            dataType = resolveDataType(getClass());
        }

        public String getSecret() {
            return secret;
        }

        public void setSecret(String secret) {
            this.secret = secret;
        }

        /**
         * Only the direct generic superclass is inspected, so a subclass declared without a type
         * argument fails with Missing type parameter; the first type argument is canonicalised by
         * Gson, e.g. ResultCallback<List<Foo>> gives a canonical List<Foo>.
         */
        static Type resolveDataType(Class<?> subclass) {
            Type superclass = subclass.getGenericSuperclass();
            if (superclass instanceof Class) {
                throw new RuntimeException("Missing type parameter.");
            }
            ParameterizedType parameterized = (ParameterizedType) superclass;
            return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
        }

        /**
         * Called when the request fails or the response cannot be read or parsed.
         */
        public abstract void onError(int status, Exception e);

        /**
         * Called when the response is successfully returned
         *
         * @param response
         *            The parsed response returned by server.
         */
        public abstract void onResult(ResultBaseBean<C> response);

        /**
         * Runs synchronously on the calling thread before the request is enqueued.
         */
        public void onRequest(Request request) {
        }

        /**
         * Called when the networking is complete.
         */
        public void onComplete() {
        }

        public void setDataClass(Class<C> classData) {
            this.dataClass = classData;
        }

        public String getMethodName() {
            return methodName;
        }

        public void setListData(boolean listData) {
            this.listData = listData;
        }

        public void setMethodName(String methodName) {
            this.methodName = methodName;
        }
    }

    public class ContactStore {

    }

    public class ChatStore {

    }

    public class ListenerStore {

    }

    public class ResultCache {

    }

    public class SessionState {

    }
}
