/*
 * Stores a string in shared preferences in encoded form and reads it back. saveValue
 * Base64-encodes the text, passes it and a 16-character key to QEncodeUtil.encript, and stores the
 * result. getEncrypted reverses those steps with the same key. putEncrypted and getValue are fixed
 * to the preference key "sp5".
 */
package com.zalsabex.askdr.common.util;

import android.content.Context;

import com.zalsabex.base.utils.QEncodeUtil;
import com.zalsabex.base.utils.SPUtils;

public class EncryptedSpHelper
{
    
    
    public static void putEncrypted(Context context,String value)
    {
        saveValue(context, "sp5", value);
    }
    public static String getValue(Context context)
    {
        return getEncrypted(context, "sp5");
    }
    public static void saveValue(Context context, String spKey, String spValue)
    {
        //对明文进行加密
        try
        {
            String valueBase6 = QEncodeUtil.base64Encode(spValue
				.getBytes());
            // The key is the first 16 characters of createSign on a fixed string; getEncrypted
            // must derive it the same way or decoding fails.
            String entryKEy = QEncodeUtil.createSign("SP_KEY_PLACEHOLDER").substring(0, 16);
        	String resultKey =QEncodeUtil.encript(valueBase6, entryKEy);
            SPUtils.put(context, spKey, resultKey);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
    }
    
    public static String getEncrypted(Context context, String spKey)
    {
        // Defaults to an empty string when nothing is stored. If decoding throws, the raw stored
        // value is returned.
        String value = (String) SPUtils.get(context, spKey, "");
        //对密文进行解密
        try
        {
        	String entryKEy = QEncodeUtil.createSign("SP_KEY_PLACEHOLDER").substring(0, 16);
            String valueBase64 = QEncodeUtil.dencript(value, entryKEy);
            value = new String(QEncodeUtil.base64Decode(valueBase64), "utf-8");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return value;
    }
}
