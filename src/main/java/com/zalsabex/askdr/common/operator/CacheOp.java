/*
 * Stores strings in shared preferences in encoded form and reads them back by reversing the steps.
 * Writing Base64-encodes the value, then passes it through QEncodeUtil.encript with a key made
 * from the first 16 characters of a sign of a fixed string. The init app key is one such entry,
 * kept under "sp5".
 */
package com.zalsabex.askdr.common.operator;

import android.content.Context;

import com.zalsabex.base.utils.QEncodeUtil;
import com.zalsabex.base.utils.SPUtils;

public class CacheOp {

	/**
	 * 保存InitAppKey
	 * @param context
	 * @param initValue
	 */
	public static void saveInitAppKey(Context context, String initValue) {
		saveValueToLocal(context, "sp5", initValue);
	}
	
	/**
	 * 获取InitAppKey
	 * @return
	 */
	public static String getInitAppKey(Context context){
		return getValueByKeyFromLocal(context, "sp5");
	}
	
	
	
	
	/**
	 * 缓存信息到sp
	 * 
	 * @param context
	 * @param spKey
	 * @param spValue
	 */
	public static void saveValueToLocal(Context context, String spKey,
			String spValue) {
		try {
			String baseEncode = QEncodeUtil.base64Encode(spValue.getBytes());
			String entryKEy = QEncodeUtil.createSign("CACHE_KEY_PLACEHOLDER")
					.substring(0, 16);
			String result = QEncodeUtil.encript(baseEncode, entryKEy);
			SPUtils.put(context, spKey, result);
		} catch (Exception e) {
			// A null value or an encoding failure throws inside the try and is only printed, so
			// any earlier entry stays in place and the caller is not told.
			e.printStackTrace();
		}
	}

	/**
	 * 根据key获取sp缓存的value
	 * 
	 * @param context
	 * @param spKey
	 * @return
	 */

	public static String getValueByKeyFromLocal(Context context, String spKey) {
		String result = (String) SPUtils.get(context, spKey, "");
		try {
			String entryKEy = QEncodeUtil.createSign("CACHE_KEY_PLACEHOLDER")
					.substring(0, 16);
			String decode = QEncodeUtil.dencript(result, entryKEy);
			String base64Decode = new String(QEncodeUtil
					.base64Decode(decode), "utf-8");
			result = base64Decode;
		} catch (Exception e) {
			// On any decode failure the raw stored string is returned as is; a missing entry
			// starts out as the empty default.
			e.printStackTrace();
		}
		return result;
	}
}
