/*
 * Builds signed request parameters for a named server method and sends them, either as an
 * asynchronous form post through OkHttpClientManager or as a multipart image upload on a
 * background thread. Every send path first calls toProtocolParam, which collects fixed fields and
 * business parameters, picks sign and secret keys by whether a token is present, and computes a
 * signature over the sorted key-value strings. That call also rewrites the shared fields protocal
 * and curSecret, which post, getRequestURL and uploadFile read afterwards, so it must run first.
 * Results reach the caller through the RequestResultCallback; for uploads the JSON reply is parsed
 * here into a ResultBaseBean.
 */
package com.zalsabex.askdr.common.hander;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.PageBean;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.ResultBaseListBean;
import com.zalsabex.askdr.common.data.AppConstants;
import com.zalsabex.askdr.common.data.Constants;
import com.zalsabex.askdr.common.data.RequestMethods;
import com.zalsabex.askdr.common.operator.CacheOp;
import com.zalsabex.askdr.common.widget.selectPhoto.BitmapUtils;
import com.zalsabex.base.utils.DateUtils;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.NetUtils;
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

/**
 * action操作响应处理类
 */
public class RequestHandler {

    /** 系统session过期错误码 **/
    public static final int SYS_SESSION_FAILD = 1011;


    /** 错误码 status : 20请求超时 **/
    public static final int SYS_TIME_OUT = 20;

    /** 错误码 status : 404页面不存在 **/
    public static final int SYS_404 = 404;

    /** 错误码 status : 500服务器内部错误 **/
    public static final int SYS_500 = 500;


    /** 错误码：1011，说明：session失效，需重新登录 **/
    public static final String SESSION_FAILD = "1011";

    /** 错误码：2001，说明：对应服务失败或错误 **/
    public static final String APP_FAILED = "2001";

    /** 错误码：2003，说明：缺少参数 **/
    public static final String APP_LESS_PARAMS = "2003";

    /** 错误码：0000，说明：对应服务成功 **/
    public static final String APP_SUCCESS = "0000";

    /** 错误码：2017，说明：无记录**/
    public static final String APP_NO_DATA = "2017";

    /** 错误码：2013，说明：验证码过期 **/
    public static final String APP_VERIFICATION_OVERDUE = "2013";

    /** 错误码：2014，说明：验证码错误 **/
    public static final String APP_VERIFICATION_ERROR = "2014";

    /** 错误码：2103，说明：手机错误 **/
    public static final String APP_PHONE_ERROR = "2103";

    /** 错误码：2303，说明：验证码发送过于频繁 **/
    public static final String APP_VERIFICATION_FREQUENTLY = "2303";

    /** 错误码：2104，说明：手机号已被注册 **/
    public static final String APP_PHONE_REGISTERED = "2104";

    /** 错误码：2502，说明：已经存在所在科室医生 **/
    public static final String APP_EXISTENCE_IDENTICAL_DEPARTMENT_DOCTOR = "2502";

    /** 错误码：2107，说明：请输入正确的登陆名 **/
    public static final String APP_INPUT_RIGHT_LOGIN_NAME = "2107";

    /** 错误码：2109，说明：请输入正确密码 **/
    public static final String APP_PASSWORD_ERROR = "2109";

    /** 错误码：2110，说明：用户不存在 **/
    public static final String APP_User_NOTHINGNESS = "2110";

    /** 错误码：2129，说明：用户名或密码错误 **/
    public static final String APP_USERNAME_OR_PASSWORD_ERROR = "2129";

    /** 错误码：1404，说明：时间异常 **/
    public static final String TIME_NOT_RIGHT = "1404";

    /** 错误码：1406，说明：已回收 **/
    public static final String RECOVERY = "1406";

    /** 错误码：2138，说明：已经在其它地方登陆 **/
    public static final String APP_VERIFICATION_OTHER_LOGIN = "2138";

    /** 网络请求方法名 **/
    private String method;

