package com.priletix.skincommon;

import android.app.Application;

import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.statistical.firebase.FirebaseEvent;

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
        // The app sends to Firebase (FirebaseTool) and to type 1 (UmengEventTool), for which
        // the statistics library has no sender, so Firebase is the one channel registered.
        StatisticalManager.getInstance().addEventAble(FirebaseEvent.getInstance(this));
    }
}
