/*
 * Sends test-event logging through one process-wide instance that is chosen once, when the class
 * is first initialized. The static initializer tries to load a same-package implementation class
 * by name. If that fails for any reason, it installs an anonymous fallback that only writes each
 * event to Logcat. The four public static methods pass their arguments unchanged to that instance,
 * so callers never choose an implementation, and the choice cannot change after class loading.
 */
package com.renrafen.lib.autotestlib;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public abstract class AutoTestManger {
    private static final String TAG = "AutoTestManger";
    /**
     * Assigned in both branches of the static initializer and never reassigned, so it is non-null
     * whenever a static method runs.
     */
    private static AutoTestManger sInstance;
    static {
        AutoTestManger manager = null;
        // The implementation is looked up by name in the same package:
        // "com.renrafen.lib.autotestlib.AutoTestManger" becomes
        // "com.renrafen.lib.autotestlib.AutoTestMangerImpl". Any class with that name and a public
        // no-arg constructor is picked up.
        String classKey = AutoTestManger.class.getName().replace(TAG,"AutoTestMangerImpl");
        // Any Throwable is caught, including a missing class, a constructor failure, or a
        // ClassCastException when the loaded class does not extend this one. Each of these leaves
        // manager null, which selects the fallback below.
        try {
            Class aClass = AutoTestManger.class.getClassLoader().loadClass(classKey);
            manager = (AutoTestManger) aClass.newInstance();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // In the fallback, every override logs under this class's tag with an "onlyLog:" prefix
        // and the event name on its own line. It appends the map's toString only when a map is
        // given, and it ignores the Context.
        if (manager == null) {
            sInstance = new AutoTestManger() {
                @Override
                protected void onSetAutoTestLog(Context context, String eventName, Map<String, String> map) {
                    // A null map is accepted here and simply left out of the message, so callers
                    // may pass null instead of an empty map.
                    if (map != null) {
                        Log.d(TAG, "onlyLog:onSetAutoTestLog\n" + eventName + "\n" + map.toString());
                    } else {
                        Log.d(TAG, "onlyLog:onSetAutoTestLog\n" + eventName);
                    }
                }

                @Override
                public void onSetAutoTestLog(Context context, String eventName) {
                    Log.d(TAG,"onlyLog:onSetAutoTestLog\n"+eventName);
                }

                @Override
                public void onSaveTestLogOnly(Context context, String eventName, Map<String, String> map) {
                    if (map != null) {
                        Log.d(TAG, "onlyLog:onSaveTestLogOnly\n" + eventName + "\n" + map.toString());
                    } else {
                        Log.d(TAG, "onlyLog:onSaveTestLogOnly\n" + eventName);
                    }
                }

                @Override
                public void onSaveTestLogOnly(Context context, String eventName) {
                    Log.d(TAG,"onlyLog:onSaveTestLogOnly\n"+eventName);
                }
            };
        } else {
            sInstance = manager;
        }
    }

    /**
     * Each static entry point forwards to the instance chosen at class load and neither checks nor
     * changes the arguments, so null handling is up to that instance.
     */
    public  static void setAutoTestLog(Context context, String eventName, Map<String,String> map) {
        sInstance.onSetAutoTestLog(context, eventName, map);
    }

    public static void setAutoTestLog(Context context,String eventName) {
        sInstance.onSetAutoTestLog(context, eventName);
    }

    public static void saveTestLogOnly(Context context,String eventName,Map<String,String> map) {
        sInstance.onSaveTestLogOnly(context, eventName, map);
    }

    public static void saveTestLogOnly(Context context,String eventName) {
        sInstance.onSaveTestLogOnly(context, eventName);
    }

    /**
     * Subclasses implement these four hooks; the map variants carry key-value data with the event
     * name, the others carry only the name.
     */
    protected abstract void onSetAutoTestLog(Context context, String eventName, Map<String,String> map);

    public abstract void onSetAutoTestLog(Context context, String eventName);

    public abstract void onSaveTestLogOnly(Context context, String eventName, Map<String,String> map);

    public abstract void onSaveTestLogOnly(Context context, String eventName);
}
