package com.zalsabex.askdr.common.activity.medicalroad.activity;

/**
 * Emoji check for comment inputs. A two-char insert is "supported" when at least one of its chars
 * is an ordinary (non-surrogate) char; an emoji arrives as a surrogate pair and is not.
 */
public class EmojiFilter extends com.zalsabex.askdr.utils.EmojiFilter {

	public static boolean isSupported(String source) {
		// The result of containsEmoji is passed through unchanged.
		return containsEmoji(source);
	}
}
