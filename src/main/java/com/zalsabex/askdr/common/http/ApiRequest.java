/*
 * Builds signed requests for the app's API and dispatches them, either through ApiClient.get or as
 * a multipart image upload on a worker thread. The send overloads pick a base URL from urlType and
 * call buildProtocolParams. That method assembles the fixed fields, a JSON business payload that
 * is encrypted unless the method is listed in ApiPaths.constantsMethods, an optional token and an
 * upper-cased signature. It also rewrites the shared queryString and secretKey fields, so code
 * that reads either one must call it first. Results reach the caller only through the BaseRequest
 * callback.
 */
package com.zalsabex.askdr.common.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.google.gson.Gson;
import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.PageBean;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.ResultBaseListBean;
import com.zalsabex.askdr.common.data.ApiPaths;
import com.zalsabex.askdr.common.data.AppConstants;
import com.zalsabex.askdr.common.util.EncryptedSpHelper;
import com.zalsabex.askdr.common.widget.selectPhoto.BitmapUtils;
import com.zalsabex.base.utils.DateUtils;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.QEncodeUtil;
import com.zalsabex.base.utils.SPUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequest {
	private String methodName;
	/**
	 * Caller-supplied business parameters; may be null or empty, and the key "token" is pulled out
	 * of the JSON payload and sent as its own field.
	 */
	private HashMap<String, String> params;
	/**
	 * Unencoded copy of the parameters built by buildProtocolParams, used only for logging and for
	 * the URLs made by buildRequestUrl and uploadImage.
	 */
	private String queryString = "";
	private BaseRequest callback;
	/**
	 * Encryption key chosen by the last buildProtocolParams call: the login secret when a token is
	 * present, otherwise AppConstants.commonSecretKey. send passes it on to the callback.
	 */
	private String secretKey = "";
	// "NORMAL","YLTX_TEST"
	private String urlType;

	/**
	 * Leaves callback null, so only buildRequestUrl works on an instance made this way; every
	 * dispatching method dereferences callback.
	 */
	public ApiRequest(String methodName, HashMap<String, String> params) {
		this.methodName = methodName;
		this.params = params;
	}

	public ApiRequest(String methodName, HashMap<String, String> params,
			BaseRequest callback) {
		this.methodName = methodName;
		this.params = params;
		this.callback = callback;
		// Needs a non-null callback, because the method name is pushed into it immediately.
		this.callback.setMethodName(methodName);
	}

	public void send(Context context) {
		send(context, false, "NORMAL");
	}

	public void send(Context context, String urlType) {
		send(context, false, urlType);
	}

	public void send(Context context, boolean isFaildRepeatQuest) {
		send(context, isFaildRepeatQuest, "NORMAL");
	}

	public void send(Context context, boolean isFaildRepeatQuest, String urlType) {
		if (isNetworkConnected(context)) {

			String apiPath = ApiPaths.getModeName(methodName);
			String requestUrl = "";
			// Stored before buildProtocolParams runs, because that method reads the field to
			// choose the "v" version value.
			this.urlType = urlType;
			// "NORMAL","YLTX_TEST","HAIRONG","URL_Hairong_331"
			if (urlType.equals("NORMAL")) {
				// 默认
				requestUrl = AppConstants.getBaseUrl(context) + apiPath;
			} else if (urlType.equals("YLTX_TEST")) {
				requestUrl = AppConstants.getTestUrl(context) + apiPath;

			} else if (urlType.equals("URL_344")) {
				requestUrl = AppConstants.getTestUrl(context) + apiPath;
			} else if (urlType.equals("HAIRONG")) {
				requestUrl = AppConstants.getHairongUrl(context) + apiPath;
			} else if (urlType.equals("URL_Hairong_331")) {
				requestUrl = AppConstants.getHairongUrl(context) + apiPath;
			} else if (urlType.equals("URL_Hairong_335")) {
				requestUrl = AppConstants.getHairongUrl(context) + apiPath;
			} else if (urlType.equals("URL_Hairong_340")) {

				requestUrl = AppConstants.getHairongUrl(context) + apiPath;

			} else if (urlType.equals("ZHAO")) {
				requestUrl = AppConstants.getZhaoUrl(context) + apiPath;
			} else {
				// Unrecognised url types fall back to the base URL, and later to version v300.
				requestUrl = AppConstants.getBaseUrl(context) + apiPath;
			}

			// A null result means the payload could not be encrypted (or a notify.push.bind call
			// had no secret key), so nothing is sent and the callback is never invoked.
			Map<String, String> protocolParam = buildProtocolParams();

			if (protocolParam != null) {
				if (isFaildRepeatQuest) {
					callback.setIsRepeatRequest(true);
				}
				callback.setRequestUrl(requestUrl);
				callback.setRequestParam(protocolParam);
				callback.setSecretKey(secretKey);
				// The callback receives the URL, the parameters and the secret key before the
				// request goes out.
				ApiClient.get(requestUrl, protocolParam, callback.getCallBack());
				L.i("request:" + requestUrl + "?" + queryString);
			}
		} else {
			T.showShort(
					context,
					context.getResources().getString(
							R.string.tip_cannot_connect_net));
		}
	}

	// 获取拼接后的URL
	public String buildRequestUrl(Context context) {
		// Always uses the base URL, whatever urlType is. The version comes from the urlType left
		// by an earlier send, or v300 if send was never called.
		String apiPath = ApiPaths.getModeName(methodName);
		String requestUrl = AppConstants.getBaseUrl(context)
				+ apiPath;

		// The return value is discarded; the call is made only to refresh queryString for the line
		// below.
		buildProtocolParams();

		requestUrl = requestUrl + "?" + queryString;

		L.i("request:" + requestUrl);

		return requestUrl;
	}


	public void sendToScPage(Context context) {
		if(isNetworkConnected(context)){
			String requestUrl = "";
			Map<String, String> protocolParam = new HashMap<String, String>();
			  // The URL comes from a string resource and is fetched with an empty parameter map,
			  // so no protocol fields or signature are added.
			  requestUrl =  context.getString(R.string.http_sc_page_url);
			ApiClient.get(requestUrl, protocolParam, callback.getCallBack());
		}else{
			T.showShort(
					context,
					context.getResources().getString(
							R.string.tip_cannot_connect_net));
		}
	}

	// 设置自己的url
	public void sendToUrl(Context context,String url) {
      if(isNetworkConnected(context)){
    	 
    	  // Same as sendToScPage but with a caller-supplied URL; no protocol fields are added.
    	  Map<String, String> protocolParam = new HashMap<String, String>();
          ApiClient.get(url, protocolParam, callback.getCallBack());
      }else{
			T.showShort(
					context,
					context.getResources().getString(
							R.string.tip_cannot_connect_net));
		}
	
		
	}

	public void uploadImage(Context context, String filePath) {
		if (isNetworkConnected(context)) {
			String apiPath = ApiPaths.getModeName(methodName);
			String requestUrl = AppConstants.getBaseUrl(context)
					+ apiPath;

			 buildProtocolParams();
			// The image is recompressed before upload, and the returned path, not the original, is
			// what gets sent.
			String newFilePath = BitmapUtils.compressBitmap(context, filePath,
					filePath, 640);
			// The signed parameters travel in the query string. The multipart body carries only
			// the file, named after the current time plus ".jpg".
			uploadMultipart(requestUrl + "?" + queryString, newFilePath,
					DateUtils.getCurrentTime() + ".jpg");
			L.i("request:" + requestUrl + "?" + queryString);
		} else {
			T.showShort(
					context,
					context.getResources().getString(
							R.string.tip_cannot_connect_net));
		}

	}

	/**
	 * Returns the parameter map to send, or null when encryption fails or a notify.push.bind call
	 * has no secret key. tempParam gathers each field as key concatenated with value, with no
	 * separator, for the signature.
	 */
	public Map<String, String> buildProtocolParams() {
		Map<String, String> result = new HashMap<String, String>();
		String token = "";
		StringBuffer busSb = new StringBuffer();

		ArrayList<String> tempParam = new ArrayList<String>();
		queryString = "appId=" + AppConstants.appId + "&format=json&method="
				+ methodName;
		tempParam.add("appId" + AppConstants.appId);
		tempParam.add("formatjson");
		tempParam.add("method" + methodName);

		result.put("appId", AppConstants.appId);
		result.put("format", "json");
		result.put("method", methodName);

		boolean isConstantsMethod = false;

		// Methods in this list keep their payload unencrypted and skip the is_encript flag.
		for (int i = 0; i < ApiPaths.constantsMethods.length; i++) {
			String methodItem = ApiPaths.constantsMethods[i];
			if (methodItem.equals(methodName)) {
				isConstantsMethod = true;
				break;
			}
		}

		if (!isConstantsMethod) {
			result.put("is_encript", "false");
		}

		// Only the exact url types below get their own version. Any other type, including HAIRONG,
		// URL_Hairong_331 and ZHAO, gets v300.
		if (!StringUtils.isEmpty(urlType) && urlType.equals("YLTX_TEST")) {

			tempParam.add("vv310");
			result.put("v", "v310");
			queryString = queryString + "&v=v310";

		} else if (!StringUtils.isEmpty(urlType)
				&& urlType.equals("URL_PROJECT_330")) {

			tempParam.add("vv330");
			result.put("v", "v330");
			queryString = queryString + "&v=v330";

		} else if (!StringUtils.isEmpty(urlType)
				&& urlType.equals("URL_WEIGHT_331")) {

			tempParam.add("vv331");
			result.put("v", "v331");
			queryString = queryString + "&v=v331";

		} else if (!StringUtils.isEmpty(urlType)
				&& urlType.equals("URL_FAQ_333")) {

			tempParam.add("vv333");
			result.put("v", "v333");
			queryString = queryString + "&v=v333";

		} else if (!StringUtils.isEmpty(urlType)
				&& (urlType.equals("URL_PERSON_SERVER_335") || urlType
						.equals("URL_Hairong_335"))) {

			tempParam.add("vv335");
			result.put("v", "v335");
			queryString = queryString + "&v=v335";

		} else if (!StringUtils.isEmpty(urlType)
				&& (urlType.equals("URL_340") || urlType
						.equals("URL_Hairong_340"))) {

			tempParam.add("vv340");
			result.put("v", "v340");
			queryString = queryString + "&v=v340";

		} else if (!StringUtils.isEmpty(urlType)
				&& (urlType.equals("URL_342"))) {

			tempParam.add("vv342");
			result.put("v", "v342");
			queryString = queryString + "&v=v342";

		}   else if (!StringUtils.isEmpty(urlType)
				&& (urlType.equals("URL_344"))) {

			tempParam.add("vv344");
			result.put("v", "v344");
			queryString = queryString + "&v=v344";

		} else {

			tempParam.add("vv300");
			result.put("v", "v300");
			queryString = queryString + "&v=v300";
		}

		// Cleared on every call, so a failed init decode can never leave an older key in this
		// field.
		secretKey = "";
		// The init method skips key recovery, adds no sign key and sends no sign field.
		if (!methodName.equals("common.appInitRop.init")) {
			String initStr = EncryptedSpHelper
					.getValue(BaseApplication.getInstance()
							.getApplicationContext());
			String generalCode =  (String) SPUtils
					.get(BaseApplication.getInstance()
							.getApplicationContext(), "SP_EXCETS", "");

			String index = "";
			if (!StringUtils.isEmpty(initStr)) {
				// The first character of the stored init string is read as a hex digit. For
				// example "a" gives num 10, so characters 10 to 25 of generalCode become the
				// decryption key for the rest of the string.
				index = initStr.substring(0, 1);
			} else {
				L.e("unget-init");

			}

			int num = 0;
			if (!StringUtils.isEmpty(index)) {
				num = Integer.parseInt(index, 16);
			} else {
				L.e("unget-num");
			}

			try {

				// An empty or null init string, a generalCode shorter than num+16, a decrypt error
				// or bad JSON all land in the catch. In those cases the previous values in
				// AppConstants stay in use.
				String content = initStr.substring(1, initStr.length());

				String appkey = QEncodeUtil.dencript(content,
						generalCode.substring(num, num + 16));

				if (!StringUtils.isEmpty(appkey)) {
					JSONObject sObj = new JSONObject(appkey);
					if (sObj != null) {

						if (sObj.has("commonSignKey")) {
							AppConstants.commonSignKey = sObj.getString("commonSignKey");
						}

						if (sObj.has("commonSecretKey")) {
							AppConstants.commonSecretKey = sObj.getString("commonSecretKey");
						}
					}

				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		if (params != null && params.size() > 0) {

			// 只有token时不拼接业务参数的开头
			if (!(params.size() == 1 && params.containsKey("token"))) {
				// When token is the only key, no brace is opened, busSb stays empty and the "{}"
				// branch below is used.
				busSb.append("{");
			}
			Iterator<String> iterator = params.keySet().iterator();
			while (iterator.hasNext()) {

				String key = iterator.next();
				String value = params.get(key);

				key = key.trim();
				if (value == null) {
					value = "";
				}

				if (key.equals("token")) {
					token = value;
				} else {

					// Values that already look like a JSON array or object are inserted raw, and
					// everything else is quoted. For example name=Tom and ids=[1,2] give
					// {"name":"Tom","ids":[1,2]}, with key order following HashMap iteration.
					if ((value.startsWith("[") && value.endsWith("]"))
							|| (value.startsWith("{") && value.endsWith("}"))) {
						busSb.append("\"" + key + "\":" + value + ",");
					} else {
						busSb.append("\"" + key + "\":" + JSONObject.quote(value) + ",");
					}

				}

			}
		}

		String currSignKey;

		// A token switches both keys to the login pair held by BaseApplication; without one the
		// common pair decoded above is used.
		if (!StringUtils.isEmpty(token)) {
			String signKey = BaseApplication.getInstance().getLoginSignKey();

			String secretKey = BaseApplication.getInstance().getLoginSecretKey();
			currSignKey = signKey;
			this.secretKey = secretKey;

		} else {

			currSignKey = AppConstants.commonSignKey;
			// No local named secretKey is in scope here, so this assigns the field.
			secretKey = AppConstants.commonSecretKey;
		}

		if (busSb.length() > 0) {
			String resultStr = busSb.toString();
			// Drops the trailing comma left by the loop before closing the object.
			resultStr = resultStr.substring(0, resultStr.lastIndexOf(","));
			resultStr = resultStr + "}";

			// The first half of the condition is always true, so encryption depends only on the
			// method not being a constants method.
			if (!"false".equals("true") && !isConstantsMethod) {

				try {

					L.i("[" + methodName + "]:entry before = "
							+ resultStr);

					if (methodName.equals("notify.push.bind")
							&& StringUtils.isEmpty(secretKey)) {
						return null;
					}

					resultStr = QEncodeUtil.encript(resultStr, secretKey);
					L.i("[" + methodName + "]:entry after = "
							+ resultStr);
				} catch (Exception ex) {
					L.e("excetion:" + ex.getMessage());
					// Any encryption failure on a non-empty payload aborts the whole request with
					// null.
					return null;
				}

			}

			tempParam.add("param" + resultStr);
			queryString = queryString + "&param=" + resultStr;

			result.put("param", resultStr);
		} else {

			String emptyParam = "{}";

			if (!"false".equals("true") && !isConstantsMethod) {
				try {
					// On failure the plain "{}" is kept and the request still goes out, unlike the
					// non-empty case.
					emptyParam = QEncodeUtil.encript(emptyParam, secretKey);

				} catch (Exception ex) {

					Log.e("Test", "excetion:" + ex.getMessage());
				}
			}

			tempParam.add("param" + emptyParam);
			queryString = queryString + "&param=" + emptyParam;

			result.put("param", emptyParam);
		}

		if (!StringUtils.isEmpty(token)) {
			tempParam.add("token" + token);
			queryString = queryString + "&token=" + token;
			result.put("token", token);
		}

		// The signature input is the lexicographically sorted key+value strings joined together,
		// followed by the sign key. For example with no params: appId…, formatjson, methodX,
		// param…, vv300.
		Collections.sort(tempParam);
		StringBuffer tempParamStr = new StringBuffer();
		for (int i = 0; i < tempParam.size(); i++) {
			tempParamStr.append(tempParam.get(i));
		}

		if (!methodName.equals("common.appInitRop.init")) {

			if (!StringUtils.isEmpty(token)) {
				tempParamStr.append(currSignKey);
			} else {
				tempParamStr.append(currSignKey);
			}
		}

		String datasign = null;
		try {
			// If signing throws, datasign stays null and the string "null" is sent as the sign.
			datasign = QEncodeUtil.createSign(tempParamStr.toString())
					.toUpperCase();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (!methodName.equals("common.appInitRop.init")) {
			queryString = queryString + "&sign=" + datasign;
			result.put("sign", datasign);
		}

		L.i("最终参数:" + queryString);
		return result;
	}

	// 图片上传
	public void uploadMultipart(final String urlTmp, final String imgPath,
			final String fileName) {

		// Runs on a new thread, so onResult and onComplete are called off the main thread.
		new Thread(new Runnable() {
			public void run() {

				HttpURLConnection conn = null;
				// Set just before handing a result to the callback, so the outer catch does not
				// report a second failure if the callback itself throws.
				boolean delivered = false;

				try {

					String boundary = "------WebKitFormBoundaryUey8ljRiiZqhZHBu";

					String url = urlTmp;
					URL u = new URL(url);
					conn = (HttpURLConnection) u.openConnection();
					conn.setDoOutput(true);
					conn.setDoInput(true);
					conn.setUseCaches(false);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("connection", "Keep-Alive");
					conn.setRequestProperty(

					"user-agent",
							"Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Win64; x64; Trident/5.0)");
					conn.setRequestProperty("Charsert", "UTF-8");
					conn.setRequestProperty("Content-Type",
							"multipart/form-data;boundary=" + boundary);
					OutputStream out = new DataOutputStream(
							conn.getOutputStream());

					byte[] end_data = ("\r\n--" + boundary + "--\r\n")
							.getBytes();
					ArrayList<String> list = new ArrayList<String>();
					list.add(imgPath);
					StringBuilder sb = null;

					// Writes an opening part with an empty Content-Disposition and no body before
					// the file part.
					sb = new StringBuilder();
					sb.append("--");
					sb.append(boundary);
					sb.append("\r\n");

					sb.append("Content-Disposition: form-data;");
					sb.append("\r\n\r\n");
					out.write(sb.toString().getBytes("utf-8"));
					out.write("\r\n".getBytes("utf-8"));
					for (int i = 0; i < list.size(); i++) {
						String fname = list.get(i);
						File file = new File(fname);
						sb = new StringBuilder();
						sb.append("--");
						sb.append(boundary);
						sb.append("\r\n");
						// The file is sent under the form field uploadFile, with the generated
						// fileName.
						sb.append("Content-Disposition: form-data;"

						+ "name=\"uploadFile\";" + "filename=\"" + fileName
								+ "\"\r\n");

						sb.append("Content-Type:"
								+ "application/octet-stream\r\n\r\n");
						/**
						 * 这里重点注意： name里面的值为服务器端需要key 只有这个key 才可以得到对应的文件
						 * filename是文件的名字，包含后缀 ， 比如:abc.png
						 */

						byte[] data = sb.toString().getBytes();
						out.write(data);
						DataInputStream in = new DataInputStream(
								new FileInputStream(file));
						int bytes = 0;
						byte[] bufferOut = new byte[1024];
						while ((bytes = in.read(bufferOut)) != -1) {
							out.write(bufferOut, 0, bytes);
						}

						// CRLF that ends the file part before the closing boundary.
						out.write("\r\n".getBytes()); // 多个文件时，二个文件之间加入这个
						in.close();
					}

					out.write(end_data);
					out.close();
					// 读取URL的响应

					byte[] readbyte = readStreamBytes(conn.getInputStream());
					// The response is read fully and decoded as UTF-8 before parsing.
					final String json = new String(readbyte, "utf-8");

					L.i("Response[" + methodName + "]:" + json);

					ResultBaseBean stringBean = new ResultBaseBean<String>();
					try {
						final JSONObject obj = new JSONObject(json);

						if (obj != null) {
							Gson mGson = new Gson();
							if (obj.has("code")) {
								String code = obj.getString("code");
								stringBean.setCode(code);
							}

							if (obj.has("data")) {

								// String data is copied raw. List data is parsed from the whole
								// response as ResultBaseListBean of dataClass, and only its data
								// list is kept.
								if (callback.getCallBack().dataClass == String.class) {
									stringBean.setData(obj.getString("data"));
								} else {
									if (callback.getCallBack().listData) {
										Class clazz = callback.getCallBack().dataClass;
										Type objectType = newParameterizedType(
												ResultBaseListBean.class, clazz);

										ResultBaseListBean listBeans = mGson
												.fromJson(json, objectType);
										if (listBeans != null) {
											stringBean.setDataList(listBeans
													.getData());
										}
									} else {
										Class clazz = callback.getCallBack().dataClass;
										Type objectType = newParameterizedType(
												ResultBaseBean.class, clazz);
										// Replaces the bean with one parsed from the whole
										// response, so msg, systemTime and page below are applied
										// to that replacement.
										stringBean = mGson.fromJson(json,
												objectType);

									}
								}

							}

							if (obj.has("msg")) {
								String msg = obj.getString("msg");
								stringBean.setMsg(msg);
							}
							if (obj.has("systemTime")) {
								stringBean.setSystemTime(obj
										.getLong("systemTime"));
							}

							if (obj.has("page")) {
								String page = obj.get("page").toString();

								PageBean pageBean = mGson.fromJson(page,
										PageBean.class);

								if (pageBean != null) {
									stringBean.setPage(pageBean);
								}
							}

						} else {
							stringBean.setCode("-1");
						}
						// Invalid JSON yields a bean with code "-1" instead of an exception.
						delivered = true;
						callback.getCallBack().onResult(stringBean);

						callback.getCallBack().onComplete();

					} catch (JSONException ex) {
						ex.printStackTrace();
						ResultBaseBean failBean = new ResultBaseBean<String>();
						failBean.setCode("-1");
						delivered = true;
						callback.getCallBack().onResult(failBean);
						callback.getCallBack().onComplete();
					}

				} catch (Exception ex) {
					L.i("上传失败" + ex);
					// Network, IO or Gson failures report code "-1" once, and only if nothing was
					// delivered yet. The connection is always disconnected afterwards.
					if (!delivered) {
						ResultBaseBean failBean = new ResultBaseBean<String>();
						failBean.setCode("-1");
						callback.getCallBack().onResult(failBean);
						callback.getCallBack().onComplete();
					}
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}

			}
		}).start();

	}

	/**
	 * Builds a generic type at runtime, such as ResultBaseBean of the callback's dataClass, so
	 * Gson can deserialize into a class known only at runtime. There is no owner type.
	 */
	ParameterizedType newParameterizedType(final Class raw, final Type... args) {
		return new ParameterizedType() {
			public Type getRawType() {
				return raw;
			}

			public Type[] getActualTypeArguments() {
				return args;
			}

			public Type getOwnerType() {
				return null;
			}
		};
	}

	/**
	 * Reads the stream to its end in 1 KB chunks and closes it; the caller gets the full body as
	 * one array.
	 */
	public byte[] readStreamBytes(InputStream inputStream) throws IOException {
		ByteArrayOutputStream arrayBuffer = new ByteArrayOutputStream();

		byte[] b = new byte[1024];
		int len;
		while ((len = inputStream.read(b)) != -1) {

			arrayBuffer.write(b, 0, len);
		}
		inputStream.close();
		arrayBuffer.close();
		byte[] data = arrayBuffer.toByteArray();

		return data;
	}

	/**
	 * 检测网络是否打开
	 * 
	 * @param context
	 * @return true-已经打开,false-没有
	 */
	public static boolean isNetworkConnected(Context context)

	{
		boolean isConnected = false;

		try {
			// "connectivity" is the Context.CONNECTIVITY_SERVICE name. A missing manager, no
			// active network or any exception all give false.
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService("connectivity");
			if (connectivityManager != null) {
				NetworkInfo networkInfo = connectivityManager
						.getActiveNetworkInfo();
				if ((networkInfo != null) && (networkInfo.isConnected())) {
					if (networkInfo.getState() == NetworkInfo.State.CONNECTED)
						isConnected = true;
				}
			}
		} catch (Exception e) {

		}

		return isConnected;
	}

}
