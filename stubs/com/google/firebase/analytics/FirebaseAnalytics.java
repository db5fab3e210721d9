/*
 * Sends nothing: each call only writes a log line, unlike Firebase Analytics, which queues events
 * for upload and drops badly named ones; names here go unchecked.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for Firebase Analytics (not served for the support library): no service behind it,
 * it writes what it is given to the log (tag "FirebaseAnalytics") while collection is enabled.
 */
public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics sInstance;
    private boolean mEnabled = true;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        mEnabled = enabled;
        Log.d(TAG, "collection enabled: " + enabled);
    }

    public void setMinimumSessionDuration(long milliseconds) {
        Log.d(TAG, "minimum session duration: " + milliseconds);
    }

    public void setUserProperty(String name, String value) {
        if (mEnabled) {
            Log.d(TAG, "user property " + name + "=" + value);
        }
    }

    public void logEvent(String name, Bundle params) {
        if (mEnabled) {
            StringBuilder text = new StringBuilder("event " + name);
            if (params != null) {
                for (String key : new java.util.TreeSet<>(params.keySet())) {
                    text.append(' ').append(key).append('=').append(params.get(key));
                }
            }
            Log.d(TAG, text.toString());
        }
    }
}
