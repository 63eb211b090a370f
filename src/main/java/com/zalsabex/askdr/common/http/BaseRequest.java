/*
 * Provides the shared callback for one API call, in which the concrete subclass fixes the response
 * data type C as its generic argument and implements onFaild and onSuccess. The caller configures
 * the URL, parameters, method name, secret key and flags through the setters, then hands
 * getCallBack() to ApiClient. The single callback field routes ApiClient's events to the
 * overridable hooks: onBefore before sending, onSuccess and page for accepted codes, onFaild for
 * failures, and onAfter at the end of each result or error. Certain status codes trigger
 * LoginManager.autoLogin instead of a failure hook, and failed requests can be retried up to three
 * times.
 */
package com.zalsabex.askdr.common.http;

import android.content.Context;

import com.zalsabex.askdr.common.bean.PageBean;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.base.utils.L;
import com.squareup.okhttp.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * 基础请求方式 该请求默认对请求失败进行了友好处理
 *
 * 若某一指定接口在失败时需要进行做自定义处理，请重写Base相应的方法
 *
 */
public abstract class BaseRequest<C> {

    private String methodName;
    /**
     * 报文加密key
     **/
    private String secretKey;
    /**
     * Counts retries made from onError and is never reset here, so the limit of three applies
     * across this object's whole life.
     */
    private int repeatTimes;
    private boolean isListData = false;
    private Context mContext;
    private boolean isRepeatRequest = false;
    private Map<String, String> requestParam;

    private String requestUrl;
    /**
     * 解析数据填充到某个类
     */
    private Class<C> dataClass;


    public BaseRequest(Context context) {
        this.mContext = context;
        // Resolves C only when the runtime class directly extends BaseRequest with a concrete
        // type, as in an anonymous new BaseRequest<UserBean>(ctx){...}, which gives
        // UserBean.class. A raw subclass, a further subclass or a type variable yields
        // Object.class.
        dataClass = (Class<C>) getSuperClassGenricType(getClass(), 0);

    }
    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    /**
     * 设置请求的方法名称
     */
    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    /**
     * 设置是否是List类型的数据，该为http请求协议中的参加包中的Data类型为List,服务端返回的list为空时，需要调用该方法
     */
    public void isListData() {
        // One-way flag: nothing here clears it, and it only reaches the callback on the next
        // getCallBack().
        this.isListData = true;
    }


