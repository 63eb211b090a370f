package com.zalsabex.askdr.common.iflytek;

import com.zalsabex.askdr.common.speech.SpeechResultParser;

/**
 * Dictation result parsing; the same as SpeechResultParser.
 */
public class JsonParser {

	/**
	 * Returns whatever SpeechResultParser.parseResult gives for the dictation JSON.
	 */
	public static String parseIatResult(String json) {
		return SpeechResultParser.parseResult(json);
	}
}
