/*
 * Keeps small pieces of skin state in the private "skin_sp" SharedPreferences file: the first-open
 * timestamp, whether the first ad loading screen was shown, and whether permissions were
 * requested. Every accessor reopens the preferences through the passed Context.
 */
package com.priletix.skincommon;

import android.content.Context;
import android.content.SharedPreferences;

public class SkinPreferences {
    private static final String SP_SETTING_NAME = "skin_sp";

    private static final String KEY_FIRST_OPEN_TIME = "first_open_time";

    private static final String KEY_REQUEST_PERMISSION = "request_permission";
    private static final String KEY_FIRST_AD_LOADING_HAS_SHOWN = "first_ad_loading_has_shown";

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(SP_SETTING_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditor(Context context) {
        return getSharedPreferences(context).edit();
    }

    public static long readFirstOpenTime(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        // -1 marks an unset value; the first call stores and returns the current time, and every
        // later call returns that same stored time.
        long firstOpenTime = sharedPreferences.getLong(KEY_FIRST_OPEN_TIME, -1);
        if (firstOpenTime < 0) {
            firstOpenTime = System.currentTimeMillis();
            saveFirstOpenTime(context, firstOpenTime);
            return firstOpenTime;
        } else {
            return firstOpenTime;
        }
    }

    private static void saveFirstOpenTime(Context context, long firstOpenTime) {
        // commit writes synchronously, unlike the apply used by the other setters, so the
        // first-open time is on disk before readFirstOpenTime returns.
        getEditor(context)
                .putLong(KEY_FIRST_OPEN_TIME, firstOpenTime)
                .commit();
    }

    public static boolean readAdLoadingHasShown(Context context) {
        return getSharedPreferences(context).getBoolean(KEY_FIRST_AD_LOADING_HAS_SHOWN, false);
    }

    public static void saveAdLoadingHasShow(Context context, boolean isShow) {
        getEditor(context).putBoolean(KEY_FIRST_AD_LOADING_HAS_SHOWN, isShow).apply();
    }

    public static boolean isRequestedPermission(Context context) {
        return getSharedPreferences(context).getBoolean(KEY_REQUEST_PERMISSION, false);
    }

    /**
     * Only ever sets the flag to true; nothing here clears it.
     */
    public static void requestedPermission(Context context) {
        getSharedPreferences(context).edit().putBoolean(KEY_REQUEST_PERMISSION, true).apply();
    }

}
