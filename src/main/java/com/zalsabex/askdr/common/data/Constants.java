/*
 * Gathers the app's fixed settings in one place: server and socket addresses, list page size,
 * image-resize query suffixes, storage bucket names, request parameters, share ids and local
 * download folders. A static initializer fills channelCodeMap once, when the class loads, and
 * getChannelCodeByMarket reads that map to turn the app's distribution channel into a numeric
 * code. getQiniuUrl builds a storage address from the server root of the running BaseApplication,
 * so the application instance must exist before it is called. Several fields are static but not
 * final, so any caller can reassign them and every later reader sees the new value.
 */
package com.zalsabex.askdr.common.data;

import android.content.Context;

import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.base.utils.AppUtils;
import com.zalsabex.base.utils.StringUtils;

import java.util.HashMap;

public class Constants {

    /**
     * Both addresses end with a slash, so relative paths can be appended directly.
     */
    public final static String BASE_URL="http://api.medapp.example:8023/rop/";
    public final static String NET_INDEX="http://art.medapp.example/index.php/a/";
    /**
     * Number of items requested per page in paged lists.
     */
    public final static int PAGE_SIZE = 15;

    public static String SPEADK_APP_ID = "appid=YOUR_SPEECH_APP_ID";

    /**
     * Each suffix is appended to an image URL to request a resized copy, with the width and height
     * given in its path; for example, QINIU_80X80_PARAMS asks for 80 by 80.
     */
    public static String QINIU_80X80_PARAMS = "?imageView2/2/w/80/h/80";
    public static String QINIU_100X100_PARAMS = "?imageView2/2/w/100/h/100";
    public static String QINIU_160X160_PARAMS = "?imageView2/2/w/160/h/160";

    public static String QINIU_60X60_PARAMS = "?imageView2/2/w/60/h/60";
    public static String QINIU_640X320_PARAMS = "?imageView2/2/w/640/h/320";
    public static String QINIU_500X500_PARAMS = "?imageView2/2/w/500/h/500";

    /**
     * Storage bucket names, meant to be passed as bucketName to getQiniuUrl.
     */
    public final static class Bucket {
        public final static String DOCTOR_PLAN = "askdrzj";
        public final static String TASK_PLAN = "askdrhistory";
        public final static String USER_PLAN = "askdrportrait";
        public final static String CHAT_PLAN = "askdrchat";
    }

    /**
     * Every name is built from ASKDR_INDEX, so ASKDR_CERT equals "ASKDR_CERT" and changing the
     * prefix renames all of them.
     */
    public final static class BucketCustome {
        public final static String ASKDR_INDEX = "ASKDR_";
        public final static String ASKDR_CERT = ASKDR_INDEX + "CERT";
        public final static String ASKDR_DR_PT = ASKDR_INDEX + "DR_PT";
        public final static String ASKDR_DR_QR = ASKDR_INDEX + "DR_QR";
        public final static String ASKDR_GP_QR = ASKDR_INDEX + "GP_QR";
        public final static String ASKDR_PLAN = ASKDR_INDEX + "PLAN";
        public final static String ASKDR_PT_MD = ASKDR_INDEX + "PT_MD";
        public final static String ASKDR_U_GP = ASKDR_INDEX + "U_GP";
        public final static String ASKDR_U_IMG = ASKDR_INDEX + "U_IMG";
    }

    /**
     * 获取七牛服务器域名
     *
     * @param bucketName
     * @return
     */
    public static String getQiniuUrl(String bucketName) {
        // The root is joined to "qiniu" with nothing between them, so the result has a separator
        // there only if the root ends with one; with root "R/" and bucket "askdrchat" the result
        // is "R/qiniu/askdrchat/".
        return String.format("%sqiniu/%s/",
                new Object[]{AppConstants.getServerRoot(BaseApplication.getInstance()), bucketName});
    }

    /**
     * These flags are final, so their values cannot be changed while the app runs.
     */
    public static final boolean IS_PRINT_LOG = true;
    public static final boolean IS_PRINT_SQL = true;


