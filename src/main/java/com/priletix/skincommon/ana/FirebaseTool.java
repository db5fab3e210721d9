/*
 * Keeps one lazily created shared instance holding a FirebaseAnalytics object built from the
 * application context. User properties go straight to FirebaseAnalytics. Events are routed through
 * StatisticalManager, tagged with the type that FirebaseEvent reports for the given context.
 */
package com.priletix.skincommon.ana;

import android.content.Context;
import android.text.TextUtils;

import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.statistical.firebase.FirebaseEvent;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

/**
 * 谷歌firebase帮助类
 */

public class FirebaseTool {

    private static final boolean DEBUG = false;
    private static FirebaseAnalytics mFirebaseAnalytics;
    private static FirebaseTool mInstance;

    public static FirebaseTool getInstance(Context context) {
        if (mInstance == null) {
            // Storing the application context keeps the static singleton from holding on to a
            // short-lived context such as an Activity.
            mInstance = new FirebaseTool(context.getApplicationContext());
        }

        return mInstance;
    }

    private FirebaseTool(Context context) {
        // The analytics object lives in a static field, so any later construction reuses it.
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        }
    }

    /**
     * 设置用户属性
     */
    public void setUserProperty(String propertyName, String value) {
        // A null or empty name or value is dropped silently without a call.
        if (!TextUtils.isEmpty(propertyName) && !TextUtils.isEmpty(value)) {
            mFirebaseAnalytics.setUserProperty(propertyName, value);
        }
    }

    public void sendEvent(Context context, String eventName, Map<String, String> values) {
        // A null map or an empty map (for example a new HashMap) takes the overload without
        // parameters, so a bare event is sent.
        if (values != null && !values.isEmpty()) {
            StatisticalManager.getInstance().sendEvent(context, FirebaseEvent.getInstance(context).getType(), eventName, values);

        } else {
            StatisticalManager.getInstance().sendEvent(context, FirebaseEvent.getInstance(context).getType(), eventName);

        }
    }

    public void sendEvent(Context context, String eventName) {
        sendEvent(context, eventName, null);
    }
}
