package com.priletix.skincommon;

import android.app.Application;

/**
 * The app's Application; {@link #get()} is the context the skin helpers load with.
 */
public class LauncherSkinApplication extends Application {
    private static LauncherSkinApplication sInstance;

    public static LauncherSkinApplication get() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }
}
