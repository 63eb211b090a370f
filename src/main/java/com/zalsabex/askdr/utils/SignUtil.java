/*
 * Builds request signatures by reading, from a properties file in the app assets, each method's
 * comma-separated list of required parameter names. It joins the token and those name=value pairs
 * in the listed order, adds a salt, and passes the string to Utils.createSign.
 */
package com.zalsabex.askdr.utils;

import android.content.Context;

import com.zalsabex.askdr.constant.AppConstants;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

public class SignUtil {
	private static SignUtil signUtil;
	
	Properties properties;
	
	public SignUtil(Context context){
		try {
			InputStream inputStream  = context.getResources().getAssets().open("method.properties");
			properties = new Properties();
			properties.load(inputStream);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	

	public static SignUtil getInstance(){
		return signUtil;
	}
	
	public String getSign(String token_id,String method,Map<String,String> parames) throws Exception{
		String paramesRequired  = properties.getProperty(method);
		StringBuilder sb = new StringBuilder();
		sb.append(token_id);
		// A method with no entry signs only the token, with no salt. For example, list "a,b" with
		// a=1, b=2 and token T signs "Ta=1b=2" plus the salt.
		if(paramesRequired!=null && paramesRequired.length()>0){
			String[] array = paramesRequired.split(",");
			for(String parame:array){
				if(parames.containsKey(parame)){
					String value = parames.get(parame)+"";
					sb.append(parame).append("=").append(value);
				}else{
					// Any listed name missing from the map aborts the signing.
					throw new Exception("参数加密失败");
				}
			}
			sb.append(AppConstants.SIGN_SALT);
		}
		return Utils.createSign(sb.toString());
	}
	
}
