/*
 * Static file helpers for an on-disk image cache and general file work. A cache key such as a URL
 * is turned into a hex file name by mixHash and mixHashStr, and saveImage, readImage and compare
 * all use that name under a caller-given directory. The other helpers copy, delete, list and
 * measure files and check that external storage is mounted.
 */
package util.other;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.util.ByteArrayBuffer;

/**
 * 类 名 称： FileUtil
 * 类 描 述： 文件工具类
 */
public class FileUtil {

    public static int FNVHash1(String data) {
        // An xor-then-multiply pass over each char using the 32-bit FNV-1a prime and offset basis,
        // followed by shift-add and shift-xor rounds that mix the bits further.
        final int p = 16777619;
        // The unsigned basis does not fit in an int, so the cast wraps it to its negative
        // two's-complement value.
        int hash = (int) 2166136261L;
        for (int i = 0; i < data.length(); i++)
            hash = (hash ^ data.charAt(i)) * p;
        hash += hash << 13;
        hash ^= hash >> 7;
        hash += hash << 3;
        hash ^= hash >> 17;
        hash += hash << 5;
        return hash;
    }

    public static boolean compare(String url, String cachePath) {
        // cachePath is joined without a separator, so it must already end with one, as with the
        // other cache helpers.
        String filePath = cachePath + mixHashStr(url);
        File f = new File(filePath);
        if (f.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Does nothing when the source is missing. Any other failure is printed and then rethrown
     * unchecked through sneakyThrow.
     */
    public static void copy(String from, String to) {
        int bytesum = 0;
        int byteread = 0;

        try {
            File oldfile = new File(from);
            if (oldfile.exists()) {
                InputStream inStream = new FileInputStream(from);
                FileOutputStream fs = new FileOutputStream(to);
                byte[] buffer = new byte[1444];
                while ((byteread = inStream.read(buffer)) != -1) {
                    bytesum += byteread;
                    // Prints the running byte total after each chunk of at most 1444 bytes.
                    System.out.println(bytesum);
                    fs.write(buffer, 0, byteread);
                }
                inStream.close();
                fs.close();
            }
        } catch (Exception e) {
            System.out.println("error  ");
            throw sneakyThrow(e);
        }

    }

    /**
     * Recursion removes only files, so directories stay in place, emptied of the files they held.
     */
    public static void delFile(File f) {
        if (f.isDirectory()) {
            for (File c : f.listFiles())
                delFile(c);
        } else {
            f.delete();
        }
    }

    /**
     * Lists a directory by running the external ls command and reading one name per output line.
     * Only subdirectories and names ending in lowercase ".jpg" are kept, in the order ls prints
     * them.
     */
    public static ArrayList<File> execPath(String dir) {
        ArrayList<File> list = new ArrayList<File>();
        Runtime run = Runtime.getRuntime();
        Process proc = null;
        try {
            proc = run.exec(new String[] { "ls", dir });
        } catch (IOException e) {
            e.printStackTrace();
        }
        BufferedReader inputResult = new BufferedReader(new InputStreamReader(
                proc.getInputStream()));
        String line = null;
        try {
            while ((line = inputResult.readLine()) != null) {
                File temp = new File(dir + File.separator + line);
                // 文件夹和 .jpg 文件都收集
                if (temp.isDirectory() || temp.getName().endsWith(".jpg")) {
                    list.add(temp);
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 获取文件大小
     */
    public static long getFilesSize(File[] files) {
        // Directories contribute the summed size of everything beneath them rather than their own
        // length.
        long size = 0;
        for (File file : files) {
            if (file.isDirectory()) {
                size += getFilesSize(file.listFiles());
            } else {
                size += file.length();
            }
        }
        return size;

    }

    /**
     * 类方法描述：判断SDCard是否挂载了
     * 方法体逻辑描述：判断SDCard是否挂载了
     * 参    数：
     * 方法名称：isMountedSDCard
     * 返回类型：true/false
     */
    public static boolean isMountedSDCard() {
        boolean flag = false;
        String externalStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
            flag = true;
        }
        return flag;
    }

    /**
     * 类方法描述：将URL转换码成64位长度
     * 方法体逻辑描述：将URL转换码成64位长度
     * 参    数：url
     * 方法名称：mixHash
     * 返回类型：long
     */
    public static long mixHash(String url) {
        // The String hash fills the upper 32 bits and FNVHash1 is ORed into the result to make a
        // 64-bit key.
        return ((long) url.hashCode() << 32) | FNVHash1(url);
    }

    /**
     * Converts the mixHash of the url into a hex string
     *
     * @param url
     * @return
     */
    public static String mixHashStr(String url) {
        long hash = mixHash(url);
        // Unsigned hex with no leading zeros, so names are at most 16 characters long.
        return Long.toHexString(hash);
    }

    /**
     * read the binary by stream
     *
     * @param path file path
     * @return file content, or null if the file does not exist
     */
    public static byte[] readData(String path) {
        File file = new File(path);
        if (!file.exists())
            return null;
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            // The buffer grows as chunks are appended, so files larger than 1024 bytes are read in
            // full.
            ByteArrayBuffer buffer = new ByteArrayBuffer(1024);
            byte[] temp = new byte[1024];
            int len;
            while ((len = is.read(temp)) != -1)
                buffer.append(temp, 0, len);
            is.close();
            return buffer.toByteArray();
        } catch (IOException e) {
            // I/O errors reach the caller unchanged
            throw sneakyThrow(e);
        }
    }

    /**
     * Unlike the public overload, read errors after opening are only printed and whatever bytes
     * were buffered so far are returned. A missing file still gives null.
     */
    private static byte[] readData(String filePath, String fileName) {
        String currentPath = filePath + fileName;
        File file = new File(currentPath);
        if (!file.exists())
            return null;
        InputStream is = null;
        byte[] bytes = null;
        try {
            is = new FileInputStream(file);
            ByteArrayBuffer buffer = new ByteArrayBuffer(1024);
            byte[] temp = new byte[1024];
            int len;
            try {
                while ((len = is.read(temp)) != -1)
                    buffer.append(temp, 0, len);
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            bytes = buffer.toByteArray();
        } catch (FileNotFoundException e) {
            throw sneakyThrow(e);
        }
        return bytes;
    }

    /**
     * Any exception from the lookup is printed and turned into null, so null means either no
     * cached file or a failed read.
     */
    public static byte[] readImage(String key, String filePath) {
        String fileName = mixHashStr(key);
        byte[] mbyte = null;
        try {
            mbyte = readData(filePath, fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mbyte;
    }

    /**
     * save the binary by stream
     *
     * @param filePath
     * @param fileName
     * @param data
     * @throws IOException
     */
    private static void saveData(String filePath, String fileName, byte[] data)
            throws IOException {
        // filePath and fileName are joined directly, so the path needs its trailing separator.
        File file = new File(filePath + fileName);
        if (!file.exists())
            file.createNewFile();
        // Opening without append overwrites any earlier contents for the same key.
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
    }

    public static void saveImage(String key, String filePath, byte[] bytes)
            throws IOException {
        File file = new File(filePath);
        // Creates the cache directory and its parents on the first save.
        if (!file.exists()) {
            file.mkdirs();
        }
        String fileName = mixHashStr(key);
        System.out.println("name   :   " + fileName);
        saveData(filePath, fileName, bytes);
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at call sites, so callers need no throws clause. The
        // RuntimeException return type lets them write "throw sneakyThrow(e)" so the compiler
        // treats that branch as ending.
        throw (T) thrown;
    }

}