    /** 网络请求参数 **/
    private HashMap<String, String> params;

    public static final int SYS_JSON_PARSE_ERROR = 5010;
    public static final int SYS_RESPONSE_EXCETION = 5011;

    /**
     * Dereferenced without a null check by post and uploadImage, so a handler built with the
     * two-argument constructor needs setResultCallBack before sending, or a NullPointerException
     * follows.
     */
    private RequestResultCallback callback ;

    /** 参数不足 **/
    public static final int APP_PARAMS_LESS = 3;

    /** token失效 **/
    public static final int APP_TOKEN_INVAILD = 2;


    /**
     * Accepted values for the urlType argument of post, compared with equals; URL_NORMAL selects
     * the base URL from AppConstants plus the method's mode name.
     */
    public static final String URL_LIN = "LIN";
    public static final String URL_Hairong = "HAIRONG";
    public static final String URL_NORMAL = "NORMAL";
    /**
     * Query-string form of the last parameters built by toProtocolParam, rebuilt on each call;
     * getRequestURL and uploadFile append it to the URL, and it lacks the is_encript field that
     * the map and signature contain.
     */
    private String protocal = "";
    /**
     * Secret key chosen by the last toProtocolParam call: the login secret when a token was given,
     * else Constants.commonSecretKey; post hands it to the callback.
     */
    private String curSecret = "";

    /**
     * Leaves callback null; see the callback field for what must happen before any send.
     */
    public RequestHandler(String method, HashMap<String, String> params) {
        this.method = method;
        this.params = params;
    }

    /**
     * The callback must be non-null here, since it is immediately tagged with this handler's
     * method name.
     */
    public RequestHandler(String method, HashMap<String, String> params,RequestResultCallback callback) {
        this.method = method;
        this.params = params;
        this.callback = callback;
        this.callback.setMethodName(method);
    }
    
