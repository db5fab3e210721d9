package com.priletix.skincommon;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * Which launcher the skin is for: the configured launcher when it is installed, else another
 * installed launcher that takes skins, else the launcher package to install.
 */
public class LauncherConfig {
    private static LauncherConfig sInstance;

    public static synchronized LauncherConfig getInstance() {
        if (sInstance == null) {
            sInstance = new LauncherConfig();
        }
        return sInstance;
    }

    private LauncherConfig() {
    }

    /**
     * The configured launcher package, or null when it is not installed.
     */
    public String getLauncher(Context context) {
        return Utilities.isAppEnabled(context, SkinConstants.LAUNCHER_PKG_NAME)
                ? SkinConstants.LAUNCHER_PKG_NAME : null;
    }

    /**
     * The first installed package that handles the change-skin action, or null.
     */
    public String getInstallLauncher(Context context) {
        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(
                new Intent(SkinConstants.ACTION_CHANGE_SKIN), 0);
        for (ResolveInfo info : infos) {
            String pkg = info.activityInfo.packageName;
            if (Utilities.isAppEnabled(context, pkg)) {
                return pkg;
            }
        }
        return null;
    }

    public String getRemoteLauncher(Context context) {
        return getRemoteLauncher(context, false, false);
    }

    /**
     * The launcher package to install; no remote configuration is kept, so this is the default
     * launcher package.
     */
    public String getRemoteLauncher(Context context, boolean refresh, boolean forInstall) {
        return SkinConstants.LAUNCHER_PKG_NAME;
    }
}
