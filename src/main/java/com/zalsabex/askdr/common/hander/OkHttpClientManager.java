/*
 * A lazily created singleton wraps one OkHttpClient with a 30 second connect timeout and a cookie
 * store that takes cookies only from the server that set them, so cookies carry over between
 * calls. postAsyn builds a form POST, calls onBefore on the calling thread and enqueues the
 * request. The reply is read and parsed on OkHttp's thread, and every outcome is posted to the
 * main looper, where onResponse or onError runs and then onAfter. The callback carries what parse
 * needs: dataClass, the secret, and the method name used in log lines.
 */
package com.zalsabex.askdr.common.hander;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zalsabex.askdr.common.bean.PageBean;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.ResultBaseListBean;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.QEncodeUtil;
import com.zalsabex.base.utils.StringUtils;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OkHttp client of RequestHandler: form-encoded POST, the reply is parsed into a ResultBaseBean and
 * handed to the callback on the main thread (onResponse or onError, then onAfter).
 */
public class OkHttpClientManager {

    private static OkHttpClientManager instance;
    private final OkHttpClient client;
    private final Handler mainHandler;
    private final Gson gson;

    private OkHttpClientManager() {
        client = new OkHttpClient();
        client.setConnectTimeout(30, TimeUnit.SECONDS);
        client.setCookieHandler(new CookieManager(null, CookiePolicy.ACCEPT_ORIGINAL_SERVER));
        mainHandler = new Handler(Looper.getMainLooper());
        gson = new Gson();
    }

    /**
     * synchronized ensures the instance is created only once, even when the first calls come from
     * several threads.
     */
    public static synchronized OkHttpClientManager getInstance() {
        if (instance == null) {
            instance = new OkHttpClientManager();
        }
        return instance;
    }

    public static void postAsyn(String url, Map<String, String> params, ResultCallback callback) {
        getInstance().post(url, params, callback);
    }

