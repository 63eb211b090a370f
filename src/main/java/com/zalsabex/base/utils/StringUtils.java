package com.zalsabex.base.utils;

import com.zalsabex.base.widget.view.lettleselector.CharacterParser;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils {

	private StringUtils() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	/** 身份证校验位的加权因子 */
	private static final int[] ID_CARD_WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	/** 身份证校验位, 按加权和除11的余数取值 */
	private static final char[] ID_CARD_CHECK_CODES = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

	/**
	 * 判断是否为空: null, 空串或只有空白字符都算空
	 */
	public static boolean isEmpty(CharSequence str) {
		// trim drops characters up to ' ', so "  " and "\t" count as empty.
		return str == null || str.toString().trim().length() == 0;
	}

	/**
	 * 判断是否全是数字(至少一位)
	 */
	public static boolean isPureNumber(String str) {
		if (str == null || str.length() == 0) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			// Character.isDigit also accepts digits from other scripts, such as full-width digits.
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 字符串转int, 为空或不是数字时返回默认值
	 */
	public static int convertToInt(String str, int defaultValue) {
		if (isEmpty(str)) {
			return defaultValue;
		}
		try {
			// A leading '+' or '-' is accepted. A value outside the int range throws
			// NumberFormatException and gives the default.
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * 价格(单位:分)转为元, 保留两位小数, 例如 1500 -> "15.00"
	 */
	public static String getPrice(double priceInFen) {
		// BigDecimal.valueOf uses the double's shortest decimal form, so 1999 becomes exactly
		// 19.99. Dividing by 100 always terminates.
		BigDecimal yuan = BigDecimal.valueOf(priceInFen).divide(BigDecimal.valueOf(100));
		// DecimalFormat rounds half-even: 1234.5 fen is 12.345, which gives "12.34".
		return new DecimalFormat("0.00").format(yuan);
	}

	/**
	 * 金额加千分位并保留两位小数, 例如 12345.6 -> "12,345.60"
	 */
	public static String getCommaFormat(BigDecimal value) {
		if (value == null) {
			return "";
		}
		return new DecimalFormat(",##0.00").format(value);
	}

	/**
	 * 银行卡号显示格式: 只保留前4位和后4位, 中间用*遮住, 每4位空一格。
	 * 已经处理过的卡号再处理一次结果不变。
	 */
	public static String changeBankShow(String bankNo) {
		if (isEmpty(bankNo)) {
			return "";
		}
		// Whitespace is stripped first, so a number that is already grouped is processed the same
		// as a plain one.
		String plain = bankNo.replaceAll("\\s", "");
		StringBuilder masked = new StringBuilder();
		for (int i = 0; i < plain.length(); i++) {
			// Numbers of 8 characters or fewer are not masked. "1234567812345678" gives "1234 ****
			// **** 5678", and because '*' passes through unchanged a second call gives the same
			// result.
			if (plain.length() > 8 && i >= 4 && i < plain.length() - 4) {
				masked.append('*');
			} else {
				masked.append(plain.charAt(i));
			}
		}
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < masked.length(); i++) {
			if (i > 0 && i % 4 == 0) {
				result.append(' ');
			}
			result.append(masked.charAt(i));
		}
		return result.toString();
	}

	/**
	 * 邮箱格式校验
	 */
	public static boolean isEmail(String email) {
		if (isEmpty(email)) {
			return false;
		}
		return Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email.trim());
	}

	/**
	 * 身份证号格式校验: 15位数字, 或17位数字加一位数字/X
	 */
	public static boolean isIDCardNo(String idCard) {
		if (isEmpty(idCard)) {
			return false;
		}
		return Pattern.matches("^(\\d{15}|\\d{17}[\\dXx])$", idCard.trim());
	}

	/**
	 * 身份证号完整校验: 格式、出生日期, 18位时还校验最后一位校验码
	 */
	public static boolean IDCardValidate(String idCard) {
		if (!isIDCardNo(idCard)) {
			return false;
		}
		// Upper case lets a final 'x' match the 'X' check code.
		String id = idCard.trim().toUpperCase();
		// An 18-digit number has a 4-digit year at 6..13. A 15-digit number has a 2-digit year at
		// 6..11 and is read as 19xx.
		String birthday = id.length() == 18 ? id.substring(6, 14) : "19" + id.substring(6, 12);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Non-lenient parsing rejects 19990230 instead of rolling it into March.
		format.setLenient(false);
		try {
			Date date = format.parse(birthday);
			if (date.after(new Date())) {
				return false;
			}
		} catch (ParseException e) {
			return false;
		}
		if (id.length() == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				// The regex has already guaranteed that the first 17 characters are digits.
				sum += (id.charAt(i) - '0') * ID_CARD_WEIGHTS[i];
			}
			// For example, a remainder of 2 requires 'X' as the last character.
			return ID_CARD_CHECK_CODES[sum % 11] == id.charAt(17);
		}
		return true;
	}

	/**
	 * 汉字转拼音(不带声调, 小写), 其他字符不变, 用于按字母排序
	 */
	public static String ChineseToEnglish(String str) {
		return CharacterParser.getInstance().getSelling(str);
	}

	/**
	 * 删除文件, 目录时连同其中内容一起删除
	 */
	public static void deleteFile(File file) {
		FileUtil.deleteFile(file);
	}
}
