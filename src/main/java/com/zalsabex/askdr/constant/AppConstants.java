package com.zalsabex.askdr.constant;

import android.app.Activity;
import android.content.Context;

import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.utils.SharedPrefUtil;

import base.ServerUrls;

/**
 * Constants of the older screens, on top of the program's AppConstants (Qiniu addresses, page
 * size, directories). The servers are settings of the app, read by {@link #load} when the older
 * screens' application state is made: the command server from {@link ServerUrls#IP_WEB}, the chat
 * socket from the addresses that SharedPrefUtil.setHttpIp keeps under "SOCKET_HOST",
 * "SOCKET_PORT" and "SUPPORT_SOCKET_PORT", else the program's push socket.
 */
public class AppConstants extends com.zalsabex.askdr.common.data.AppConstants {

	/** the command server, also of the "/resource/..." pages (no "/" at the end) */
	public static String BASE_URL = "";
	/** where images are uploaded to, under the command's path */
	public static String SERVER_URL = BASE_URL;

	/**
	 * The parent's defaults apply until load() overwrites them.
	 */
	public static String SOCKET_HOST = SOCKET_IP;
	public static Integer SOCKET_PORT = com.zalsabex.askdr.common.data.Constants.SOCKET_PORT;
	/** the customer-service chat socket */
	public static Integer SUPPORT_SOCKET_PORT = SOCKET_PORT;

	static {
		// Static initialisers run in text order, so this block must stay below the fields above.
		// Moved higher, their initialisers would overwrite the loaded values. With a null
		// application instance, the defaults stay.
		load(BaseApplication.getInstance());
	}

	/** Reads the servers from the app's settings (app null: leaves them as they are) */
	public static void load(Context app) {
		if (app == null) {
			return;
		}
		BASE_URL = ServerUrls.IP_WEB.getUrl(app);
		// A copy taken here: SERVER_URL follows BASE_URL only when load() runs again.
		SERVER_URL = BASE_URL;
		SOCKET_HOST = setting(app, "SOCKET_HOST", getSocketIp(app));
		// The stored text is trimmed, but a value that is not a number makes Integer.valueOf throw
		// NumberFormatException.
		SOCKET_PORT = Integer.valueOf(setting(app, "SOCKET_PORT", String.valueOf(getSocketPort(app))));
		// Defaults to the SOCKET_PORT just loaded, not to the parent's constant.
		SUPPORT_SOCKET_PORT = Integer.valueOf(setting(app, "SUPPORT_SOCKET_PORT", String.valueOf(SOCKET_PORT)));
	}

	/** salt of the request signs (SignUtil) */
	public static final String SIGN_SALT = "YOUR_SIGN_SALT";
	public static final String SPEECH_PARAMS = SPEADK_APP_ID;

	public static final int pageSize = PAGE_SIZE;
	/** sent as deviceType and clientType: Android */
	public static final Integer DEVICE_TYPE = 0;
	public static final int CLIENT_TYPE = 0;
	public static final Integer clientType = CLIENT_TYPE;

	/** commands named here rather than by their screens */
	public static final String patientuuid_get = "/fallIllMedical/findFallIllByUser.action";
	public static final String discuss_selectDiscussByPaperUuid = "/discuss/selectDiscussByPaperUuid.action";
	public static final String collect_insertCollect = "/collect/insertCollect.action";

	/** role codes: doctors 1-8 (1-4 approved, 5-7 applying), patients 10-15 */
	public static final int DOCTOR_ROLE_1 = 1, DOCTOR_ROLE_2 = 2, DOCTOR_ROLE_3 = 3, DOCTOR_ROLE_4 = 4,
			DOCTOR_ROLE_5 = 5, DOCTOR_ROLE_6 = 6, DOCTOR_ROLE_7 = 7, DOCTOR_ROLE_8 = 8;
	/**
	 * The same codes 1-7 under other names.
	 */
	public static final int DOCTOR_ROLE_FIRST = 1, DOCTOR_ROLE_SECOND = 2, DOCTOR_ROLE_THIRD = 3, DOCTOR_ROLE_FOURTH = 4,
			DOCTOR_ROLE_FIFTH = 5, DOCTOR_ROLE_SIXTH = 6, DOCTOR_ROLE_SEVENTH = 7;
	public static final int FIRST_DOCTOR_ROLE = 1, SECOND_DOCTOR_ROLE = 2, THIRD_DOCTOR_ROLE = 3, FOURTH_DOCTOR_ROLE = 4,
			FIFTH_DOCTOR_ROLE = 5, SIXTH_DOCTOR_ROLE = 6, SEVENTH_DOCTOR_ROLE = 7;
	public static final int DOCTOR_ROLE_APPROVED_FIRST = 1, DOCTOR_ROLE_APPROVED_SECOND = 2,
			DOCTOR_ROLE_APPROVED_THIRD = 3, DOCTOR_ROLE_APPROVED_FOURTH = 4;
	public static final int DOCTOR_APPLY_STATE_FIRST = 5, DOCTOR_APPLY_STATE_SECOND = 6, DOCTOR_APPLY_STATE_THIRD = 7;
	/**
	 * These share 5 and 6 with the apply-state codes above.
	 */
	public static final int APPLY_STATE_REVIEWING = 5, APPLY_STATE_ARCHIVING = 6;
	/**
	 * These reuse codes 1-3.
	 */
	public static final int ROLE_DOCTOR = 1, USER_ROLE_MANAGER_DOCTOR = 2, USER_ROLE_REGISTERED_NURSE = 3;
	public static final int PATIENT_ROLE_1 = 10, PATIENT_ROLE_2 = 11, PATIENT_ROLE_3 = 12, PATIENT_ROLE_4 = 13,
			PATIENT_ROLE_5 = 14, PATIENT_ROLE_6 = 15;
	/**
	 * These reuse the patient codes 10-12.
	 */
	public static final int PATIENT_ROLE_TYPE_TEN = 10, USER_ROLE_ASSISTANT = 11, ROLE_LOGIN_NAME_FIXED = 12;

