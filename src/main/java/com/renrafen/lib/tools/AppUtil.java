/*
 * Reads the app's label through PackageManager, its version name and code from its own
 * PackageInfo, and the platform's release string; a failed package lookup yields an empty name and
 * -1 for the code.
 */
package com.renrafen.lib.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

/**
 * The app's label, version name and code, and the Android release, as HttpManager puts them in
 * its user agent.
 */
public class AppUtil {

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? -1 : info.versionCode;
    }

    public static String getSystemVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    /**
     * Flags 0 asks for no extra data; any exception, such as NameNotFoundException, becomes null.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
