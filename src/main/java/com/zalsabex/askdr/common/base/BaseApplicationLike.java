/*
 * Tinker application delegate that, when the base context is attached, installs MultiDex and then
 * sets up Tinker. Stored key "sp30" decides the MultiDex path: any value but "1" installs it on a
 * new thread, and "1" installs it inline. Both paths set BaseApplication.isStartEnd and isLoadDex
 * and broadcast "BROAD_CASE_MULTIDEX_COMPLETE" when done. Tinker is then created, logged through
 * SampleTinkerLogger and installed with the result intent.
 */
package com.zalsabex.askdr.common.base;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;

import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.SPUtils;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.loader.app.DefaultApplicationLike;

import tinker.sample.android.log.SampleTinkerLogger;
import tinker.sample.android.util.SampleContextHolder;
import tinker.sample.android.util.SampleTinkerManager;
import tinker.sample.android.service.SampleResultService;

public class BaseApplicationLike extends DefaultApplicationLike {

    /**
     * Holds the Application passed to the constructor.
     */
    public Application application;

    public BaseApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                               long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
        this.application = application;
        L.i("BaseApplicationLike--init");
    }

    @Override
    public void onBaseContextAttached(final Context base) {
        super.onBaseContextAttached(base);
        final String isFirstStart = (String) SPUtils.get(base, "sp30", "0");
        L.e("isFirstStart:" + isFirstStart);
        if(!isFirstStart.equals("1")){
            // The Tinker setup below does not wait for this thread; code that needs the MultiDex
            // classes waits for the flags or the broadcast.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    MultiDex.install(base);
                    BaseApplication.isStartEnd = true;
                    BaseApplication.isLoadDex = true;
                    Intent intent=new Intent("BROAD_CASE_MULTIDEX_COMPLETE");
                    base.sendBroadcast(intent);
                    L.i("isFirstStart:end:" + isFirstStart);
                }
            }).start();
        }else {
            MultiDex.install(base);
            BaseApplication.isStartEnd = true;
            BaseApplication.isLoadDex = true;
            Intent intent=new Intent("BROAD_CASE_MULTIDEX_COMPLETE");
            base.sendBroadcast(intent);
        }
        L.e("isFirstStart:end:" + isFirstStart);
        // 安装tinker

        SampleContextHolder.application = getApplication();
        // Both holder fields get the same Application object.
        SampleContextHolder.applicationContext = getApplication();

        SampleTinkerManager.initialize(this);
        SampleTinkerManager.startTinker();
        SampleTinkerManager.setDebugEnabled(false);
        // 设置log实现
        TinkerInstaller.setLogIml(new SampleTinkerLogger());
        // The instance is built, registered with Tinker.create, then installed with
        // SampleResultService and an UpgradePatch.
        Tinker tinkerInstance = new Tinker.Builder(getApplication()).build();
        Tinker.create(tinkerInstance);
        tinkerInstance.install(getTinkerResultIntent(), SampleResultService.class, new UpgradePatch());
        L.e("TinkerInstaller");
    }

    /**
     * Forwards the callback to the real Application.
     */
    @TargetApi(14)
    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        L.i("registerActivityLifecycleCallbacks");
        getApplication().registerActivityLifecycleCallbacks(callback);
    }
}
