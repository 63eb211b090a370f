/*
 * Maps integer error codes to callbacks in one static table; subclasses fill it in init(), which
 * the constructor runs, and doError runs the matching callback.
 */
package util.error;

import android.content.Context;

import java.util.HashMap;

public abstract class Management {

	/**
	 * Shared by all instances; add overwrites any callback already stored for a code.
	 */
	private static HashMap<Integer, DoCallback> map = new HashMap<Integer, DoCallback>();
	
	public Management(Context context) {
		init();
	}

	public static boolean contains(int code) {
		return map.containsKey(code);
	}
	
	/**====================初始化==========================*/
	
	/**子类实现初始化错误码*/
	public abstract void init();
	
	/**调用错误码*/
	public static void doError(int code, String msg) {
		if (map.containsKey(code)) {
			map.get(code).Do(msg);
		}
	}

	/**添加错误码*/
	public void add(int code, DoCallback callback){
		map.put(code, callback);
	}
	
	
}
