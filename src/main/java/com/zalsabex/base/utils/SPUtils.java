package com.zalsabex.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * SharedPreferences 读写工具, 所有数据存在同一个文件中
 */
public class SPUtils {

	/** 保存在手机里面的文件名 */
	public static final String FILE_NAME = "base_data";
	/** 序列化保存的对象(如文章 ArticleListBean)的前缀, 后接 Base64 */
	private static final String OBJECT_PREFIX = "@serialized:";

	/** The application, remembered from the first call: a fragment not yet attached passes null. */
	private static Context appContext;

	private static SharedPreferences prefs(Context context) {
		if (context == null) {
			// A null context falls back to the application remembered from an earlier call. If no
			// call has passed a context yet, this throws NullPointerException.
			context = appContext;
		} else if (context.getApplicationContext() != null) {
			// Only the application context is kept, so no Activity is held in the static field.
			appContext = context.getApplicationContext();
		}
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	private SPUtils() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	/**
	 * 保存数据, 按值的类型(String, Integer, Boolean, Float, Long)分别存放, 其他可序列化的对象
	 * 序列化后存放(用 get(context, key, null) 读回), 其余存 toString()
	 */
	public static void put(Context context, String key, Object object) {
		SharedPreferences sp = prefs(context);
		SharedPreferences.Editor editor = sp.edit();
		if (object == null) {
			// A null value removes the key, so a later get with a null default returns null.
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
		} else if (object instanceof Serializable) {
			// Any stored String that starts with the prefix is treated as an object when read with
			// a null default.
			editor.putString(key, OBJECT_PREFIX + serialize((Serializable) object));
		} else {
			editor.putString(key, object.toString());
		}
		// apply writes to disk in the background; the new value is visible to get at once.
		editor.apply();
	}

	/**
	 * 读取数据, 按默认值的类型读取; 默认值为 null 时原样返回保存的值(没有时为 null)
	 */
	public static Object get(Context context, String key, Object defaultObject) {
		SharedPreferences sp = prefs(context);
		if (defaultObject == null) {
			// With a null default, the value comes back in whatever type it was stored.
			Object value = sp.getAll().get(key);
			if (value instanceof String && ((String) value).startsWith(OBJECT_PREFIX)) {
				return deserialize(((String) value).substring(OBJECT_PREFIX.length()));
			}
			return value;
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
		// A default of another type, such as Double, falls through here. The stored value is
		// returned even if its type differs.
		Object value = sp.getAll().get(key);
		return value != null ? value : defaultObject;
	}

	private static String serialize(Serializable object) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(object);
			out.close();
			// NO_WRAP matches the flag used to decode in deserialize.
			return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
		} catch (java.io.IOException e) {
			throw new IllegalArgumentException("cannot store " + object.getClass().getName(), e);
		}
	}

	/** 读回序列化保存的对象; 类已变化等读不出时为 null */
	private static Object deserialize(String base64) {
		try {
			ObjectInputStream in = new ObjectInputStream(
					new ByteArrayInputStream(Base64.decode(base64, Base64.NO_WRAP)));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// Any failure reads as null, the same as a missing key.
			return null;
		}
	}
}