    /**
     * 请求回调
     */
    public ApiClient.ResultCallback<C> callback = new ApiClient.ResultCallback<C>() {

        // Lets subclasses inspect or log the built OkHttp request through onBefore before it is
        // sent.
        @Override
        public void onRequest(Request request) {
            BaseRequest.this.onBefore(request);
        }

        @Override
        public void onError(int status, Exception e) {

            L.i("[" + methodName + "]RequestResultCallback-->onError--status:" + status);

            // Statuses 5011 and 1011 call autoLogin without onFaild, so the subclass gets no
            // failure hook for them. HTTP_CLIENT_TIMEOUT is 408, and every other status gets a
            // generic message.
            if (status == 5010) {
                onFaild(String.valueOf(status), "\u83b7\u53d6\u6570\u636e\u5f02\u5e38\uff0c\u8bf7\u7a0d\u5019\u91cd\u8bd5");
            } else if (status == 5011 || status == 1011) {// token无效，重新登录

                if (mContext != null) {
                    LoginManager reLoginHandler = LoginManager.getInstance(mContext);
                    reLoginHandler.autoLogin();

                }

            } else if (status == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {//请求超时

                onFaild(String.valueOf(status), "\u7f51\u7edc\u8bf7\u6c42\u8d85\u65f6,\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u91cd\u8bd5");

            } else {// 其它错误
                onFaild(String.valueOf(status), "\u8fde\u63a5\u5f02\u5e38");
            }

            // Runs after onFaild, so the subclass sees each failed attempt. The retry always uses
            // GET and reuses this callback, so a further failure re-enters here: failures one to
            // three make repeatTimes 1, 2 and 3, and the fourth failure stops retrying.
            if (isRepeatRequest && repeatTimes < 3) {//最多重试三次
                repeatTimes++;
                L.i("[" + methodName + "]\u8bf7\u6c42\u5931\u8d25, \u6b63\u5728\u5c1d\u8bd5\u7b2c" + repeatTimes + "\u8bf7\u6c42....");
                ApiClient.get(requestUrl, requestParam, getCallBack());// 重新请求

            }
            // Called once per failed attempt, including attempts that are followed by a retry.
            onAfter();
        }

        @Override
        public void onResult(ResultBaseBean<C> response) {

            L.i("[" + methodName + "]" + response.toString());

            // methodName is only dereferenced when the code is neither "0000" nor "2017", so it
            // must be set before such a response arrives.
            if ("0000".equals(response.getCode()) || "2017".equals(response.getCode()) || methodName.equals("common.appInitRop.getHost") ) {

                // An exception in onSuccess skips page but is swallowed, so onAfter below still
                // runs.
                try {
                    BaseRequest.this.onSuccess(response); //请求成功
                    BaseRequest.this.page(response.getPage());//分页
                } catch (Exception e) {
                    e.printStackTrace();

                }
            } else if ("1011".equals(response.getCode())) {//请求传递的token是无效的
                LoginManager reLoginHandler = LoginManager.getInstance(mContext);
                reLoginHandler.autoLogin();

            } else if ("1015".equals(response.getCode())||"1011".equals(response.getCode())) {//在其它地方已经登陆,则当前已经失效，需重新登陆

                // Code 1015 also leads to autoLogin with no failure hook. Unlike the 1011 branch
                // above, there is no null check on mContext here.
                LoginManager reLoginHandler = LoginManager.getInstance(mContext);
                reLoginHandler.autoLogin();

            } else {

                // Every remaining code is passed through with the server's own message.
                onFaild(response.getCode(), response.getMsg());//请求失败
            }
            onAfter();
        }
    };


    /**
     * Copies the current settings into the shared callback each time it is called, so setters used
     * after this call take effect only on the next call.
     */
    public ApiClient.ResultCallback<C> getCallBack() {
        callback.setDataClass(dataClass);
        callback.setMethodName(methodName);
        callback.setSecret(secretKey);
        callback.setListData(isListData);

        return callback;
    }

    /*-----接口处理 begin-----*/
    /**
     * 请求后回调
     */
    public void onAfter() {
    }

    /**
     * 请求失败回调
     */
    public abstract void onFaild(String code, String msg);

    /**
     * 请求成功回调
     */
    public abstract void onSuccess(ResultBaseBean<C> result);

    /**
     * 请求前回调
     */
    public void onBefore(Request request) {
    }

    /**
     * 分页处理回调
     */
    public void page(PageBean pageBean) {
    }

    /**
     * Token失效
     */
    private void TokenInvaild(String msg) {
    }

    /**
     * 超时处理
     */
    private void RequestTimeOut() {

    }
    /**
     * 重新请求数据
     */

    public void retryRequest() {
        // Resends the same URL and parameters as a GET. It does not touch repeatTimes.
        ApiClient.get(requestUrl, requestParam, getCallBack());
        L.i("retryRequest:" + requestUrl + "?");
    }

    /*-----接口处理 end -----*/


    /**
     * 获取参数化类型
     */
    public static Class<Object> getSuperClassGenricType(Class clazz, int index) {

        // The checks return Object.class for a class without generic arguments, for an index out
        // of range, or for an argument that is not a plain Class, such as List<String> or a type
        // variable.
        Type genType = clazz.getGenericSuperclass();

        if (!(genType instanceof ParameterizedType)) {
            return Object.class;
        }
        Type[] params = ((ParameterizedType) genType).getActualTypeArguments();

        if (index >= params.length || index < 0) {
            return Object.class;
        }
        if (!(params[index] instanceof Class)) {
            return Object.class;
        }
        return (Class) params[index];
    }

    /**
     * 获取请求参数
     */
    public Map<String, String> getRequestParam() {
        return requestParam;
    }

    public void setRequestParam(Map<String, String> requestParam) {
        this.requestParam = requestParam;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    /**
     * 是否重复请求
     */
    public boolean isRepeatRequest() {
        return isRepeatRequest;
    }

    /**
     * 设置是否重新请请求，默认只请求三次
     */
    public void setIsRepeatRequest(boolean isRepeatRequest) {
        // Retries happen only from onError after this is set to true, and they are capped at three
        // per instance.
        this.isRepeatRequest = isRepeatRequest;
    }
}
