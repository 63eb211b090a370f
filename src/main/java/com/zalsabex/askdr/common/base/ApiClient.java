/*
 * Sends form-encoded POST requests to the server API on a shared thread pool and turns each JSON
 * reply into a ResultBaseBean handed to a BaseRequest callback. Each public method only picks an
 * endpoint path and a TypeReference, and post2 wraps them in a RequestTask. The task builds the
 * URL from a stored gateway base, runs the call synchronously on its worker thread, and uses the
 * type's raw class to choose between list and object parsing. Callbacks therefore run on a pool
 * thread, not the UI thread.
 */
package com.zalsabex.askdr.common.base;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.user.UserAgreementSetBean;
import com.zalsabex.askdr.common.bean.user.UserParameterBean;
import com.zalsabex.askdr.common.bean.user.UserParameterUrlBean;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.base.json.JsonUtil;
import com.zalsabex.base.json.TypeReference;
import com.zalsabex.base.utils.SPUtils;
import com.zalsabex.base.utils.StringUtils;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiClient {
	
	/**
	 * The cached pool starts threads as needed and reuses idle ones, and every request from every
	 * caller goes through it.
	 */
	private static ExecutorService executor = Executors.newCachedThreadPool();

	/**
	 * 方法功能描述: 获取参数信息异步请求
	 * @param formEncodingBuilder,请求参数
	 * @param callback,请求结果回调接口
	 */
	public static void getUserOptions(FormEncodingBuilder formEncodingBuilder,final BaseRequest<List<UserParameterBean>> callback){
		ApiClient.post2("users/option/get", formEncodingBuilder, new TypeReference<List<UserParameterBean>>() {}, callback);
	}
	/**
	 * 方法功能描述: 获取协议等信息异步请求
	 * @param formEncodingBuilder,请求参数
	 * @param callback,请求结果回调接口
	 */
	public static void getNotices(FormEncodingBuilder formEncodingBuilder,final BaseRequest<List<UserParameterUrlBean>> callback){
		ApiClient.post2("basic/notice/get", formEncodingBuilder, new TypeReference<List<UserParameterUrlBean>>() {}, callback);
	}
	/**
	 * 方法功能描述: 协议勾选提交异步请求
	 * @param formEncodingBuilder,请求参数
	 * @param callback,请求结果回调接口
	 */
	public static void setUserOptions(FormEncodingBuilder formEncodingBuilder,final BaseRequest<UserAgreementSetBean> callback){
		ApiClient.post2("users/option/set", formEncodingBuilder, new TypeReference<UserAgreementSetBean>() {}, callback);
	}
	
	//post的异步请求
	private static <T> void post2(String url,FormEncodingBuilder formEncodingBuilder,TypeReference<T> typeReference,BaseRequest<T> requestResultCallback){
	    // Returns at once; the callback fires later from a pool thread.
	    executor.execute(new RequestTask<T>(url, formEncodingBuilder,typeReference, requestResultCallback));
	}
	
	private static final class RequestTask<T> implements Runnable{

		private FormEncodingBuilder formBody;
		private String url;
		/**
		 * Each task builds its own OkHttpClient, so requests share no client state.
		 */
		private OkHttpClient client=new OkHttpClient();
		private TypeReference<T> typeReference;
		private BaseRequest<T> callback;
		private JsonUtil jsonUtil=new JsonUtil();

		private RequestTask(String url, FormEncodingBuilder formEncodingBuilder, TypeReference<T> typeReference,
				BaseRequest<T> requestResultCallback) {
			this.url = url;
			this.formBody=formEncodingBuilder;
			this.typeReference = typeReference;
			this.callback = requestResultCallback;
		}

		@Override
		public void run() {
					// The stored "ps_gateway" value wins; the string resource is only the default
					// when nothing is stored.
					String base = (String) SPUtils.get(BaseApplication
							.getInstance().getApplicationContext(),
							"ps_gateway", BaseApplication.getInstance().getString(R.string.http_gateway_default));
					// A stored empty string also falls back to the resource default.
					if(StringUtils.isEmpty(base)){
						base=BaseApplication.getInstance().getString(R.string.http_gateway_default);
					}
	
					// No separator is added, so the base must end with one: base B and path
					// users/option/get give B + "api/users/option/get".
					Request request = new Request.Builder()
							.url(base + "api/" + url).post(formBody.build())
							.build();
					try {
						Response response = client.newCall(request).execute();
						String json = response.body().string();
						JSONObject object = new JSONObject(json);
						// getInt and getString throw when "code" or "msg" is missing; that lands
						// in the catch below as a failure with an empty code.
						int code = object.getInt("code");
						String msg = object.getString("msg");
						// Only code 0 counts as success; any other code reaches onFaild as its
						// decimal string, together with the server's msg.
						if (code == 0) {
							ResultBaseBean<T> baseBean=new ResultBaseBean<T>();
							baseBean.setCode(String.valueOf(code));
							baseBean.setMsg(msg);
							// A raw type of List, as for List<UserParameterBean>, makes "data"
							// parse as an array using the full generic type; any other type parses
							// "data" as a single object.
							if (typeReference.rawType != null
									&& List.class
											.isAssignableFrom((Class) typeReference.rawType)) {
								JSONArray array = object.optJSONArray("data");
								if (array != null) {
									T ret = (T) jsonUtil.invokeList(typeReference._type, array);
									baseBean.setData(ret);
									callback.onSuccess(baseBean);
								}else{
									// A missing array still reports success, with the code and msg
									// set but no data.
									callback.onSuccess(baseBean);
								}
							} else {
								JSONObject object1 = object.optJSONObject("data");
								if (object1 != null) {
									T ret = (T) jsonUtil.parserJson(object1, (Class) typeReference._type);
									baseBean.setData(ret);
									callback.onSuccess(baseBean);
								}else{
									// In the object case a missing "data" passes null instead of
									// the bean, so callbacks must accept a null result.
									callback.onSuccess(null);
								}
							}
						} else {
							callback.onFaild(String.valueOf(code), msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						callback.onFaild("", e.getMessage());
					}
		}
	}
}
