package com.zalsabex.base.utils;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class RegexPattern {

	/** 数字: 整数或小数, 例如 "2"、"0.5" */
	private static final Pattern NUMBER = Pattern.compile("^\\d+(\\.\\d+)?$");

	private RegexPattern() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	/** 是否为数字(整数或小数), 空时为 false */
	public static boolean isNumber(String str) {
		if (str == null) {
			return false;
		}
		// Input is trimmed, so " 2 " matches; "-1", ".5" and "1." do not.
		return NUMBER.matcher(str.trim()).matches();
	}
}
