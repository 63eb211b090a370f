/*
 * Toast helper. showShort and showLong skip a null context and call show with LENGTH_SHORT or
 * LENGTH_LONG. show checks the static isShow switch and pads messages of three characters or fewer
 * with three spaces on each side. The int overloads first turn the string resource id into text
 * through the context.
 */
package com.zalsabex.base.utils;

import android.content.Context;
import android.widget.Toast;

public class T {

    /** 是否显示toast */
    public static boolean isShow = true;

    private T() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 短时间显示Toast
     * 
     * @param context
     * @param message
     */
    public static void showShort(Context context, CharSequence message) {
        if (null != context) {
            show(context, message, Toast.LENGTH_SHORT);
        }
    }

    /**
     * 短时间显示Toast
     * 
     * @param context
     * @param message
     */
    public static void showShort(Context context, int message) {
        if (null != context) {
            show(context, message, Toast.LENGTH_SHORT);
        }
    }

    /**
     * 长时间显示Toast
     * 
     * @param context
     * @param message
     */
    public static void showLong(Context context, CharSequence message) {
        if (null != context) {
            show(context, message, Toast.LENGTH_LONG);
        }
    }

    /**
     * 长时间显示Toast
     * 
     * @param context
     * @param message
     */
    public static void showLong(Context context, int message) {
        if (null != context) {
            show(context, message, Toast.LENGTH_LONG);
        }
    }

    /**
     * 显示Toast
     * 
     * @param context
     * @param message
     * @param duration
     */
    public static void show(Context context, CharSequence message, int duration) {
        if (isShow) {
        	// e.g. "OK" becomes "   OK   "; an empty message is left unpadded and is still shown.
        	if(null != message && !"".equals(message) && message.length() <= 3){
        		message = "   "+message+"   ";
        	}
            if (null != context) {
                Toast toast = Toast.makeText(context, message, duration);
                toast.show();
            }
        }
    }
    
    /**
     * 显示Toast 
     */
	public static void show(Context context, int message, int duration) {
    	if(isShow){
    		// Resources.getText resolves the id; empty text shows no toast here, unlike the
    		// CharSequence overload, which still shows it.
    		CharSequence msg = context.getResources().getText(message);
    		if (null != msg && !"".equals(msg.toString())) {
    			// Same padding as the CharSequence overload, e.g. a three-character text gets
    			// three spaces on each side.
    			if (msg.length() <= 3) {
    				msg = "   "+msg+"   ";
    			}
    			if(null != context){
					Toast toast = Toast.makeText(context, msg, duration);
					toast.show();
    			}
    		}
    	}
    }
}
