package com.zalsabex.askdr.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/** Text helpers of the older screens. */
public class StringUtil {

	/** null, empty or only white space */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** Turns the "\\uXXXX" escapes in text (e.g. a value handed back by a web page) into their characters */
	public static String decodeUnicode(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// A whole escape needs six characters, "\" "u" and four hex digits, so i + 5 must
			// still be inside text. A backslash without a full escape is copied as it is.
			if (c == '\\' && i + 5 < text.length() && text.charAt(i + 1) == 'u'
					&& text.substring(i + 2, i + 6).matches("[0-9a-fA-F]{4}")) {
				out.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
				i += 5;
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}

	/** The fields of a message: a JSON array of values, or values separated by "," */
	public static List<String> parse(String content) {
		List<String> fields = new ArrayList<String>();
		if (isBlank(content)) {
			return fields;
		}
		try {
			// JSON is tried first, so a value that parses as an array is never split on commas. A
			// JSON null element becomes a null entry.
			JSONArray array = new JSONArray(content);
			for (int i = 0; i < array.length(); i++) {
				fields.add(array.isNull(i) ? null : array.getString(i));
			}
			return fields;
		} catch (JSONException e) {
			// The limit -1 keeps empty fields, even trailing ones: "a,,b," gives "a", "", "b", "".
			fields.addAll(Arrays.asList(content.split(",", -1)));
			return fields;
		}
	}

	/** The start of str up to length, a Chinese character counting as two */
	public static String subStringCN(String str, int length) {
		int count = 0;
		for (int i = 0; i < str.length(); i++) {
			// Any char above 0xff counts as two. With length 4, "ab中文" gives "ab中", because adding
			// 文 would make 6.
			count += str.charAt(i) > 0xff ? 2 : 1;
			if (count > length) {
				return str.substring(0, i);
			}
		}
		return str;
	}
}
