package com.renrafen.lib.autotestlib;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public abstract class AutoTestManger {
    private static final String TAG = "AutoTestManger";
    private static AutoTestManger sInstance;
    static {
        AutoTestManger manger = null;
        // The implementation is looked up by name in the same package:
        // "com.renrafen.lib.autotestlib.AutoTestManger" becomes
        // "com.renrafen.lib.autotestlib.AutoTestMangerImpl". Any class with that name and a public
        // no-arg constructor is picked up.
        String classKey = AutoTestManger.class.getName().replace(TAG,"AutoTestMangerImpl");
        try {
            Class aClass = AutoTestManger.class.getClassLoader().loadClass(classKey);
            manger = (AutoTestManger) aClass.newInstance();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // sInstance is never null after this block, so the static entry points need no null check.
        if (manger == null) {
            sInstance = new AutoTestManger() {
                @Override
                protected void onSetAutoTestLog(Context context, String evetname, Map<String, String> map) {
                    if (map != null) {
                        Log.d(TAG, "onlyLog:onSetAutoTestLog\n" + evetname + "\n" + map.toString());
                    } else {
                        Log.d(TAG, "onlyLog:onSetAutoTestLog\n" + evetname);
                    }
                }

                @Override
                public void onSetAutoTestLog(Context context, String evetname) {
                    Log.d(TAG,"onlyLog:onSetAutoTestLog\n"+evetname);
                }

                @Override
                public void onSaveTestLogOnly(Context context, String evetname, Map<String, String> map) {
                    if (map != null) {
                        Log.d(TAG, "onlyLog:onSaveTestLogOnly\n" + evetname + "\n" + map.toString());
                    } else {
                        Log.d(TAG, "onlyLog:onSaveTestLogOnly\n" + evetname);
                    }
                }

                @Override
                public void onSaveTestLogOnly(Context context, String evetname) {
                    Log.d(TAG,"onlyLog:onSaveTestLogOnly\n"+evetname);
                }
            };
        } else {
            sInstance = manger;
        }
    }

    /**
     * All four entry points delegate to whichever instance the static block chose. Nothing else
     * selects it.
     */
    public  static void setAutoTestLog(Context context, String evetname, Map<String,String> map) {
        sInstance.onSetAutoTestLog(context, evetname, map);
    }

    public static void setAutoTestLog(Context context,String evetname) {
        sInstance.onSetAutoTestLog(context, evetname);
    }

    public static void saveTestLogOnly(Context context,String evetname,Map<String,String> map) {
        sInstance.onSaveTestLogOnly(context, evetname, map);
    }

    public static void saveTestLogOnly(Context context,String evetname) {
        sInstance.onSaveTestLogOnly(context, evetname);
    }

    protected abstract void onSetAutoTestLog(Context context, String evetname, Map<String,String> map);

    public abstract void onSetAutoTestLog(Context context, String evetname);

    public abstract void onSaveTestLogOnly(Context context, String evetname, Map<String,String> map);

    public abstract void onSaveTestLogOnly(Context context, String evetname);
}