    /**
     * Replaces any earlier callback and tags the new one with the current method name, so later
     * responses are matched to this method.
     */
    public void setResultCallBack(RequestResultCallback callBack){
       this.callback = callBack ;
       this.callback.setMethodName(method);
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public String getMethod() {
        return method;
    }

    /**
     * These overloads default to no repeat on failure and to URL_NORMAL.
     */
    public void post(Context context){
        post(context,false,URL_NORMAL);
    }
    public void post(Context context,String urlType){
        post(context,false,urlType);
    }

    public void post(Context context,boolean isFaildRepeatQuest){
        post(context,isFaildRepeatQuest,URL_NORMAL);
    }

    /**
     * Does nothing but show the tip_cannot_connect_net string when NetUtils.checkNet reports no
     * network; a null urlType throws at the first equals.
     */
    public void post(Context context,boolean isFaildRepeatQuest,String urlType){
        if(NetUtils.checkNet(context)){
            String modeName = RequestMethods.getModeNameByMethodName(method);
            String requestUrl = "";
            if(urlType.equals(URL_NORMAL)){
                requestUrl = AppConstants.getBaseUrl(context)+modeName ;
            }else if(urlType.equals(URL_LIN)){
            }else if(urlType.equals(URL_Hairong)){
            }



            Map<String,String> protocolParam = toProtocolParam() ;
            // On repeat requests the callback receives the URL and the very map that was signed,
            // so a resend carries the same sign value.
            if(isFaildRepeatQuest){
                callback.setIsRepeatRequest(true);
                callback.setRequestUrl(requestUrl);
                callback.setRequestParam(protocolParam);
            }
            // Must come after toProtocolParam, because that call resets and then chooses
            // curSecret; reading it earlier would pass the previous request's key.
            callback.setSecretKey(curSecret);
            // Returns at once; the outcome arrives later through the OkHttp callback object held
            // by the RequestResultCallback.
            OkHttpClientManager.postAsyn(requestUrl, protocolParam, callback.getCallBack());

            L.i("request:"+requestUrl+"?"+protocal);

        }else{
            T.showShort(context, context.getResources().getString(R.string.tip_cannot_connect_net));
        }
    }
    /**
     * Builds a query-string URL without a network check, e.g. base + mode +
     * "?appId=...&format=json&method=m&v=v300&param={...}&sign=..."; the map returned by
     * toProtocolParam is ignored and only its side effect on protocal is used.
     */
    public String getRequestURL(Context context){
          String modeName = RequestMethods.getModeNameByMethodName(method);
          String requestUrl = AppConstants.getBaseUrl(context)+modeName ;
    
          toProtocolParam();
          String url = requestUrl+"?"+protocal;
          L.i("request:"+url);
          return url;
    }

    /**
     * Sends parameters in the query string and the image as a multipart body; the uploaded file
     * name is the current time plus ".jpg".
     */
    public void uploadFile(Context context,String filePath){
        if(NetUtils.checkNet(context)){
            String modeName = RequestMethods.getModeNameByMethodName(method);
            String requestUrl = AppConstants.getBaseUrl(context)+modeName ;

            toProtocolParam();
            //压缩得到图片
            Bitmap returnBitmap = BitmapUtils.getCompaessBitmap(filePath);
            uploadImage(requestUrl+"?"+protocal,filePath,DateUtils.getCurrentTime()+".jpg",returnBitmap);


            L.i("request:"+requestUrl+"?"+protocal);

        }else{
            T.showShort(context, context.getResources().getString(R.string.tip_cannot_connect_net));
        }
    }

    // 将网络请求参数转化为协议规定的参数格式
    public  Map<String,String> toProtocolParam() {
        // Three outputs are built in parallel: this map becomes the form fields, protocal the
        // query string, and tempParam the signature input, where each entry is key and value
        // joined with no separator, e.g. "formatjson".
        Map<String,String>result = new HashMap<>();

         String token = "";
        StringBuffer busSb = new StringBuffer();
         ArrayList<String> tempParam = new ArrayList<String>();

        protocal = "appId=" + Constants.appId;
        protocal += "&" + "format=" + "json";
        protocal += "&" + "method=" + method;
        protocal += "&" + "v=" + "v300";

        tempParam.add("appId" + Constants.appId);
        tempParam.add("format"
                + "json");
        tempParam.add("method" + method);
        tempParam.add("is_encript"+"true");
        tempParam.add("v" + "v300");

        result.put("appId",Constants.appId);
        result.put("format","json");
        result.put("method",method);
        result.put("is_encript","true");
        result.put("v","v300");

        // Cleared first so a stale key from an earlier call never survives a call that picks a new
        // one.
        curSecret = "";
        // For every method except the init call, the common keys are recovered from the cached
        // init string: its first character is a hex digit num that selects generalCode[num,
        // num+16) as the decryption key for the rest. Example: initStr "3Ab..." gives num 3 and
        // uses characters 3 to 18 of generalCode.
        if(!method.equals("common.appInitRop.init")){
            // 读取并解密初始化时保存的公共签名密钥
            String initStr = CacheOp.getInitAppKey(BaseApplication.getInstance().getApplicationContext());
            String generalCode = (String) SPUtils.get(BaseApplication.getInstance().getApplicationContext(),"SP_EXCETS","");
            String index = "";
            if(!StringUtils.isEmpty(initStr)){
                index = initStr.substring(0,1);
            }else{
                L.e("unget-init");
            }
            int num = 0;
            if(!StringUtils.isEmpty(index)){
                // A first character that is not a hex digit throws NumberFormatException here,
                // outside the try block, so it escapes toProtocolParam.
                num = Integer.parseInt(index, 16);
            }else{
                L.e("unget-num");
            }
            // An empty cache string, a short generalCode or a decryption or JSON failure is caught
            // and printed, leaving the static Constants keys as they were.
            try {
                String content = initStr.substring(1, initStr.length());
                String appkey = QEncodeUtil.dencript(content,generalCode.substring(num,num+16));
                if(!StringUtils.isEmpty(appkey)){
                    JSONObject sObj = new JSONObject(appkey);
                    if(sObj!=null){
                        if(sObj.has("commonSignKey")){
                            // Stored in static Constants fields, so the keys are shared by every
                            // handler and reused below when no token is present.
                            Constants.commonSignKey = sObj.getString("commonSignKey");
                        }

                        if(sObj.has("commonSecretKey")){
                            Constants.commonSecretKey = sObj.getString("commonSecretKey");
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        // A brace is opened unless the only parameter is token; in that case busSb stays empty and
        // no param field is sent at all.
        if(params != null && params.size()>0){
            if(params.size() == 1){
                if(!params.containsKey("token")){
                    busSb.append("{");
                }
            }else{
                busSb.append("{");
            }
            
            // HashMap iteration order is unspecified, so JSON field order may vary between calls;
            // the signature covers whatever string results, so each request stays self-consistent.
            for (Iterator<String> it = params.keySet().iterator(); it.hasNext();) {

                   String key = it.next();
                    
                   String value = params.get(key);
                   // Keys are trimmed after the value is fetched with the untrimmed key, so "
                   // token " is also taken out as the token.
                   key=key.trim();
                   if(value==null){
                       value="";
                   }
                   // The token never goes into the JSON body; it is sent and signed as its own
                   // field further down.
                   if(key.equals("token")){
                       token = value;
                       continue;
                   }
                   // Values whose first and last characters form [] or {} are embedded raw as
                   // JSON; others are quoted and escaped. Example: "[1,2]" gives "ids":[1,2], and
                   // a"b gives "k":"a\"b".
                   if ((value.startsWith("[") && value.endsWith("]")) || (value.startsWith("{") && value.endsWith("}"))) {
                       busSb.append("\""
                               + key
                               + "\":"
                               +value
                               +",");
                               
                   } else {
                       busSb.append("\""
                               + key
                               + "\":\""
                               + escapeJson(value)
                               + "\",");
                   }
                   
                   
               }
            
            
        }
        // A token selects the login sign and secret keys from BaseApplication; otherwise the
        // common keys loaded above from Constants are used.
        String currSignKey = "";
        if(!StringUtils.isEmpty(token)){
        	String signKey = BaseApplication.getInstance().getLoginSignKey();
        	String secretKey = BaseApplication.getInstance().getLoginSecretKey();
        	currSignKey = signKey;
        	curSecret = secretKey;
        }else{
        	currSignKey = Constants.commonSignKey;
        	curSecret = Constants.commonSecretKey;
        }
        // The last comma is cut off and the object closed, e.g. {"a":"1","b":"2", becomes
        // {"a":"1","b":"2"}.
        if(busSb.length()>0){
            String resultStr = busSb.toString();
            resultStr = resultStr.substring(0,
                    resultStr.lastIndexOf(","));
            resultStr = resultStr.concat("}");
            
            if(!"true".equals("true")){
                try {
                    L.i("entry before = "+resultStr);
                    resultStr = QEncodeUtil.encript(resultStr, curSecret);
                    L.i("entry after = "+resultStr);
                } catch (Exception e) {
                    L.e("excetion:"+e.getMessage());
                }
            }
            // The JSON string goes into all three outputs under the name param, so it is both sent
            // and signed.
            tempParam.add("param"
                    + resultStr);
            protocal +=  "&" + "param="
                    + resultStr ;
            result.put("param"
                    ,resultStr);
        }

        
        // Added only when a non-empty token was found, and after param, which does not affect the
        // signature since the list is sorted next.
        if (!StringUtils.isEmpty(token)) {
            tempParam.add("token"+ token);
            protocal +=  "&" + "token="
                    + token ;
            result.put("token"
                    ,token);
        }

        // Lexical sort makes the signature independent of insertion order, e.g. appId...,
        // formatjson, is_encripttrue, methodm, param{...}, tokenT, vv300.
        Collections.sort(tempParam);
        // 获取排序后的参数名的拼接字符串
        StringBuffer tempParamStr = new StringBuffer();
        for (int i = 0; i < tempParam.size(); i++) {
            tempParamStr.append(tempParam.get(i));
        }

        // 将排序后的参数与签名密钥拼接后生成签名字符串
        if(!method.equals("common.appInitRop.init")){
        	
        	if(!StringUtils.isEmpty(token)){
        		tempParamStr.append(currSignKey);
        	}else{
        		tempParamStr.append(currSignKey);
        	}
        }
        
        // If createSign throws, datasign stays null and a non-init request is sent with the text
        // null in its sign field.
        String datasign = null;
        try {
            datasign = QEncodeUtil.createSign(tempParamStr.toString()).toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        

        // The init method gets no sign field, though a sign string was still computed.
        if(!method.equals("common.appInitRop.init")){
            protocal += "&" + "sign=" + datasign;
            result.put("sign"
                    ,datasign);
        }
        
        L.i("最终参数:"+protocal);
        return result ;
    }

    private static String escapeJson(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Each call starts its own thread, so callback methods run on that thread rather than the
     * caller's; the caller must not expect the upload to have finished on return.
     */
    public void uploadImage(final String urlTmp, final String img_path, final String fileName, final Bitmap bitmap){
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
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
                    conn.setRequestProperty("user-agent",
                            "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Win64; x64; Trident/5.0)");
                    conn.setRequestProperty("Charsert", "UTF-8");
                    conn.setRequestProperty("Content-Type",
                            "multipart/form-data;boundary=" + boundary);
                    OutputStream out = new DataOutputStream(conn.getOutputStream());
                    // The closing delimiter is the boundary with two trailing dashes, which ends
                    // the multipart body.
                    byte[] end_data = ("\r\n--" + boundary + "--\r\n").getBytes();// 定义数据最后分割线
                    ArrayList<String> list = new ArrayList<String>();
                    list.add(img_path);
                    StringBuilder sb = new StringBuilder();
                    sb.append("--");
                    sb.append(boundary);
                    sb.append("\r\n");
                    // A first part with a bare Content-Disposition and empty content precedes the
                    // file part.
                    sb.append("Content-Disposition: form-data;");
                    sb.append("\r\n\r\n");
                    out.write(sb.toString().getBytes("utf-8"));

                    out.write("\r\n".getBytes("utf-8"));
                    // The list holds only img_path, so the loop writes one file part, streaming
                    // the file in 1024-byte chunks after the part headers.
                    for (int i = 0; i < list.size(); i++) {
                        String fname = list.get(i);
                        File file = new File(fname);
                        StringBuilder sb1 = new StringBuilder();
                        sb1.append("--");
                        sb1.append(boundary);
                        sb1.append("\r\n");
                        sb1.append("Content-Disposition: form-data;name=\"uploadFile\";filename=\""
                                + fileName + "\"\r\n");
                        sb1.append("Content-Type:application/octet-stream\r\n\r\n");
                        byte[] data = sb1.toString().getBytes();
                        out.write(data);
                        DataInputStream in = new DataInputStream(new FileInputStream(file));
                        int bytes = 0;
                        int k = 0;
                        byte[] bufferOut = new byte[1024];
                        while ((bytes = in.read(bufferOut)) != -1) {
                            out.write(bufferOut, 0, bytes);
                            k++;
                        }
                        // 多个文件时，二个文件之间加入这个
                        out.write("\r\n".getBytes());
                        in.close();
                    }
                    out.write(end_data);
                    out.close();

                    //获取返回的流
                    byte[] readbyte = read(conn.getInputStream());
                    String json = new String(readbyte, "utf-8");

                    L.i("Response[" + method + "]:" + json);
                    ResultBaseBean stringBean = new ResultBaseBean();

                    JSONObject obj;
                    try {
                        obj = new JSONObject(json);
                        if (obj != null) {
                            Gson mGson = new Gson();
                            // Fields are read in a fixed order: code, data, msg, systemTime, page.
                            if (obj.has("code")) {
                                String code = obj.getString("code");
                                stringBean.setCode(code);
                            }
                            if (obj.has("data")) {
                                // Data handling follows the callback's declared dataClass: String
                                // keeps the raw text, a list type parses the whole reply as
                                // ResultBaseListBean of that class and copies its list, and
                                // anything else parses the whole reply as ResultBaseBean of that
                                // class.
                                if (callback.getCallBack().dataClass == String.class) {
                                    stringBean.setData(obj.getString("data"));
                                } else if (callback.getCallBack().isListData) {
                                    Class clazz = callback.getCallBack().dataClass;
                                    Type objectType = type(
                                            ResultBaseListBean.class,
                                            clazz);
                                    ResultBaseListBean listBean = mGson.fromJson(json,
                                            objectType);
                                    if (listBean != null) {
                                        stringBean.setDataList(listBean.getData());
                                    }
                                } else {
                                    Class clazz = callback.getCallBack().dataClass;
                                    Type objectType = type(
                                            ResultBaseBean.class,
                                            clazz);
                                    // Replaces stringBean with the Gson result, so the code set
                                    // above comes from Gson's parse; msg, systemTime and page are
                                    // set after this and so survive on the new object.
                                    stringBean = mGson.fromJson(json, objectType);
                                }
                            }

                            if (obj.has("msg")) {
                                String msg = obj.getString("msg");
                                stringBean.setMsg(msg);
                            }
                            if (obj.has("systemTime")) {
                                stringBean.setSystemTime(obj.getLong("systemTime"));
                            }
                            if (obj.has("page")) {
                                // The page value is converted back to text and parsed separately
                                // into a PageBean.
                                String page = obj.get("page").toString();
                                PageBean pageBean = mGson.fromJson(page, PageBean.class);
                                if (pageBean != null) {
                                    stringBean.setPage(pageBean);
                                }
                            }
                        } else {
                            stringBean.setCode("-1");
                        }
                        // onResponse is always followed by onAfter; a JSONException is only
                        // printed, and neither method is called for it.
                        callback.getCallBack().onResponse(stringBean);
                        callback.getCallBack().onAfter();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    L.i("上传失败" + e);
                    // Any other failure, such as a connection or file read error, is reported with
                    // SYS_TIME_OUT whatever its cause, then onAfter.
                    callback.getCallBack().onError(SYS_TIME_OUT, e);
                    callback.getCallBack().onAfter();
                } finally {
                    // The connection is released on success and on every exception path.
                    if (conn != null)
                        conn.disconnect();
                }
            }
        }).start();
    }



    /**
     * Gives Gson a runtime generic type, e.g. type(ResultBaseBean.class, Foo.class) stands for
     * ResultBaseBean<Foo>; the owner type is null as for a top-level class.
     */
    ParameterizedType type(final Class raw, final Type... args)
    {
        return new ParameterizedType()
        {
            public Type getRawType()
            {
                return raw;
            }

            public Type[] getActualTypeArguments()
            {
                return args;
            }

            public Type getOwnerType()
            {
                return null;
            }
        };
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then closes it; an empty stream
     * yields an empty array, and closing the ByteArrayOutputStream does not stop toByteArray from
     * working.
     */
    public byte[] read(InputStream inputStream) throws IOException
    {
        ByteArrayOutputStream arrayBuffer = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        int len = 0;
        while ((len = inputStream.read(b)) != -1)
        {
            arrayBuffer.write(b, 0, len);
        }
        inputStream.close();
        arrayBuffer.close();
        return arrayBuffer.toByteArray();
    }


}
