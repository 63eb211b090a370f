package com.zalsabex.askdr.common.data;

import android.content.Context;
import android.net.Uri;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.base.utils.SPUtils;
import com.zalsabex.base.utils.StringUtils;

/**
 * Run-time settings of the app. The server addresses come from the host config that
 * WelcomeActivity.requestHostConfig stores in SharedPreferences (SPUtils):
 * <pre>
 * sp21       root_domain        getRootDomain
 * sp22       base_url           getBaseUrl (also getHost, getHostUrl, getZhaoUrl)
 * sp23       socket_ip          getSocketIp
 * sp24       socket_port        getSocketPort
 * sp25       artile_url         getTestUrl (article API, urlType "YLTX_TEST" / "URL_344")
 * sp29       medicalrecord_url  getHairongUrl (visit-process API, urlType "HAIRONG" / "URL_Hairong_*")
 * ps_gateway api_gateway        read directly by common.base.ApiClient
 * </pre>
 * Until a value is stored (or when it is empty) the base URL and the socket host come from the
 * resources http_base_url_default and socket_ip_default (this machine), the socket port from
 * {@link Constants}; the article and visit-process APIs fall back to the base URL. Keys, channels and Qiniu
 * addresses are shared with {@link Constants}; a Qiniu bucket's files are at getServerRoot + "qiniu/bucket/".
 */
public class AppConstants extends Constants {

    public static final String SP_ROOT_DOMAIN = "sp21";
    public static final String SP_BASE_URL = "sp22";
    public static final String SP_SOCKET_IP = "sp23";
    public static final String SP_SOCKET_PORT = "sp24";
    public static final String SP_ARTICLE_URL = "sp25";
    public static final String SP_MEDICAL_RECORD_URL = "sp29";

    /** Keys of the logged-in session, set after login */
    public static String loginSecretKey = "";
    public static String loginSignKey = "";

    /** Server time of the last API response (ms) */
    public static long systemTime;

    /** Secret sent as cookie to article pages when nobody is logged in */
    public static final String SECRET_KEY = LOCAL_ENCRYPT_KEY;

    /** iFlytek speech app id */
    public static final String SPEECH_APP_ID = SPEADK_APP_ID;

    /** UnionPay mode: "00" production, "01" test */
    public static final String serverMode = "00";

    /** tid of the fixed "ungrouped" patient group (patients not in one of the doctor's groups) */
    public static final String ungroupedTid = "6597d762-88e0-11e5-bbc3-a0481c7bd73c";
    /** the ungrouped group is left out where patients are moved or collected by group */
    public static final String EXCLUDED_GROUP_TID = ungroupedTid;
    /** the default group, shown as "未分组" in the patient label list */
    public static final String DEFAULT_GROUP_TID = ungroupedTid;

    /** Qiniu image styles appended to an image URL */
    public static final String IMAGE_STYLE_DEFAULT = "?imageView2/1/w/200/h/200";
    public static final String IMAGE_STYLE_WIDTH = "?imageView2/2/w/800";
    public static final String SQUARE_IMAGE_SUFFIX = QINIU_160X160_PARAMS;
    public static final String IMAGE_URL_SUFFIX = QINIU_80X80_PARAMS;
    public static final String imageSuffix = QINIU_100X100_PARAMS;
    public static final String thumbnailSize = QINIU_160X160_PARAMS;
    public static final String COVER_IMAGE_SIZE = QINIU_160X160_PARAMS;

    /** Directories under the external storage directory; crashDir is under the app's files directory */
    public static final String ROOT_DIR = "AskDr/imagecache/";
    public static final String crashDir = "/AskDr/crash";
    public static final String CRASH_ZIP_PATH = crashDir;
    public static final String PATCH_DOWNLOAD_DIR = "AskDr/patch";
    public static final String PATCH_UNZIP_DIR = "AskDr/patch/unzip";
    public static final String storageSubDir = "/AskDr/faq";
    public static final String AUDIO_DIR = "/AskDr/audio";
    /** temporary share image, relative to "sdcard/" */
    public static final String shareImageName = DOWN_SCREEN_DIR;