    public static final String BANK_CODE = "00";

    //----------------各渠道标识------------------------
    public static HashMap<String, String> channelCodeMap = new HashMap<String, String>();

    static {
        // Keys are matched exactly, including case, so a channel id "uc" would not find the "UC"
        // entry. Each store key maps to a four-digit code, and the codes are not put in ascending
        // order.
        channelCodeMap.put("askdr", "0003");
        channelCodeMap.put("anzhuo", "0004");
        channelCodeMap.put("anzhi", "0005");
        channelCodeMap.put("baidu", "0006");
        channelCodeMap.put("i360", "0007");
        channelCodeMap.put("wandoujia", "0008");
        channelCodeMap.put("i91", "0009");
        channelCodeMap.put("yyb", "0010");
        channelCodeMap.put("taobaoshoujizhushou", "0020");
        channelCodeMap.put("xiaomishichang", "0021");
        channelCodeMap.put("kekeshichang", "0022");
        channelCodeMap.put("meizu", "0025");
        channelCodeMap.put("leshangdian", "0026");
        channelCodeMap.put("UC", "0028");
        channelCodeMap.put("jifeng", "0029");
        channelCodeMap.put("Nduoshichang", "0031");
        channelCodeMap.put("youyi", "0033");
        channelCodeMap.put("zhongguoyidongMM", "0034");
        channelCodeMap.put("zhongguoliantongwoshangcheng", "0035");
        channelCodeMap.put("PCHOME", "0038");
        channelCodeMap.put("sougoushichang", "0040");
        channelCodeMap.put("anzhuozaixian", "0041");
        channelCodeMap.put("anzhuoshangdian", "0042");
        channelCodeMap.put("wangyiyingyongzhongxin", "0043");
        channelCodeMap.put("mumayi", "0032");
        channelCodeMap.put("zhongguancun", "0044");
        channelCodeMap.put("ali", "0039");
        channelCodeMap.put("kuchuan", "0037");
        channelCodeMap.put("yingyonghui", "0030");
        channelCodeMap.put("zhongguodianxintianyikongjian", "0036");
        channelCodeMap.put("zhihuiyun", "0027");
        // Each internal channel maps to itself, so its code is the same text as its channel id.
        channelCodeMap.put("inner0001","inner0001");
        channelCodeMap.put("inner0002","inner0002");
        channelCodeMap.put("inner0003","inner0003");
        channelCodeMap.put("inner0004","inner0004");
        channelCodeMap.put("inner0005","inner0005");
        channelCodeMap.put("inner0006","inner0006");
        channelCodeMap.put("inner0007","inner0007");
        channelCodeMap.put("inner0008","inner0008");
        channelCodeMap.put("inner0009","inner0009");
        channelCodeMap.put("inner0010","inner0010");
        channelCodeMap.put("inner0011","inner0011");
        channelCodeMap.put("inner0012","inner0012");
        channelCodeMap.put("inner0013","inner0013");
        channelCodeMap.put("inner0014","inner0014");
        channelCodeMap.put("inner0015","inner0015");
        channelCodeMap.put("inner0016","inner0016");
        channelCodeMap.put("inner0017","inner0017");
        channelCodeMap.put("inner0018","inner0018");
        channelCodeMap.put("inner0019","inner0019");
        channelCodeMap.put("inner0020","inner0020");

    }

    /**
     * 根据UMeng的ChannelId ,取自己定义的渠道 ID
     *
     * @param context
     * @return
     */
    public static String getChannelCodeByMarket(Context context) {
        // The channel id is read from the app through AppUtils on every call; the result is not
        // cached here.
        String umChannel = AppUtils.getUMengChannelId(context);
        String channelCode;
        // With no channel id, the method uses "0003", the same code that the "askdr" entry gives.
        if (StringUtils.isEmpty(umChannel)) {
            //aksdr 渠道标识
            channelCode = "0003";
        } else {
            channelCode = channelCodeMap.get(umChannel);
            // HashMap.get returns null for a channel that is not in the map; this branch applies
            // the same "0003" default whenever the code it found counts as empty.
            if (StringUtils.isEmpty(channelCode)) {
                channelCode = "0003";
            }
        }
        return channelCode;
    }

