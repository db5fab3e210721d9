/*
 * Keeps a singleton record of app install time, update time, last recorded version code and open
 * count in the private preference table "__toollib_appuse". The install and update getters prefer
 * PackageManager's values and fall back to the stored value. When nothing is stored either, they
 * write a fallback and return the current time. hasUpdate decides from PackageManager alone by
 * comparing first-install and last-update times.
 */
package com.renrafen.lib.appuser;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.renrafen.lib.storage.impl.AbsConfigSharedPreference;

public class AppUseInfo extends AbsConfigSharedPreference {
    private final String OPEN_COUNT ="open_time";
    private final String mFirstInit = "install_time";
    private final String mUpdateVersion = "update_version";
    private final String mUpdateTime ="update_time";
    /**
     * Double-checked locking on a volatile field builds one instance. The context of the first
     * caller is the one passed to the superclass constructor.
     */
    private static volatile AppUseInfo mInstance;

    private AppUseInfo(Context context) {
        super(context);
    }

    public static AppUseInfo getInstance(Context context){
        if(mInstance == null){
            synchronized (AppUseInfo.class){
                if(mInstance ==null){
                    mInstance = new AppUseInfo(context);
                }
            }
        }
        return mInstance;
    }

    @Override
    protected String getTabName(Context context) {
        return "__toollib_appuse";
    }

    @Override
    protected int getTabMode(Context context) {
        return Context.MODE_PRIVATE;
    }

    /**
     * 设置安装时间（可能不准确）
     */
    private void setInstallTime(Context context){
        // Looks up two older preference files in turn, treating 0 as absent, and uses the current
        // time only when both lack a value.
        long time = context.getSharedPreferences("base_share_preference",Context.MODE_PRIVATE).
                getLong("widget_base_first_open_time",0L);
        if(time == 0L){
            time = context.getSharedPreferences("mul_world",Context.MODE_PRIVATE).
                    getLong("first_open_time",0L);
        }
        if(time ==0L){
            time = System.currentTimeMillis();
        }
        setConfig(context,mFirstInit,time);
    }

    /**
     *  获取安装时间
     */
    public long getInstallTime(Context context){
        long installTime = 0L;
        try{
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(),0);
            installTime = packageInfo.firstInstallTime;
        }catch (Exception e){
            e.printStackTrace();
        }
        // Reached when PackageManager gives 0 or the lookup throws. The first such call stores a
        // fallback, and later calls return that stored value.
        if(0L == installTime){
            installTime = getConfig(context,mFirstInit,0L);
            if(0L == installTime){
                setInstallTime(context);
                installTime  = System.currentTimeMillis();
            }
        }
        return installTime;
    }

    /**
     * 设置更新时间（可能不准确）
     */
    private void setUpdateTime(Context context){
        int version = this.getUpdateVersion(context);
        final int current = getVersionCode(context);
        // The stored version starts at -1, so the first valid version code is recorded. If
        // getVersionCode fails it returns -1, which is not greater than -1, so nothing is written.
        if(current > version){
            long time = System.currentTimeMillis();
            setConfig(context,mUpdateTime,time);
            this.setUpdateVersion(context,getVersionCode(context));
        }
    }

    public long getUpdateTime(Context context){
        long updateTime = 0L;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(),0);
            updateTime = packageInfo.lastUpdateTime;
        }catch (Exception e){
            e.printStackTrace();
        }
        if(0L == updateTime){
            updateTime = getConfig(context,mUpdateTime,0L);
            if(0L == updateTime){
                // If setUpdateTime stores nothing, this branch runs again on each call and returns
                // the current time each time.
                setUpdateTime(context);
                updateTime = System.currentTimeMillis();
            }
        }
        return updateTime;
    }

    private void setUpdateVersion(Context context,int version){
        setConfig(context,mUpdateVersion,version);
    }

    public int getUpdateVersion(Context context){
        return getConfig(context,mUpdateVersion,-1);
    }

    /**
     *  累计打开app的次数
     */
    public void addOpenCount(Context context) {
        // The count starts at 0 when unset, so the first call stores 1.
        int oldCount = getOpenCount(context);
        setConfig(context, OPEN_COUNT, oldCount+1);
    }

    public int getOpenCount(Context context) {
        return getConfig(context, OPEN_COUNT, 0);
    }

    // 获取当前版本号
    private int getVersionCode(Context context) {
        // Stays -1 if the package manager or package info is null or the lookup throws, and the
        // exception is swallowed.
        int versionCode = -1;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                PackageInfo pInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                if (pInfo != null) {
                    versionCode = pInfo.versionCode;
                }
            }
        } catch (Exception e) {
        }

        return versionCode;
    }
    public boolean hasUpdate(Context context){
        // 第一次安装与更新 firstInstallTime 与 lastUpdateTime是一样的，所以通过对比可以知道更新过
        boolean hasUpdate = true;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(),0);
            long installTime = packageInfo.firstInstallTime;
            long updateTime = packageInfo.lastUpdateTime;
            if(installTime == updateTime){
                hasUpdate = false;
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

        return hasUpdate;
    }

}
