/*
 * Sends analytics events and user properties to Firebase Analytics, as one backend behind the
 * shared AbsEventAble contract. A lazily built shared instance checks privacy consent when it is
 * constructed. If the user refused, the constructor marks sending stopped and does not create the
 * Firebase client, so calls that check for a null client do nothing. The inherited
 * statisticalStopped flag gates event sending, and stop/start also switch Firebase collection when
 * a client exists.
 */
package com.renrafen.lib.statistical.firebase;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.text.TextUtils;

import com.renrafen.lib.statistical.AbsEventAble;
import com.renrafen.lib.statistical.privacy.PrivacyManager;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

public class FirebaseEvent extends AbsEventAble {
    /**
     * Static, so every instance shares one client; it stays null until a constructor runs without
     * a refusal.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile FirebaseEvent mFirebaseEvent;

    @RequiresPermission(allOf = "android.permission.INTERNET")
    public static FirebaseEvent getInstance(Context context) {
        if (mFirebaseEvent == null) {
            synchronized (FirebaseEvent.class) {
                // Second check stops two threads that both saw null from each building an
                // instance; only the first caller's context is ever used.
                if (mFirebaseEvent == null) {
                    mFirebaseEvent = new FirebaseEvent(context);
                }
            }
        }
        return mFirebaseEvent;
    }
    @SuppressLint("MissingPermission")
    public FirebaseEvent(Context context) {
        // Consent is read only here, so a later change of consent does not reach an already built
        // instance.
        boolean isRefused = PrivacyManager.getInstance().isUserRefusedAuthorizeDataCollection(context);
        if (isRefused) {
            // 拒绝统计时的处理
            statisticalStopped = true;
        } else {
            // 对统计数据的处理
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
            mFirebaseAnalytics.setMinimumSessionDuration(100);
        }
    }

    /**
     * The map must be non-null whenever the client exists, or iterating it throws.
     */
    public void updateUserPropertys(Context context, Map<String, String> map) {
        if (mFirebaseAnalytics != null) {
            for (Map.Entry<String, String> paramsEntry : map.entrySet()) {
                mFirebaseAnalytics.setUserProperty(paramsEntry.getKey(), paramsEntry.getValue());
            }
        }
    }

    public void updateUserProperty(String userProperty, String propertyValue) {
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.setUserProperty(userProperty, propertyValue);
        }
    }

    @Override
    public void onSendEvent(Context context, @NonNull String event, @Nullable String label, @Nullable Map<String, String> map) {
        if (!statisticalStopped && !TextUtils.isEmpty(event) && mFirebaseAnalytics != null) {
            if (map == null) {
                map = new HashMap<>();
            }
            if (!TextUtils.isEmpty(label)) {
                // The label is stored under the event name itself and overwrites any entry with
                // that key; for event "click" and label "home" the parameter is click=home. A
                // caller's non-null map is changed in place.
                map.put(event, label);
            }
            mFirebaseAnalytics.logEvent(event, getEventBundle(map));
        }
    }

    @Override
    public int getType() {
        return 4;
    }

    @Override
    public void stopStatistical(Context context) {
        statisticalStopped = true;
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(false);
        }
    }

    @Override
    public void startStatistical(Context context) {
        statisticalStopped = false;
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        }
    }

    @Override
    public void logPurchase(Context context, BigDecimal bigDecimal, Currency currency) {
        Map<String, String> map = new HashMap<String, String>();
        // The amount is sent in full as a plain decimal string (123456789.12 stays
        // "123456789.12"), with its currency code beside it.
        map.put("ltv_value", bigDecimal.toPlainString());
        // A null currency becomes the text "null".
        map.put("ltv_currency", String.valueOf(currency));
        // The label is null, so only the two ltv entries are sent.
        onSendEvent(context, "ltv_event", null, map);
    }


    @NonNull
    private Bundle getEventBundle(@NonNull Map<String, String> map) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> paramsEntry : map.entrySet()) {
            bundle.putString(paramsEntry.getKey(), paramsEntry.getValue());
        }
        return bundle;
    }

}
