/*
 * Acts as an uncaught-exception handler for the app. On a crash it first runs two Tinker patch
 * protections: one clears the patch after repeated crashes soon after start, and one tears Tinker
 * down on a specific IllegalAccessError. It then collects Build fields and app, user, network and
 * screen details, and appends a text log under the app's files directory in crashDir. It zips the
 * crash directory's "_catch" files into one archive, shows a toast from a new looper thread, waits
 * two seconds and exits the app. The static helpers let other code check for, zip or name crash
 * logs, and deviceInfo accumulates across crashes because it is an instance field.
 */
package com.zalsabex.askdr.common.http;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.data.AppConstants;
import com.zalsabex.askdr.common.util.ServiceApplyHelper;
import com.zalsabex.base.utils.AppUtils;
import com.zalsabex.base.utils.DateUtils;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.NetUtils;
import com.zalsabex.base.utils.QEncodeUtil;
import com.zalsabex.base.utils.SPUtils;
import com.zalsabex.base.utils.ScreenUtils;
import com.zalsabex.base.utils.ZipUtils;
import com.tencent.tinker.lib.tinker.TinkerApplicationHelper;
import com.tencent.tinker.loader.app.ApplicationLike;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;
import tinker.sample.android.patch.TinkerPatchManager;
import tinker.sample.android.manager.SampleTinkerManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 全局未捕获异常处理：保存崩溃日志并退出程序
 *
 */
@SuppressWarnings("ALL")
public class CrashHandler implements Thread.UncaughtExceptionHandler {


    //程序的Context对象
    private Application application = BaseApplication.getInstance();
    // 用来存储设备信息和异常信息
    private Map<String, String> deviceInfo = new HashMap<String, String>();
    // 用于格式化日期,作为日志文件名的一部分
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    // 系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    /**
     * Filled by saveCrashLog from PackageInfo, with "null" written when the package has no version
     * name.
     */
    private String versionName;


    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        // The order matters: both Tinker checks run before logging, and the pre-verified check may
        // exit the app itself before any log is written.
        L.i("uncaughtException");

        //如果启动后很快崩溃,清除补丁
        checkFastCrash();
        verifyTinkerCrash(ex);


