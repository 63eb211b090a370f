// Stand-in for the app's API server (test/development only): not part of the app.
package com.zalsabex.askdr.stubserver;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Method name to handler. Methods marked {@link #plain} answer their data as plain JSON; all
 * others answer it encrypted with the caller's secret key (ApiClient decrypts it). When the app's
 * own list (ApiPaths.CONSTANTS_METHODS, else ApiPaths.constantsMethods, read by reflection so the
 * server needs no app class at compile time) can be read, that list decides instead, so both ends
 * always agree.
 */
public class MethodRegistry {

    private final Map<String, Methods.Handler> handlers = new ConcurrentHashMap<String, Methods.Handler>();
    private final Set<String> plain = new HashSet<String>();
    private final Set<String> unsigned = new HashSet<String>();
    private volatile Set<String> appPlain;
    private volatile boolean appPlainRead;

    public MethodRegistry add(String method, Methods.Handler handler) {
        handlers.put(method, handler);
        return this;
    }

    /** The method's data goes out unencrypted (see class comment). */
    public MethodRegistry plain(String method) {
        synchronized (plain) {
            plain.add(method);
        }
        return this;
    }

    /** The method comes without a sign (the client signs every method but the init call). */
    public MethodRegistry unsigned(String method) {
        synchronized (unsigned) {
            unsigned.add(method);
        }
        return this;
    }

    public Methods.Handler get(String method) {
        return handlers.get(method);
    }

    public boolean isUnsigned(String method) {
        synchronized (unsigned) {
            return unsigned.contains(method);
        }
    }

    public boolean isPlain(String method) {
        Set<String> fromApp = appPlainMethods();
        if (fromApp != null) {
            return fromApp.contains(method);
        }
        synchronized (plain) {
            return plain.contains(method);
        }
    }

    /** A warning when the app's list leaves out a method this server marks plain, else null. */
    String checkAppList() {
        Set<String> fromApp = appPlainMethods();
        if (fromApp == null) {
            return null;
        }
        Set<String> missing = new HashSet<String>();
        synchronized (plain) {
            missing.addAll(plain);
        }
        missing.removeAll(fromApp);
        return missing.isEmpty() ? null
                : "The app's plain-method list (ApiPaths) lacks " + missing + ": their data goes out encrypted";
    }

    private Set<String> appPlainMethods() {
        if (!appPlainRead) {
            // ApiClient decides by CONSTANTS_METHODS, ApiRequest by constantsMethods.
            appPlain = readStringArray("com.zalsabex.askdr.common.data.ApiPaths", "CONSTANTS_METHODS");
            if (appPlain == null) {
                appPlain = readStringArray("com.zalsabex.askdr.common.data.ApiPaths", "constantsMethods");
            }
            appPlainRead = true;
        }
        return appPlain;
    }

    private static Set<String> readStringArray(String className, String fieldName) {
        try {
            Class<?> clazz = Class.forName(className);
            Field field = clazz.getField(fieldName);
            Object value = field.get(null);
            if (value instanceof String[]) {
                return new HashSet<String>(Arrays.asList((String[]) value));
            }
        } catch (Throwable e) {
            // Not on the class path (plain JVM run without the app) or not loadable here.
        }
        return null;
    }
}