    private void post(String url, Map<String, String> params, final ResultCallback callback) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null value is sent as an empty string, so every key in the map is still
                // posted.
                builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        // onBefore runs synchronously on the caller's thread, before the call is queued.
        callback.onBefore(request);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request req, IOException e) {
                // Any IOException before a reply arrives, not only a timeout, is reported as
                // SYS_TIME_OUT.
                postError(RequestHandler.SYS_TIME_OUT, e, callback);
            }

            @Override
            public void onResponse(Response response) {
                if (!response.isSuccessful()) {
                    // A non-2xx reply passes its HTTP status itself, for example 500, as the error
                    // status, and its body is not read.
                    postError(response.code(), new IOException("HTTP " + response.code()), callback);
                    return;
                }
                String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    postError(RequestHandler.SYS_RESPONSE_EXCETION, e, callback);
                    return;
                }
                L.i("Response[" + callback.methodName + "]:" + body);
                try {
                    // Only these three exceptions become SYS_JSON_PARSE_ERROR.
                    postResult(parse(body, callback), callback);
                } catch (JSONException e) {
                    postError(RequestHandler.SYS_JSON_PARSE_ERROR, e, callback);
                } catch (JsonParseException e) {
                    postError(RequestHandler.SYS_JSON_PARSE_ERROR, e, callback);
                } catch (NumberFormatException e) {
                    postError(RequestHandler.SYS_JSON_PARSE_ERROR, e, callback);
                }
            }
        });
    }

    /**
     * "data" given as a JSON string is decrypted with the callback's secret when that works and
     * kept as it is otherwise; it is then read as String, Integer, list or bean.
     */
    @SuppressWarnings("unchecked")
    private ResultBaseBean parse(String body, ResultCallback callback) throws JSONException {
        ResultBaseBean resultBean = new ResultBaseBean();
        String trimmed = body.trim();
        // A body that is a bare JSON array has no envelope. It counts as APP_SUCCESS, and the raw
        // array text becomes data whatever dataClass is.
        if (trimmed.startsWith("[")) {
            resultBean.setCode(RequestHandler.APP_SUCCESS);
            resultBean.setData(trimmed);
            return resultBean;
        }
        JSONObject json = new JSONObject(trimmed);
        if (json.has("code")) {
            // getString turns a numeric code into text, so 0 and "0" are read the same way.
            resultBean.setCode(json.getString("code"));
        }
        if (json.has("data") && !json.isNull("data")) {
            Object raw = json.get("data");
            String data = raw.toString();
            // Decryption is tried only on a string value that does not itself look like JSON, and
            // only when the callback has a secret. An object or array sent directly skips it.
            if (raw instanceof String && !StringUtils.isEmpty(callback.curSecret)
                    && !data.startsWith("[") && !data.startsWith("{")) {
                try {
                    String open = QEncodeUtil.dencript(data, callback.curSecret);
                    // A null result or a thrown exception keeps the original text, so a plain
                    // string passes through unchanged.
                    if (open != null) {
                        data = open;
                    }
                } catch (Exception e) {
                    L.i("Response[" + callback.methodName + "]:data kept as sent");
                }
            }
            String dataTrim = data.trim();
            Class dataClass = callback.dataClass;
            // For String, Object or no class, the text is stored as it is. For Integer, text such
            // as "12" becomes 12; empty or JSON text leaves data unset, and other text throws
            // NumberFormatException, which is reported as a parse error.
            if (dataClass == null || dataClass == String.class || dataClass == Object.class) {
                resultBean.setData(data);
            } else if (dataClass == Integer.class) {
                if (!StringUtils.isEmpty(dataTrim) && !dataTrim.startsWith("[") && !dataTrim.startsWith("{")) {
                    resultBean.setData(Integer.valueOf(dataTrim));
                }
            } else if (dataTrim.startsWith("[")) {
                // The text is wrapped as {"data":...} so Gson can fill the generic data field with
                // dataClass. For example, an array of objects with dataClass X becomes a List of X
                // in dataList, not in data.
                ResultBaseListBean list = gson.fromJson("{\"data\":" + dataTrim + "}",
                        TypeToken.getParameterized(ResultBaseListBean.class, dataClass).getType());
                if (list != null) {
                    resultBean.setDataList(list.getData());
                }
            } else if (dataTrim.startsWith("{")) {
                ResultBaseBean bean = gson.fromJson("{\"data\":" + dataTrim + "}",
                        TypeToken.getParameterized(ResultBaseBean.class, dataClass).getType());
                if (bean != null) {
                    resultBean.setData(bean.getData());
                }
            }
        }
        if (json.has("msg")) {
            resultBean.setMsg(json.getString("msg"));
        }
        if (json.has("systemTime")) {
            // getLong throws JSONException for a non-numeric systemTime, and that fails the whole
            // reply.
            resultBean.setSystemTime(json.getLong("systemTime"));
        }
        if (json.has("page") && !json.isNull("page")) {
            // An explicit null page is skipped; a page object is read into PageBean with Gson.
            PageBean pageBean = gson.fromJson(json.get("page").toString(), PageBean.class);
            if (pageBean != null) {
                resultBean.setPage(pageBean);
            }
        }
        return resultBean;
    }

    /**
     * Both helpers run the outcome and then onAfter in a single task on the main thread, so
     * onAfter comes after onError or onResponse.
     */
    private void postError(final int status, final Exception e, final ResultCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(status, e);
                callback.onAfter();
            }
        });
    }

    private void postResult(final ResultBaseBean result, final ResultCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(result);
                callback.onAfter();
            }
        });
    }

    public abstract static class ResultCallback<C> {
        /**
         * Used by parse to choose how data is read; null keeps data as text.
         */
        public Class<C> dataClass;
        public boolean isListData = false;
        public String methodName;
        /**
         * Key for decrypting a string data field; empty or null turns decryption off.
         */
        public String curSecret;

        public void setClassData(Class<C> dataClass) {
            this.dataClass = dataClass;
        }

        public void setMethodName(String methodName) {
            this.methodName = methodName;
        }

        public void setCurSecret(String curSecret) {
            this.curSecret = curSecret;
        }

        public void setIsListData(boolean isListData) {
            this.isListData = isListData;
        }

        public void onBefore(Request request) {
        }

        public abstract void onError(int status, Exception e);

        public abstract void onResponse(ResultBaseBean<C> response);

        public void onAfter() {
        }
    }
}
