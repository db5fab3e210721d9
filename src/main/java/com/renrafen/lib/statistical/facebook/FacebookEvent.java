/*
 * Sends events, user properties and purchases to Facebook App Events as an analytics sink of type
 * 16. The instance is created eagerly. The logger exists only after init runs while the user has
 * not refused data collection. Every sending method checks both the stopped flag and that logger,
 * so before init, or after a refusal, they do nothing. Stop and start only flip the flag and keep
 * the logger.
 */
package com.renrafen.lib.statistical.facebook;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renrafen.lib.statistical.AbsEventAble;
import com.renrafen.lib.statistical.privacy.PrivacyManager;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

public class FacebookEvent  extends AbsEventAble{

    private AppEventsLogger mAppEventsLogger;

    private static final FacebookEvent mInstance = new FacebookEvent();

    public static final FacebookEvent getInstance() {
        return mInstance;
    }

    private FacebookEvent() {

    }

    /**
     * On refusal the logger stays null. A later startStatistical clears the flag, but nothing is
     * sent until init runs again with consent.
     */
    public void init(Context context,String facebookId) {
        if (PrivacyManager.getInstance().isUserRefusedAuthorizeDataCollection(context)) {
            statisticalStopped = true;
        } else {
            // The application id is set before the SDK is initialized, activated and asked for a
            // logger.
            FacebookSdk.setApplicationId(facebookId);
            FacebookSdk.sdkInitialize(context.getApplicationContext());
            AppEventsLogger.activateApp(context);
            mAppEventsLogger = AppEventsLogger.newLogger(context);
        }
    }

    /**
     * Properties are sent only after a successful init and while statistics are not stopped; the
     * completion callback ignores the response, so failures go unnoticed.
     */
    public void updateUserProperties(Context context, Map<String, String> maps) {
        if (!statisticalStopped && mAppEventsLogger != null && maps != null) {
            Bundle parameters = getEventBundle(maps);
            AppEventsLogger.updateUserProperties(parameters, new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse response) {
                }
            });
        }
    }

    /**
     * Sends a single key and value. There is no null check on the value.
     */
    public void updateUserProperty(String userProperty, String value) {
        if (!statisticalStopped && mAppEventsLogger != null) {
            Bundle parameters = new Bundle();
            parameters.putString(userProperty, value);
            AppEventsLogger.updateUserProperties(parameters, new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse response) {
                }
            });
        }
    }

    @Override
    public void onSendEvent(Context context, @NonNull String event, @Nullable String label, @Nullable Map<String, String> eventMap) {
        // An empty event name is dropped.
        if (!statisticalStopped &&!TextUtils.isEmpty(event) && mAppEventsLogger != null) {
            if (eventMap == null) {
                eventMap = new HashMap<>();
            }
            // The label is stored as an attribute keyed by the event name. For example, event
            // "buy" with label "gold" adds {"buy": "gold"}. A map passed in by the caller is
            // changed in place.
            if (!TextUtils.isEmpty(label)) {
                eventMap.put(event, label);
            }

            Bundle bundle = getEventBundle(eventMap);
            mAppEventsLogger.logEvent(event, bundle);
        }
    }

    @NonNull
    private Bundle getEventBundle(@NonNull Map<String, String> eventMap) {
        // Every value goes in as a string, under the map's own key.
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> paramsEntry : eventMap.entrySet()) {
            bundle.putString(paramsEntry.getKey(), paramsEntry.getValue());
        }
        return bundle;
    }

    @Override
    public int getType() {
        return 16;
    }

    @Override
    public void stopStatistical(Context context) {
        // Only the flag changes, so startStatistical resumes sending at once with the same logger.
        statisticalStopped = true;
    }

    @Override
    public void startStatistical(Context context) {
        statisticalStopped = false;
    }

    @Override
    public void logPurchase(Context context, BigDecimal purchaseAmount, Currency currency) {
        if (!statisticalStopped && mAppEventsLogger != null) {
            // The amount and currency go to the SDK's purchase logging, not through onSendEvent.
            mAppEventsLogger.logPurchase(purchaseAmount, currency);
        }
    }
}
