/*
 * Lazily created singleton holding one Properties table, filled from asset files or raw resources.
 * Each getInstance call replaces the stored Context with the caller's, so loads use the latest
 * context. Repeated loads merge into the same table, and a key loaded later overwrites the earlier
 * value. getValue returns an empty string for keys that are not present.
 */
package com.zalsabex.base.utils;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 配置文件工具类
 * 获得配置文件值
 *
 */
public class PropertiesUtils {
	
	
	private static PropertiesUtils pbUtils;
	
	public static PropertiesUtils getInstance(Context context){
		if (pbUtils == null) {
			pbUtils = new PropertiesUtils();
		}		
		// The context is replaced on every call, not only when the instance is first created.
		pbUtils.context = context;
		pbUtils.init();
		return pbUtils;
	}
	
	
	private Properties properties;
	private Context context;
	
	private PropertiesUtils(){
		properties = new Properties();
	}
	
	public void loadAssetsFile(String assetsFileName) throws IOException{
		if(properties == null)
			return;
		InputStream is = context.getAssets().open(assetsFileName);   
	    // Properties.load adds to the existing entries, so a key already present takes the new
	    // file's value.
	    properties.load(is); 
	}
	
	public void loadRawFile(int rawID) throws IOException{
		if(properties == null)
			return;
		InputStream is = context.getResources().openRawResource(rawID);   
	    properties.load(is);  
	}
	
    private void saveConfig(String file, Properties properties) {  
        try {  
            FileOutputStream s = new FileOutputStream(file, false);  
            properties.store(s, "");  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
    }
 
	
	public String getValue(String key){
		if(properties != null){
			// A missing key yields "" rather than null, so callers cannot tell an absent key from
			// an empty value.
			return properties.getProperty(key,"");
		}else{
			L.e("PropertieUtils say: you must load file by loadRawFile method or loadAssetsFile method!");
		}
		return "";
	}
	
	private void init(){
		if(properties == null){
			properties = new Properties();
		}
	}
}
