package com.zalsabex.base.utils;

/**
 * 时间转换工具, 沿用 com.zalsabex.askdr.utils.TimeUtil 的实现(getDateConvert 等)。
 */
public class TimeUtil extends com.zalsabex.askdr.utils.TimeUtil {
}
