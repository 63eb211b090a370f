/*
 * Keeps three fields of the token (uid, token string and expiry time) under fixed keys in one
 * private preferences file, and builds a new token from them on every read. getTokenState is
 * readAccessToken plus a validity check. clear wipes the whole file, so a later read gives an
 * empty uid and token with expiry 0, not null.
 */
package com.share.sina;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo access token (Oauth2AccessToken) in SharedPreferences for the share dialog and
 * the settings screen: written after a sign-in, read to share through the web path, cleared at
 * sign-out.
 */
public class AccessTokenKeeper {
	private static final String PREFERENCES_NAME = "weibo_access_token";
	private static final String KEY_UID = "uid";
	private static final String KEY_ACCESS_TOKEN = "access_token";
	private static final String KEY_EXPIRES_TIME = "expires_time";

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		if (context == null || token == null) {
			return;
		}
		// commit writes synchronously, so a readAccessToken right after a sign-in already sees the
		// new values.
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(KEY_UID, token.getUid());
		editor.putString(KEY_ACCESS_TOKEN, token.getToken());
		editor.putLong(KEY_EXPIRES_TIME, token.getExpiresTime());
		editor.commit();
	}

	/**
	 * Never null for a context: with nothing stored the token is empty.
	 */
	public static Oauth2AccessToken readAccessToken(Context context) {
		if (context == null) {
			return null;
		}
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		Oauth2AccessToken token = new Oauth2AccessToken();
		// Missing keys fall back to "" and 0, so before any write, or after clear, the fields of
		// the returned token are empty.
		token.setUid(pref.getString(KEY_UID, ""));
		token.setToken(pref.getString(KEY_ACCESS_TOKEN, ""));
		token.setExpiresTime(pref.getLong(KEY_EXPIRES_TIME, 0));
		return token;
	}

	/**
	 * True while a token is stored and has not expired.
	 */
	public static boolean getTokenState(Context context) {
		Oauth2AccessToken token = readAccessToken(context);
		// The null test only catches a null context; an empty stored token reaches isSessionValid
		// with expiry 0.
		return token != null && token.isSessionValid();
	}

	public static void clear(Context context) {
		if (context == null) {
			return;
		}
		// clear() drops every key in this file, not only the three written above.
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
