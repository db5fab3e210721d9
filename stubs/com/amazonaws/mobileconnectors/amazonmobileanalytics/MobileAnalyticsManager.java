package com.amazonaws.mobileconnectors.amazonmobileanalytics;

import android.content.Context;
import android.text.TextUtils;

/**
 * Stand-in for Amazon Mobile Analytics (not served): one manager per app id, holding its
 * event client; no service behind it.
 */
public class MobileAnalyticsManager {
    private static MobileAnalyticsManager sInstance;
    private final EventClient mEventClient = new EventClient();

    private MobileAnalyticsManager() {
    }

    public static synchronized MobileAnalyticsManager getOrCreateInstance(Context context, String appId,
                                                                           String identityPoolId)
            throws InitializationException {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(identityPoolId)) {
            throw new InitializationException("app id and identity pool id are required");
        }
        if (sInstance == null) {
            sInstance = new MobileAnalyticsManager();
        }
        return sInstance;
    }

    public EventClient getEventClient() {
        return mEventClient;
    }
}
