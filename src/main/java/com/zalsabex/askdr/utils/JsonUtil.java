package com.zalsabex.askdr.utils;

import org.json.JSONException;
import org.json.JSONObject;

import base.ResponseEntity;

/** Reading the replies of the command server (see {@link ResponseEntity}). */
public class JsonUtil {

	/** Whether a reply's resultCode is success */
	public static boolean isSuccess(String reply) {
		try {
			// A reply without resultCode counts as -1, and text that is not a JSON object counts
			// as failure.
			return new JSONObject(reply).optInt("resultCode", -1) == ResponseEntity.SUCCESS;
		} catch (JSONException e) {
			return false;
		}
	}
}
