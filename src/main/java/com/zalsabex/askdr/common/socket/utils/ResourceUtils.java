package com.zalsabex.askdr.common.socket.utils;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Walks the files of one package on the class path (directories and jars) and hands every file
 * with the finder's suffix to the finder.
 */
public class ResourceUtils {

    public interface FileFinder {
        /** File ending to look for, e.g. ".class". */
        String suffix();

        /** Dotted package to search. */
        String getPackageName();

        /**
         * @param packageName the package followed by a dot
         * @param file        the file name without the suffix
         * @param fullName    packageName + file
         */
        void call(String packageName, String file, String fullName);
    }

    public static void find(FileFinder finder) {
        String packageName = finder.getPackageName();
        String path = packageName.replace('.', '/');
        // The context loader comes first. The class's own loader covers threads that have none.
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = ResourceUtils.class.getClassLoader();
        }
        try {
            // A package can sit in several roots (directories and jars), and each one is walked.
            Enumeration<URL> urls = loader.getResources(path);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if ("file".equals(url.getProtocol())) {
                    // url.getFile() is URL-encoded (a space is %20), so it is decoded before use
                    // as a path.
                    findInDirectory(finder, packageName, new File(URLDecoder.decode(url.getFile(), "UTF-8")));
                } else if ("jar".equals(url.getProtocol())) {
                    findInJar(finder, packageName, path, url);
                }
            }
        } catch (IOException e) {
            // An I/O error ends the walk. Files in roots already walked have been reported.
            e.printStackTrace();
        }
    }

    private static void findInDirectory(FileFinder finder, String packageName, File dir) {
        // listFiles gives null when the path is not a readable directory.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        String suffix = finder.suffix();
        for (File file : files) {
            String name = file.getName();
            // Only files directly in the package count; subpackage directories are not entered.
            if (file.isFile() && name.endsWith(suffix)) {
                String simpleName = name.substring(0, name.length() - suffix.length());
                // Example: in package a.b, the file C.class gives ("a.b.", "C", "a.b.C").
                finder.call(packageName + ".", simpleName, packageName + "." + simpleName);
            }
        }
    }

    private static void findInJar(FileFinder finder, String packageName, String path, URL url) throws IOException {
        URLConnection connection = url.openConnection();
        // A jar: URL normally opens a JarURLConnection. Anything else is skipped.
        if (!(connection instanceof JarURLConnection)) {
            return;
        }
        JarFile jarFile = ((JarURLConnection) connection).getJarFile();
        String prefix = path + "/";
        String suffix = finder.suffix();
        Enumeration<JarEntry> entries = jarFile.entries();
        while (entries.hasMoreElements()) {
            JarEntry entry = entries.nextElement();
            String name = entry.getName();
            // Jar entry names use '/' and have no leading slash, so for package a.b the prefix is
            // "a/b/".
            if (entry.isDirectory() || !name.startsWith(prefix) || !name.endsWith(suffix)) {
                continue;
            }
            String rest = name.substring(prefix.length());
            // Another slash means the entry is in a subpackage, so it is skipped, as
            // findInDirectory also does.
            if (rest.indexOf('/') >= 0) {
                continue;
            }
            String simpleName = rest.substring(0, rest.length() - suffix.length());
            finder.call(packageName + ".", simpleName, packageName + "." + simpleName);
        }
    }
}
