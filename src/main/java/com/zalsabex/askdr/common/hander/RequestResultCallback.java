/*
 * Adapts the HTTP layer's OkHttpClientManager.ResultCallback into a simpler callback that
 * subclasses implement for one data type C. The constructor reads C reflectively from the
 * subclass's generic superclass, and getCallBack copies that class, the method name, the secret
 * and the list flag into the inner callback before it is handed to the HTTP layer. Response codes
 * are routed to onSuccess plus page, a re-login, or onFaild, and errors may be retried by
 * re-posting the stored URL and parameters. onAfter runs at the end of every response and every
 * error.
 */
package com.zalsabex.askdr.common.hander;

import android.content.Context;

import com.zalsabex.askdr.common.bean.PageBean;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.base.utils.L;
import com.squareup.okhttp.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

public abstract class RequestResultCallback<C> {

    private boolean isListData = false;
    private Class<C> dataClass;
    private Context mContext;
    private String secretKey;// 私钥
    private String methodName;// 请求方法


    private String requestUrl;
    private Map<String, String> requestParam;
    private boolean isRepeatRequest = false;
    /**
     * Counts retries already made and is only ever incremented, so the limit applies across the
     * whole life of this object.
     */
    private int  repeatTimes;



    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public abstract void onSuccess(ResultBaseBean<C> response);

    public abstract void onFaild(String errCode,String errorMsg);


    /**
     * The flag is only copied into the inner callback by getCallBack, so call this before
     * getCallBack.
     */
    public void isListData() {
        isListData = true;
    }

    public RequestResultCallback(Context context) {
        this.mContext = context;
        // getClass() is the concrete subclass, so for new RequestResultCallback<UserBean>(ctx){}
        // this yields UserBean.class; a raw subclass yields Object.class.
        dataClass = (Class<C>) RequestResultCallback.getSuperClassGenricType(getClass(), 0);
    }

    public OkHttpClientManager.ResultCallback<C> getCallBack() {
        callback.setClassData(dataClass);
        callback.setMethodName(methodName);
        callback.setCurSecret(secretKey);
        callback.setIsListData(isListData);
        return callback;
    }

    public void onAfter() {
    }

    public void onBefore(Request request) {
    }


    /** 网络请求回调 **/
    public OkHttpClientManager.ResultCallback<C> callback = new OkHttpClientManager.ResultCallback<C>() {
        @Override
        public void onBefore(Request request) {
            RequestResultCallback.this.onBefore(request);
        }

        @Override
        public void onError(int status, Exception e) {
            L.i("["+methodName+"]RequestResultCallback-->onError--status:"+status);
            if(mContext!=null){

                // Parse-error and response-exception statuses trigger a re-login when a context
                // exists, then still fall through to the retry or failure handling below.
                if(status == RequestHandler.SYS_JSON_PARSE_ERROR){
                    ReLoginHandler reLoginHandler = new ReLoginHandler(mContext);
                    reLoginHandler.reLogin();
                }else if(status == RequestHandler.SYS_RESPONSE_EXCETION){
                    ReLoginHandler reLoginHandler = new ReLoginHandler(mContext);
                    reLoginHandler.reLogin();
                }
            }
            // With retries enabled, repeatTimes goes 0→1→2→3, so at most three extra posts happen;
            // requestUrl and requestParam must have been set for them.
            if(isRepeatRequest && repeatTimes<3){
                repeatTimes++;
                L.i("["+methodName+"]请求失败, 正在尝试第"+repeatTimes+"请求....");
                // Re-posts with this same inner callback, so a later error comes back through this
                // method again.
                OkHttpClientManager.postAsyn(requestUrl, requestParam, getCallBack());
                L.i("request:"+requestUrl+"?");
            }else if(mContext==null){
                RequestResultCallback.this.onFaild(String.valueOf(status),"获取数据异常，请稍候重试");
            }else{
                RequestResultCallback.this.onFaild(String.valueOf(status),"获取数据异常，请稍候重试");
            }

            // Runs even when a retry was just scheduled, so onAfter can fire once per attempt.
            RequestResultCallback.this.onAfter();
        }

        @Override
        public void onResponse(ResultBaseBean<C> response) {
            L.i("["+methodName+"]"+response.toString());
            // A no-data code is treated as success, so onSuccess must cope with a response that
            // has no data.
            if(RequestHandler.APP_SUCCESS.equals(response.getCode())
                    || RequestHandler.APP_NO_DATA.equals(response.getCode())){
                // If onSuccess throws, page is skipped, but the exception is caught so onAfter
                // below still runs.
                try{
                    RequestResultCallback.this.onSuccess(response);
                    RequestResultCallback.this.page(response.getPage());
                }catch(Exception e){
                    e.getStackTrace();
                }
            }else if(RequestHandler.SESSION_FAILD.equals(response.getCode())){//session过期
                ReLoginHandler reLoginHandler = new ReLoginHandler(mContext);
                reLoginHandler.reLogin();
            }else{
                RequestResultCallback.this.onFaild(response.getCode(),response.getMsg());
            }
            RequestResultCallback.this.onAfter();

        }
    };
    
    public void page(PageBean basePageBean){
        
    }
    
    private void TokenInvaild(String msg){
    }
    
    private void RequestTimeOut(){
    }

    /**
     * Returns Object.class if the superclass is not parameterized, if index is out of range, or if
     * the argument is itself generic, such as List<String>, which is not a Class.
     */
    public static Class<Object> getSuperClassGenricType(final Class clazz, final int index) {

        //返回表示此 Class 所表示的实体的父类的 Type
        Type genType = clazz.getGenericSuperclass();

        if (!(genType instanceof ParameterizedType)) {
            return Object.class;
        }
        //返回表示此类型实际类型参数的 Type
        Type[] params = ((ParameterizedType) genType).getActualTypeArguments();

        if (index >= params.length || index < 0) {
            return Object.class;
        }

        if (!(params[index] instanceof Class)) {
            return Object.class;
        }

        return (Class) params[index];
    }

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

    public boolean isRepeatRequest() {
        return isRepeatRequest;
    }

    public void setIsRepeatRequest(boolean isRepeatRequest) {
        this.isRepeatRequest = isRepeatRequest;
    }
}
