/*
 * Sends a one-time "new_user" event through the AmazonEvent singleton and keeps the install
 * referrer string. The check-and-send runs from AmazonEvent.init once its analytics manager
 * exists. The event goes out only from the process whose name equals the package name. A flag in
 * private shared preferences then stops later sends. A user counts as new only while the package's
 * first install time equals its last update time, so an install that has since been updated never
 * sends the event.
 */
package com.renrafen.lib.statistical.amazon;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.List;

/**
 * 关于新增用户数据
 */
public class NewUserEventUtils {

    /**
     * The sent flag and the stored referrer share this one preferences file.
     */
    private static String SP_NAME = "__lib_aws_new_user_event";
    private static String HAS_SEND_AWS_NEW_USER = "has_send_aws_new_user_c";
    private static final String INSTALL_REFERRER = "install_referrer";

    /**
     * 根据pid获取进程名称
     *
     * @return name or null
     */
    private static String getProcessName(Context cxt, int pid) {
        // Stays null if the process list is null, no entry has this pid, or the lookup throws.
        String result = null;
        try {
            ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
            List<RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
            if (runningApps == null) {
                return result;
            }
            for (RunningAppProcessInfo procInfo : runningApps) {
                if (procInfo.pid == pid) {
                    result = procInfo.processName;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static boolean hasSendAWSNewUser(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Reports "already sent" when the flag is set or the app is not a new user. This means a
        // failed package lookup also suppresses the event.
        return sp.getBoolean(HAS_SEND_AWS_NEW_USER, false) || !isNewUser(context);
    }

    private static void setHasSendAwsNewUser(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putBoolean(HAS_SEND_AWS_NEW_USER, true).apply();
    }

    public static String getInstallReferrer(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(INSTALL_REFERRER, "");
    }

    static void setInstallReferrer(Context context, String ref) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(INSTALL_REFERRER, ref).apply();
    }

    /**
     * Static synchronized, so concurrent callers in one process cannot both pass the flag check
     * before it is written.
     */
    protected synchronized static void sendNewUserEventToAws(Context context) {
        // 只在主进程中发送，判断一下进程名称
        if (!hasSendAWSNewUser(context)) {
            String processName = getProcessName(context, android.os.Process.myPid());
            // A secondary process, or an unresolved name, skips without setting the flag, so the
            // main process can still send later.
            if (processName != null && context.getPackageName().equals(processName)) {
                AmazonEvent.getInstance(context).sendEvent(context, "new_user");
                Log.d(NewUserEventUtils.class.getSimpleName(), "send new user to aws");
                // Set only after the send call, so calls after this one skip the event.
                setHasSendAwsNewUser(context);
            }
        }
    }

    public static boolean isNewUser(Context context) {
        boolean isNewUser = false;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            // Equal times mean the package has not been updated since it was installed. Any
            // exception leaves the result false.
            if (packageInfo.firstInstallTime == packageInfo.lastUpdateTime) {
                isNewUser = true;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return isNewUser;
    }

}