    /** Address of the customer-service welcome text; set by init() from the base URL */
    public static String WELCOME_URL = "";

    /**
     * Called once when the app starts (WelcomeActivity): clears the session keys of an earlier run
     * and derives the addresses that depend on the stored host config.
     */
    public static void init() {
        loginSecretKey = "";
        loginSignKey = "";
        BaseApplication app = BaseApplication.getInstance();
        if (app != null) {
            WELCOME_URL = getBaseUrl(app) + "common/welcome";
        }
    }

    private static String getStored(Context context, String key, String defaultValue) {
        Object value = SPUtils.get(context, key, "");
        if (value == null || StringUtils.isEmpty(value.toString())) {
            return defaultValue;
        }
        return value.toString().trim();
    }

    /** ROP API base URL (sp22) */
    public static String getBaseUrl(Context context) {
        return getStored(context, SP_BASE_URL, context.getString(R.string.http_base_url_default));
    }

    /** Article ("yltx") API base URL (sp25), else the base URL */
    public static String getTestUrl(Context context) {
        return getStored(context, SP_ARTICLE_URL, getBaseUrl(context));
    }

    /** Visit-process (medical record) API base URL (sp29), else the base URL */
    public static String getHairongUrl(Context context) {
        return getStored(context, SP_MEDICAL_RECORD_URL, getBaseUrl(context));
    }

    /** Base URL for urlType "ZHAO": the base URL */
    public static String getZhaoUrl(Context context) {
        return getBaseUrl(context);
    }

    /** Server the app talks to: the base URL */
    public static String getHost(Context context) {
        return getBaseUrl(context);
    }

    /** Server the app talks to: the base URL */
    public static String getHostUrl(Context context) {
        return getBaseUrl(context);
    }

    /** Cookie domain of the web pages (sp21), else the host of the base URL */
    public static String getRootDomain(Context context) {
        String host = Uri.parse(getBaseUrl(context)).getHost();
        return getStored(context, SP_ROOT_DOMAIN, host == null ? "" : host);
    }

    /** Scheme, host and port of the base URL with "/": where the server keeps files and pages */
    public static String getServerRoot(Context context) {
        Uri base = Uri.parse(getBaseUrl(context));
        return base.getScheme() + "://" + base.getEncodedAuthority() + "/";
    }

    /** Where the server takes Qiniu form uploads: getServerRoot + "qiniu/" without the scheme (the SDK adds it by useHttps) */
    public static String getUploadHost(Context context) {
        return Uri.parse(getBaseUrl(context)).getEncodedAuthority() + "/qiniu/";
    }

    /** Push socket host (sp23) */
    public static String getSocketIp(Context context) {
        return getStored(context, SP_SOCKET_IP, context.getString(R.string.socket_ip_default));
    }

    /** Push socket port (sp24); the default port when missing or not a number */
    public static Integer getSocketPort(Context context) {
        return StringUtils.convertToInt(getStored(context, SP_SOCKET_PORT, ""), SOCKET_PORT);
    }

    /** Channel code sent to the server, from the Umeng channel of the build */
    public static String getChannelCode(Context context) {
        return getChannelCodeByMarket(context);
    }

    /** URL prefix of a Qiniu bucket; the file key follows it */
    public static String getBucketUrl(String bucket) {
        return getQiniuUrl(bucket);
    }

    /** Same as getBucketUrl */
    public static String getUrl(String bucket) {
        return getBucketUrl(bucket);
    }

    /** Same as getBucketUrl */
    public static String getImageHost(String bucket) {
        return getBucketUrl(bucket);
    }

    /** Same as getBucketUrl */
    public static String getFileServerUrl(String bucket) {
        return getBucketUrl(bucket);
    }

    /** Same as getBucketUrl */
    public static String getImageBaseUrl(String bucket) {
        return getBucketUrl(bucket);
    }

    /** Same as getBucketUrl */
    public static String buildQiniuUrl(String bucket) {
        return getBucketUrl(bucket);
    }

    /** Same as getBucketUrl */
    public static String getImageUrlPrefix(String bucket) {
        return getBucketUrl(bucket);
    }
}
