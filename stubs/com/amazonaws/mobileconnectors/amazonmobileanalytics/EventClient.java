package com.amazonaws.mobileconnectors.amazonmobileanalytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Amazon Mobile Analytics (not served): keeps recorded events until submitEvents,
 * which writes them to the log (tag "AmazonMobileAnalytics") instead of sending them.
 */
public class EventClient {
    private final List<AnalyticsEvent> mRecorded = new ArrayList<>();

    EventClient() {
    }

    public AnalyticsEvent createEvent(String eventType) {
        return new AnalyticsEvent(eventType);
    }

    public synchronized void recordEvent(AnalyticsEvent event) {
        mRecorded.add(event);
    }

    public synchronized void submitEvents() {
        for (AnalyticsEvent event : mRecorded) {
            Log.d("AmazonMobileAnalytics", "event " + event.mEventType + " " + event.mAttributes);
        }
        mRecorded.clear();
    }
}