	/** treatment stage of the feedback records */
	public static final int TREATMENT_STATE_FEEDBECK = 1;
	/** broadcast of the new condition counts, and the result that makes the history reload */
	public static final String ACTION_FINDCONDITION_COUNT = "com.zalsabex.askdr.FINDCONDITION_COUNT";
	/**
	 * Same value as Activity.RESULT_OK.
	 */
	public static final int RESULT_CODE_FINDCONDITION = Activity.RESULT_OK;

	/** article page: what the page asks for (Handler what) and the kind of comment sent */
	public static final int EventPraise = 1, EventStamp = 2;
	/**
	 * Separate from EventPraise and EventStamp: these are 0 and 1, those are 1 and 2.
	 */
	public static final Integer OrentificPraise = 0, OrentificStamp = 1;
	public static final String IS_HIDDEN_CALL = "is_hidden_call", JSON_INS = "json_ins";
	public static final int REQ_ONE = 1;

	/** Qiniu image styles */
	public static final String IMAGE_SUFFIX = QINIU_100X100_PARAMS, SUFFIX = QINIU_100X100_PARAMS,
			KEY_SUFFIX = QINIU_100X100_PARAMS, URL_SUFFIX = QINIU_100X100_PARAMS,
			PORTRAIT_SUFFIX = QINIU_100X100_PARAMS, HEAD_IMAGE_STYLE = QINIU_100X100_PARAMS,
			IMAGE_STYLE = QINIU_100X100_PARAMS, QINIU_IMAGE_SUFFIX = QINIU_100X100_PARAMS;
	/**
	 * All of these are the same 160x160 style.
	 */
	public static final String THUMB_SUFFIX = QINIU_160X160_PARAMS, THUMBNAIL_SUFFIX = QINIU_160X160_PARAMS,
			IMAGE_THUMB_SUFFIX = QINIU_160X160_PARAMS, IMAGE_SUFFIX_THUMB = QINIU_160X160_PARAMS,
			IMAGE_SUFFIX_SMALL = QINIU_160X160_PARAMS, THUMB_IMAGE_STYLE = QINIU_160X160_PARAMS,
			LIST_IMAGE_SUFFIX = QINIU_160X160_PARAMS;
	/**
	 * All of these are the same width style.
	 */
	public static final String LARGE_SUFFIX = IMAGE_STYLE_WIDTH, LARGE_IMAGE_SUFFIX = IMAGE_STYLE_WIDTH,
			IMAGE_BROWSE_SUFFIX = IMAGE_STYLE_WIDTH, IMAGE_SUFFIX_LARGE = IMAGE_STYLE_WIDTH,
			IMAGE_SUFFIX_FULL = IMAGE_STYLE_WIDTH;
	public static final String BANNER_IMAGE_SUFFIX = QINIU_640X320_PARAMS;

	/** address of an upload to the plan bucket (QiniuUploadUtil's), the key follows */
	public static final String UPLOAD_DOMAIN = getBucketUrl("askdrplan"), DOWNLOAD_URL_PREFIX = UPLOAD_DOMAIN;
	public static final String SHARE_IMAGE_URL = SHARE_QQ_ICON;

	/** under the external storage directory */
	public static final String SAVE_DIR = DOWN_APK, imageDir = DOWN_DIR;
	/** the share image, under "sdcard/" */
	public static final String SHARE_IMAGE_PATH = shareImageName, cacheFileName = shareImageName;

	private static String setting(Context app, String key, String defaultValue) {
		String value = SharedPrefUtil.getHttpIp(app, key);
		// A blank or whitespace-only setting falls back to the default; stored text is trimmed.
		return value == null || value.trim().length() == 0 ? defaultValue : value.trim();
	}

	/** the address of a Qiniu bucket, the file key follows (same as getBucketUrl) */
	public static String getBaseUrl(String bucket) {
		// These accessors all return getBucketUrl(bucket) unchanged.
		return getBucketUrl(bucket);
	}

	public static String bucketBaseUrl(String bucket) {
		return getBucketUrl(bucket);
	}

	public static String getBucketHost(String bucket) {
		return getBucketUrl(bucket);
	}

	public static String getImageDomain(String bucket) {
		return getBucketUrl(bucket);
	}

	public static String imagePrefix(String bucket) {
		return getBucketUrl(bucket);
	}

	public static String getUrlPrefix(String bucket) {
		return getBucketUrl(bucket);
	}

	public static String getUrlByKey(String bucket) {
		return getBucketUrl(bucket);
	}

	public static String getConfig(String bucket) {
		return getBucketUrl(bucket);
	}

	public static String resolve(String bucket) {
		return getBucketUrl(bucket);
	}
}
