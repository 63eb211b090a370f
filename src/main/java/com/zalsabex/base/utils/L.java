/*
 * Debug logging built on android.util.Log. Each public method checks the static isDebug switch and
 * passes a level constant to mulLog, which trims the message and writes it in chunks of at most
 * 3000 characters under one tag. The one-argument variants use the fixed TAG and the two-argument
 * ones take a tag from the caller. Messages that StringUtils.isEmpty reports as empty are not
 * written.
 */
package com.zalsabex.base.utils;

import android.util.Log;

/**
 * Log 日志打印
 */
public class L {

    /** 是否打印log */
    public static boolean isDebug = true;
    private L() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }
    /**日志打印 等级*/
    public static final int LOG_LEVEL_I = 1, LOG_LEVEL_D = 2, LOG_LEVEL_E = 3, LOG_LEVEL_V = 4;
    /**
     * Tag used by the one-argument variants.
     */
    private static final String TAG = "Test";
    public static void i(String str) {
        if (isDebug){
            mulLog(TAG, str, LOG_LEVEL_I);
        }
    }

    public static void d(String str) {
        if (isDebug){
            mulLog(TAG, str, LOG_LEVEL_D);
        }
    }

    public static void e(String str) {
        if (isDebug){
            mulLog(TAG, str, LOG_LEVEL_E);
        }
    }

    public static void v(String str) {
        if (isDebug)
            mulLog(TAG, str, LOG_LEVEL_V);
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            mulLog(tag, msg, LOG_LEVEL_I);
        }
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            mulLog(tag, msg, LOG_LEVEL_D);
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            mulLog(tag, msg, LOG_LEVEL_E);
        }
    }

    public static void v(String tag, String msg) {
        if (isDebug) {
            mulLog(tag, msg, LOG_LEVEL_V);
        }
    }
    /** 信息太长,按3000字符分段打印 */
    private static void mulLog(String tag, String msg, int level) {
        if(StringUtils.isEmpty(msg))
            return;
        String log = msg.trim();
        int index = 0;
        int maxLength = 3000;
        String sub;
        // Chunks are cut on char positions, e.g. a 7000-character message logs 3000, then 3000,
        // then 1000 characters.
        while (index < log.length()) {
            if (log.length() <= index + maxLength) {
                sub = log.substring(index);
            } else {
                sub = log.substring(index, index + maxLength);
            }
            index += maxLength;
            // The level checks are separate ifs matching exactly one constant; a level outside the
            // four constants loops through the chunks without writing any.
            if (level == L.LOG_LEVEL_D) {
                Log.d(tag, sub);
            }
            if (level == L.LOG_LEVEL_I) {
                Log.i(tag, sub);
            }
            if (level == L.LOG_LEVEL_E) {
                Log.e(tag, sub);
            }
            if (level == L.LOG_LEVEL_V) {
                Log.v(tag, sub);
            }
        }
    }
}
