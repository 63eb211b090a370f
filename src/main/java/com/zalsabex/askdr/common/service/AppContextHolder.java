/*
 * Process-wide holder of the application Context and a weak reference to the current Activity.
 */
package com.zalsabex.askdr.common.service;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * 持有Application Context,和当前Activity的弱引用
 */

public class AppContextHolder {
    
    private Context appContext;
    
    private WeakReference<Activity> activityRef;
    
    private AppContextHolder(Context pContext){
        this.appContext = pContext;
    }
    
    public static AppContextHolder instance;
    public static AppContextHolder getInstance(Context pContext){
        if(instance == null) {
            // The application context is stored, not the argument, so no Activity is retained;
            // arguments to later calls are ignored.
            instance = new AppContextHolder(pContext.getApplicationContext());
        }
        return instance;
    }
    
    public void setActivity(Activity pActivity){
        // Each call replaces the reference; being weak, it lets the Activity be garbage-collected.
        activityRef = new WeakReference<Activity>(pActivity);
    }
}
