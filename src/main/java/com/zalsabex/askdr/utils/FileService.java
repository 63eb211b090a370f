/*
 * Static file helpers that share no state. changeFile walks a file or directory tree and renames
 * release APKs using a channel table read from channelConfig.properties. saveBitmapToSDCard writes
 * a bitmap into the image folder on external storage, calling createDir first to build each
 * missing folder of that path.
 */
package com.zalsabex.askdr.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.zalsabex.askdr.constant.AppConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;

public class FileService {

    private Context context;

    public FileService(Context context){
        this.context = context;
    }

    private final static String TAG = "FileService";
    /**
     * Prefix of every APK name that changeFile produces.
     */
    static String workname = "AskDrV2.3.1";
    public static void changeFile(File file) throws IOException {
        Properties prop = new Properties();
        // channelConfig.properties is looked up through the thread's context class loader and read
        // again on every call, including each recursive call for a directory entry.
        InputStream assetsLocalization = new FileInputStream(new File(Thread
                .currentThread().getContextClassLoader()
                .getResource("./channelConfig.properties").getPath()));
        prop.load(assetsLocalization);

        if (file.isFile()) {
            // The timestamp is to the minute, and is taken once per file so every matching key
            // uses the same value.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
            String datastr = sdf.format(new Date());
            System.out.println(file.getName() + "/" + datastr);
            Iterator<?> its = prop.keySet().iterator();
            while (its.hasNext()) {
                String keys = its.next().toString(); // 渠道
                String values = prop.getProperty(keys); // 渠道号
                // Matching is by substring. For example, key "cn1" with value "7" matches
                // "app-cn1-release.apk" and renames it to
                // parent\AskDrV2.3.1_cn1_7_<timestamp>.apk.
                if (file.getName().toString()
                        .contains(keys + "-release.apk")) {
                    String fileNewName = file.getParent() + "\\" + workname
                            + "_" + keys + "_" + values + "_" + datastr + ".apk";

                    file.renameTo(new File(fileNewName));
                    System.out.println("成功--" + fileNewName);
                }
            }
        } else {
            // 如果是文件夹，递归查找
            File[] f = file.listFiles();
            for (File f1 : f) {
                changeFile(f1);
            }
            String path = file.getPath();
            File fff = new File(path);
            boolean flag = fff.renameTo(new File(path));
        }
    }


    /**
     * 创建文件夹
     *
     * @param dir
     * @return
     */
    public static boolean createDir(String dir) {

        if (!new File(dir).exists()) {
            // Example: "/sdcard/img" splits into "", "sdcard", "img". That gives the prefixes "/",
            // "//sdcard" (File collapses the double slash) and "//sdcard/img", and mkdir is called
            // for each one that is absent. Every prefix starts with "/", so a relative path is
            // built from the root.
            String[] dirArr = dir.split("/");
            StringBuffer sbDir = new StringBuffer();
            for (int i = 0; i < dirArr.length; i++) {
                sbDir.append("/").append(dirArr[i]);
                File file = new File(sbDir.toString());
                if (!file.exists()) {
                    // Returns false at the first folder mkdir cannot create; folders made before
                    // it stay.
                    if (!file.mkdir()) {
                        return false;
                    }
                }
            }
        }

        return true;
    }
    /**
     * @param fileName
     *            File name
     *
     * */
    public static String saveBitmapToSDCard(String fileName, Bitmap bitmap, boolean IsJPEG) {

        // yes sdcard exist
        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {
            // The target folder is the external storage root plus AppConstants.imageDir. When
            // storage is not mounted, null is returned.
            String tmpPath = Environment.getExternalStorageDirectory()
                    + AppConstants.imageDir;
            // A failed createDir is only logged, and the write below is still attempted.
            if (createDir(tmpPath) == false) {
                Log.e(TAG, "创建文件夹失败!");
            }

            String strpath = null;
            FileOutputStream fos = null;
            try {
                File saveFile = new File(tmpPath, fileName);
                // strpath is set before the stream opens, so the path is returned even when
                // opening or compressing fails; only the log records that failure.
                strpath = saveFile.toString();
                fos = new FileOutputStream(saveFile);
                if (null != fos) {
                    // 是否jpg格式
                    if (IsJPEG) {
                        // The quality is 50 for JPEG. Bitmap.compress ignores the quality argument
                        // for PNG because PNG is lossless.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                    } else {
                        // 保存为png格式
                        bitmap.compress(Bitmap.CompressFormat.PNG, 50, fos);
                    }
                    fos.close();
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    Log.e(TAG, e.toString());
                }
            }
            return strpath;
        }

        return null;
    }
}
