package com.zalsabex.askdr.common.activity.medicalroad.activity;

/** The emoji check of {@link EmojiFilter}, under the names its callers use. */
public class EmojiUtils extends EmojiFilter {

	public static boolean isSupportedEmoji(String source) {
		// Same answer as EmojiFilter.isSupported for the same text.
		return isSupported(source);
	}
}