        // handleCrash returns false only for a null throwable, so the default handler is reached
        // only then. If no default handler exists, the exit path below runs anyway.
        if (!handleCrash(ex) && defaultHandler != null) {
            // 如果用户没有处理则让系统默认的异常处理器来处理
            defaultHandler.uncaughtException(thread, ex);
        } else {
            // 如果自己处理了异常，则不会弹出错误对话框，此时需要手动退出
            try {
                // Gives the toast thread time to show its message before the process exits.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                L.i("error : " + e);
            }

            BaseApplication.exitClient(application);// 程序退出
        }
    }

    private boolean handleCrash(Throwable ex) {

        if (ex == null) {
            return false;
        }

        // putAll merges into the field, so keys from an earlier call stay and are overwritten by
        // newer values.
        Map<String, String> infoMap = collectDeviceInfo(application);//获取基本参数
        deviceInfo.putAll(infoMap);

        // 保存日志文件
        saveCrashLog(ex);
        // Looper.prepare lets Toast run on this fresh thread, because the crashing thread may have
        // no looper. Looper.loop never returns, so the thread lives until the app exits.
        new Thread() {

            @Override
            public void run() {

                Looper.prepare();
                Toast.makeText(application.getApplicationContext(),
                        "\u5f88\u62b1\u6b49,\u7a0b\u5e8f\u51fa\u73b0\u5f02\u5e38,\u5373\u5c06\u9000\u51fa.", Toast.LENGTH_SHORT).
                        show();
                Looper.loop();
            }
        }.start();

        return true;
    }


    public static String buildLogFileName(Context context) {

        // Builds a name such as "_catch_" + OS title and name + "_" + version + "_" +
        // yyMMddHHmmss. The "_catch" prefix is what hasCrashLogs and zipCrashLogs look for.
        String osName = AppUtils.getOsTitleName() + AppUtils
                .getOsName();
        String versionName = AppUtils.getVersionName(context);
        String zipFileNameEndIndex = DateUtils.getDayOfCurrent("yyMMddHHmmss");
        String zipFileName = "_catch_" + osName + "_" + versionName + "_" +
                zipFileNameEndIndex;

        return zipFileName;
    }

    /**
     * 保存异常日志文件
     */
    private String saveCrashLog(Throwable ex) {

        // This timestamp has second resolution and names both the directory and the file, so two
        // crashes in the same second append to one file.
        String time = dateFormat.format(new Date());
        String currData = DateUtils.getCurrentDate();
        StringBuffer sb = new StringBuffer();
        StringBuffer sbResult = new StringBuffer();
        sb.append("---------").append(currData).append("------------------------------")
                .append("\n");

        try {
            PackageManager pm = application.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(application.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                sb.append("versionName=" + versionName + "\n");
                sb.append("versionCode=" + versionCode + "\n");
                String tid = ServiceApplyHelper.getUserTid();
                // The user tid is written base64-encoded under the key temp1. The
                // UnsupportedEncodingException required by getBytes("utf-8") is caught below and
                // ignored.
                String tempTid = QEncodeUtil.base64Encode(tid.getBytes("utf-8"));


                sb.append("temp1=" + tempTid + "\n");
                String netWorkName = NetUtils.getNetworkTypeName(application);
                sb.append("NetWorkName=" + netWorkName + "\n");
                int screenWidth = ScreenUtils.getScreenWidth(application);
                int screenHeight = ScreenUtils.getScreenHeight(application);
                sb.append("ScreenSize=" + screenWidth + "*" + screenHeight + "\n");
                String deveiceID = AppUtils.getMyUUID(application);
                sb.append("deveiceID=" + deveiceID + "\n");

                sb.append("host=" + AppConstants.getHost(application) + "\n");


            }
        } catch (PackageManager.NameNotFoundException e) {
            L.e("an error occured when collect package info" + e);
        } catch (UnsupportedEncodingException e) {
            // utf-8 始终可用
        }


        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        // Prints the full trace, then walks getCause() and prints each cause in turn, so the log
        // holds every level of the chain.
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();

        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        sb.append(result);
        sb.append("\n\n\n");
        String fileName;

        try {
            fileName = "temp-" + time + ".txt";
            // 保存文件
            if (android.os.Environment.getExternalStorageState()
                    .equals(android.os.Environment.MEDIA_MOUNTED)) {

                String filesPath = application.getFilesDir().getAbsolutePath();
                String path = filesPath + AppConstants.crashDir + "/" + time;
                File dir = new File(path);

                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(path, fileName);
                // deviceInfo is only prepended when the file is new, so a later append to an
                // existing file adds just the header and the trace.
                if (!file.exists()) {
                    file.createNewFile();

                    Iterator<Map.Entry<String, String>> iterator = deviceInfo.entrySet()
                            .iterator();

                    while (iterator.hasNext()) {
                        Map.Entry<String, String> entry = iterator.next();
                        String key = entry.getKey();
                        String value = entry.getValue();
                        sbResult.append(key + "=" + value + "\n");
                    }
                }

                sbResult.append(sb);
                // 将错误信息写入文件中
                FileOutputStream fos = new FileOutputStream(file, true);
                fos.write(sbResult.toString().getBytes());
                fos.close();

                // Zipping happens only after a successful write while external storage is mounted.
                // Any failure in either step makes this method return null.
                zipCrashLogs(application);

            }

        } catch (Exception e) {
            // Any failure in creating, writing or zipping makes the method return null.
            // handleCrash ignores the return value.
            L.e("an error occured while writing file...");
            fileName = null;
        }
        return fileName;
    }


    public static boolean hasCrashLogs() {

        // Looks only at the top level of crashDir: per-timestamp log directories fail isFile, and
        // only "_catch" files such as archives count.
        boolean isExists = false;
        if (android.os.Environment.getExternalStorageState()
                .equals(android.os.Environment.MEDIA_MOUNTED)) {
            String filesPath = BaseApplication.getInstance().getFilesDir().getAbsolutePath();
            String zipPath = filesPath + AppConstants.crashDir;
            File dir = new File(zipPath);
            if (dir.exists()) {
                File[] dirs = dir.listFiles();
                if (dirs != null) {

                    for (int i = 0; i < dirs.length; i++) {
                        File dirItem = dirs[i];
                        if (dirItem.isFile() && dirItem.getName().startsWith("_catch")) {
                            isExists = true;
                            break;
                        }
                    }
                }
            }
        }

        return isExists;
    }


    public static void zipCrashLogs(Context context) throws IOException {

        if (android.os.Environment.getExternalStorageState()
                .equals(android.os.Environment.MEDIA_MOUNTED)) {
            String filesPath = context.getFilesDir().getAbsolutePath();
            String zipPath = filesPath + AppConstants.crashDir;
            // A fresh name is used only when no "_catch" file exists yet. Otherwise the first one
            // found is reused, so the logs are rezipped into the same archive.
            String zipFileName = buildLogFileName(context);

            File dir = new File(zipPath);
            if (dir.exists()) {
                File[] dirs = dir.listFiles();
                if (dirs != null) {

                    for (int i = 0; i < dirs.length; i++) {
                        File dirItem = dirs[i];
                        if (dirItem.isFile() && dirItem.getName().startsWith("_catch")) {

                            zipFileName = dirItem.getName();
                            break;
                        }
                    }
                }
            }

            File zipFile = new File(zipPath, zipFileName);
            if (!zipFile.exists()) {
                zipFile.createNewFile();
            }

            // filelist is a static list in ZipUtils, and it is cleared before refreshFileList
            // builds the set of files to zip.
            ZipUtils.filelist.clear();
            ArrayList<File> files =
                    ZipUtils.refreshFileList(zipPath, "_catch");
            ZipUtils.zipFiles(files, zipFile);

        }
    }

    /**
     * 收集设备参数信息
     */
    public static Map<String, String> collectDeviceInfo(Context ctx) {

        Map<String, String> infos = new HashMap<String, String>();

        String osName = AppUtils.getOsTitleName() + "_" + AppUtils
                .getOsName();
        String osVersion = AppUtils.getOsVersion();

        // Reads each declared field of Build reflectively with get(null), so only static fields
        // succeed. A non-static field or a null value throws, is logged and is skipped.
        Field[] fields = Build.class.getDeclaredFields();

        for (Field field : fields) {
            try {
                field.setAccessible(true);
                infos.put(field.getName(), field.get(null).toString());
                // OsVersion and OsName are written only after a field read succeeds, so they are
                // missing if every Build field fails.
                infos.put("OsVersion", osVersion);
                infos.put("OsName", osName);

                L.d(field.getName() + " : " + field.get(null));
            } catch (Exception e) {
                L.e("an error occured when collect crash inf" + e);
            }
        }

        return infos;
    }


    private void verifyTinkerCrash(Throwable ex) {

        L.i("tinkerPreVerifiedCrashHandler--->" + ex.getMessage());
        //verify
        boolean isXposed = false;

        Throwable throwable = ex;

        // Walks the cause chain. isXposed is never set to true, so the Tinker checks and the
        // message test run at every level.
        while (throwable != null) {

            L.i("tinkerPreVerifiedCrashHandler--->1");

            if (!isXposed) {


                ApplicationLike applicationLike = SampleTinkerManager.getApplicationLike();

                // Returns without any action when Tinker has no application or is disabled,
                // leaving the crash to the normal path.
                if (applicationLike == null || applicationLike.getApplication() == null) {
                    L.i("tinkerPreVerifiedCrashHandler--->3");


                    return;
                }

                //only catch when tinker is enable
                if (!TinkerApplicationHelper.isTinkerEnableAll(applicationLike)) {
                    L.i("tinkerPreVerifiedCrashHandler--->4");

                    return;
                }
                boolean isCausedByXposed = false;
                if (throwable instanceof IllegalAccessError) {

                    if (throwable.getMessage().contains(
                            "Class ref in pre-verified class resolved to unexpected implementation")) {
                        L.i("tinkerPreVerifiedCrashHandler--->5");

                        isCausedByXposed = true;
                    }
                }

                if (isCausedByXposed) {
                    // Stores "sp34" as "false", kills the other processes, cleans the patch,
                    // disables Tinker in shared preferences and exits the app.
                    SPUtils.put(applicationLike.getApplication(), "sp34", "false");
                    L.i("tinkerPreVerifiedCrashHandler--->6");

                    TinkerPatchManager.cleanTinker();
                    L.e("have xposed: just clean tinker");

                    ShareTinkerInternals.killAllOtherProcess(applicationLike.getApplication());
                    TinkerApplicationHelper.cleanPatch(applicationLike);
                    ShareTinkerInternals.setTinkerDisableWithSharedPreferences(applicationLike.getApplication());
                    BaseApplication.exitClient(applicationLike.getApplication());
                    return;
                }
                L.i("tinkerPreVerifiedCrashHandler--->7");
            }

            throwable = throwable.getCause();

        }
    }

    /**
     * if the app crashes 3 times within 10 seconds of starting, we will try to clean patch!
     */
    private boolean checkFastCrash() {

        // Counts crashes that happen within 10 seconds of application start, keyed by the current
        // patch version. Returns true when the patch is cleaned, but the caller ignores the
        // result.
        ApplicationLike applicationLike = SampleTinkerManager.getApplicationLike();
        L.i("tinkerFastCrashProtect");
        if (applicationLike == null || applicationLike.getApplication() == null) {

            L.i("tinkerFastCrashProtect--null");
            return false;
        }
        //only catch when tinker is enable
        if (!TinkerApplicationHelper.isTinkerEnableAll(applicationLike)) {
            L.i("tinkerFastCrashProtect--2");
            return false;
        }

        long elapsedTime = SystemClock.elapsedRealtime() - applicationLike.getApplicationStartElapsedTime();


        // The crash time is the elapsed realtime since start, so crashes after 10 seconds leave
        // the stored count unchanged.
        if (elapsedTime < 1000 * 10) {

            String currentVersion = TinkerApplicationHelper.getCurrentVersion(applicationLike);
            if (ShareTinkerInternals.isNullOrNil(currentVersion)) {

                return false;
            }
            SharedPreferences sp = applicationLike.getApplication().getSharedPreferences(
                    "tinker_share_config", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);

            // The count is per patch version: a stored 1 becomes 2 and is saved, and the next
            // early crash reaches 3, cleans the patch and does not save the count.
            int crashCount = sp.getInt(currentVersion, 0) + 1;

            if (crashCount >= 3) {
                TinkerPatchManager.cleanPatch();
                TinkerApplicationHelper.cleanPatch(applicationLike);
                L.e("tinker has fast crash more than %d, we just clean patch!" + crashCount);

                return true;
            } else {
                //update crash count
                sp.edit().putInt(currentVersion, crashCount).commit();
                L.e("tinker has fast crash %d times" + crashCount);

            }
        }
        return false;
    }
}