    /**
     * These key fields are not final, so they can be assigned after the class loads, and readers
     * get whatever value was stored last.
     */
    public static String commonSignKey = "";
    public static String commonSecretKey = "";

    public static String secSignKey = "";
    public static String secSecretKey = "";

    public static final String LOCAL_ENCRYPT_KEY = "YOUR_16_CHAR_KEY";

    /**
     * appId is not final, unlike the request fields below it, so it can be changed at runtime.
     */
    public static String appId = "00001";//系统识别码

    /**
     * The method name is fixed to the user-login call, so requests that read this field always
     * name that method.
     */
    public final static String method = "ucenter.user.login";

    public final static String deviceType = "0";//设备类型(使用“0”这个参数)

    public final static String v = "v300";//版本号

    public final static String locale = "zh_CN";//中文

    public final static String format = "json";//返回类型json

    /**
     * The flag is the text "true", not a boolean, so it is sent as a string parameter like the
     * fields above it.
     */
    public final static String is_encript = "true";//是否加密传输


    /**
     * Host and port are used as a pair for the socket connection, separately from the HTTP
     * addresses.
     */
    public static final String SOCKET_IP = "api.medapp.example";
    public static final int SOCKET_PORT = 10086;

    /************************************************************************
     *******************************社交分享**********************************
     ************************************************************************/
    public final static String QQ_APP_ID = "YOUR_QQ_APP_ID";
    /**
     * App ids used when registering with the QQ and WeChat share services.
     */
    public final static String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";


// sinawebo

    /**
     * 当前 DEMO 应用的回调页，第三方应用可以使用自己的回调页。
     * <p/>
     * <p>
     * 注：关于授权回调页对移动客户端应用来说对用户是不可见的，所以定义为何种形式都将不影响， <br>
     * 但是没有定义将无法使用 SDK 认证登录。 建议使用默认回调页：https://api.weibo.com/oauth2/default.html
     * </p>'
     */
    public final static String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";

    /**
     * Scope 是 OAuth2.0 授权机制中 authorize 接口的一个参数。通过 Scope，平台将开放更多的微博
     * 核心功能给开发者，同时也加强用户隐私保护，提升了用户体验，用户在新 OAuth2.0 授权页中有权利 选择赋予应用的功能。
     * <p/>
     * <p>
     * 我们通过新浪微博开放平台-->管理中心-->我的应用-->接口管理处，能看到我们目前已有哪些接口的 使用权限，高级权限需要进行申请。
     * <p/>
     * <p>
     * 目前 Scope 支持传入多个 Scope 权限，用逗号分隔。
     * <p/>
     * <p>
     * 有关哪些 OpenAPI 需要权限申请，请查看：http://open.weibo.com/wiki/
     * %E5%BE%AE%E5%8D%9AAPI
     * <p/>
     * 关于 Scope 概念及注意事项，请查看：http://open.weibo.com/wiki/Scope
     * </p>
     */
    public final static String SCOPE = "" + "email," + "direct_messages_read," + "direct_messages_write,"
            + "friendships_groups_read," + "friendships_groups_write," + "statuses_to_me_read,"
            + "follow_app_official_microblog," + "invitation_write";

    /**
     * sina/webo appKey
     */
    public final static String SINA_APP_KEY = "YOUR_SINA_APP_KEY";

    /****************************************************************************
     * 本地下载地址
     ****************************************************************************/
    public static String DOWN_SCREEN_DIR = "/AskDr/screenimage";
    /**
     * Folder paths begin with a slash; only DOWN_APK ends with one, so a file name can be appended
     * to it directly, while the other two need a separator added.
     */
    public static String DOWN_DIR = "/AskDr/image";
    public static String DOWN_APK = "/AskDr/apk/";

    /**
     * QQ分享图片
     */
    public static String SHARE_QQ_ICON = "http://medapp.example/imgs/ic_launcher.png";
}
