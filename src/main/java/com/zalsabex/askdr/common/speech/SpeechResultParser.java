package com.zalsabex.askdr.common.speech;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 听写结果解析
 * A dictation result is JSON: "ws" holds the words, each with candidates "cw"; the text is the
 * first candidate "w" of every word, joined.
 */
public class SpeechResultParser {

	/**
	 * Malformed JSON is logged and yields the text joined up to the failing word, possibly "".
	 */
	public static String parseResult(String json) {
		StringBuilder text = new StringBuilder();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
				// A word with no candidates adds nothing.
				if (candidates.length() > 0) {
					text.append(candidates.getJSONObject(0).getString("w"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return text.toString();
	}
}
