package com.zalsabex.askdr.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Checks a mainland identity card number (15 or 18 characters). */
public class IdCardCheck {

	/** the answer for a valid number */
	public static final String VALID = "\u8eab\u4efd\u8bc1\u5408\u6cd5";

	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK_CODES = "10X98765432";

	/** {@link #VALID}, or what is wrong with the number */
	public static String IDCardValidate(String idCard) throws ParseException {
		// null counts as empty, and upper-casing lets a final "x" pass as "X".
		String id = idCard == null ? "" : idCard.trim().toUpperCase(Locale.US);
		if (id.length() != 15 && id.length() != 18) {
			return "\u8eab\u4efd\u8bc1\u53f7\u7801\u957f\u5ea6\u5e94\u8be5\u4e3a15\u4f4d\u621618\u4f4d";
		}
		// The 15-character form has no check character. It becomes the 17-character body by
		// putting "19" before its two-digit year, so it is always read as 19xx.
		String body = id.length() == 18 ? id.substring(0, 17) : id.substring(0, 6) + "19" + id.substring(6);
		if (!body.matches("\\d+")) {
			return "\u8eab\u4efd\u8bc1\u53f7\u7801\u9664\u6700\u540e\u4e00\u4f4d\u5916\u90fd\u5e94\u4e3a\u6570\u5b57";
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
		// Strict parsing rejects dates such as 0230 or 1301 instead of rolling them over.
		format.setLenient(false);
		try {
			Date birthday = format.parse(body.substring(6, 14));
			// The year is four digits, so comparing it as a string orders it like a number.
			if (birthday.after(new Date()) || body.substring(6, 10).compareTo("1900") < 0) {
				return "\u8eab\u4efd\u8bc1\u751f\u65e5\u4e0d\u5728\u6709\u6548\u8303\u56f4";
			}
		} catch (ParseException e) {
			return "\u8eab\u4efd\u8bc1\u751f\u65e5\u65e0\u6548";
		}
		if (id.length() == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				// Each of the 17 digits is multiplied by its weight. sum % 11 is then an index
				// into CHECK_CODES: 0 gives '1', 2 gives 'X'.
				sum += (body.charAt(i) - '0') * WEIGHTS[i];
			}
			if (CHECK_CODES.charAt(sum % 11) != id.charAt(17)) {
				return "\u8eab\u4efd\u8bc1\u65e0\u6548\uff0c\u4e0d\u662f\u5408\u6cd5\u7684\u8eab\u4efd\u8bc1\u53f7\u7801";
			}
		}
		return VALID;
	}
}
