package com.zalsabex.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写工具, 所有数据存在同一个文件中
 */
public class SPUtils {

	/** 保存在手机里面的文件名 */
	public static final String FILE_NAME = "base_data";

	private SPUtils() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	/**
	 * 保存数据, 按值的类型(String, Integer, Boolean, Float, Long)分别存放, 其他类型存 toString()
	 */
	public static void put(Context context, String key, Object object) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		if (object == null) {
			editor.remove(key);
		} else if (object instanceof String) {
			editor.putString(key, (String) object);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			editor.putString(key, object.toString());
		}
		editor.apply();
	}

	/**
	 * 读取数据, 按默认值的类型读取; 默认值为 null 时原样返回保存的值(没有时为 null)
	 */
	public static Object get(Context context, String key, Object defaultObject) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		if (defaultObject == null) {
			return sp.getAll().get(key);
		}
		try {
			if (defaultObject instanceof String) {
				return sp.getString(key, (String) defaultObject);
			} else if (defaultObject instanceof Integer) {
				return sp.getInt(key, (Integer) defaultObject);
			} else if (defaultObject instanceof Boolean) {
				return sp.getBoolean(key, (Boolean) defaultObject);
			} else if (defaultObject instanceof Float) {
				return sp.getFloat(key, (Float) defaultObject);
			} else if (defaultObject instanceof Long) {
				return sp.getLong(key, (Long) defaultObject);
			}
		} catch (ClassCastException e) {
			// 保存的值类型与默认值不同
			return defaultObject;
		}
		Object value = sp.getAll().get(key);
		return value != null ? value : defaultObject;
	}
}
