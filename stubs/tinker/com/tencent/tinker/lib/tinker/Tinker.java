// Stand-in for Tinker's Tinker (com.tencent.tinker.lib.tinker), which is not served here: the
// process-wide instance that holds the result service and the patch processor once installed.
package com.tencent.tinker.lib.tinker;

import android.content.Context;
import android.content.Intent;

import com.tencent.tinker.lib.patch.AbstractPatch;
import com.tencent.tinker.lib.service.AbstractResultService;
import com.tencent.tinker.lib.util.TinkerLog;

import java.io.File;

public class Tinker {

    private static final String TAG = "Tinker.Tinker";
    private static Tinker sInstance;

    private final Context context;
    private boolean installed;
    private Intent tinkerResultIntent;
    private Class<? extends AbstractResultService> resultServiceClass;
    private AbstractPatch patchProcessor;

    private Tinker(Context context) {
        this.context = context;
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            this.context = context;
        }

        public Tinker build() {
            return new Tinker(context);
        }
    }

    /** Makes the given instance the one of this process. */
    public static void create(Tinker tinker) {
        // Unlike Tinker, which throws when an instance is already set, this stub replaces it.
        sInstance = tinker;
    }

    /** The instance of this process, or null before create. */
    public static Tinker with(Context context) {
        return sInstance;
    }

    public void install(Intent intentResult, Class<? extends AbstractResultService> serviceClass, AbstractPatch upgradePatch) {
        tinkerResultIntent = intentResult;
        resultServiceClass = serviceClass;
        patchProcessor = upgradePatch;
        installed = true;
        TinkerLog.i(TAG, "tinker installed, result service " + serviceClass.getName());
    }

    public boolean isTinkerInstalled() {
        return installed;
    }

    public Context getContext() {
        return context;
    }

    public Class<? extends AbstractResultService> getResultServiceClass() {
        return resultServiceClass;
    }

    public AbstractPatch getPatchProcessor() {
        return patchProcessor;
    }

    /** Removes what patches this app keeps. */
    public void cleanPatch() {
        deleteDir(getPatchDirectory(context));
    }

    static File getPatchDirectory(Context context) {
        return new File(context.getFilesDir(), "tinker");
    }

    static void deleteDir(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        file.delete();
    }
}
