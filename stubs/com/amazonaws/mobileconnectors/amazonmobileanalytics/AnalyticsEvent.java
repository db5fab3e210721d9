package com.amazonaws.mobileconnectors.amazonmobileanalytics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Amazon Mobile Analytics (not served): an event name with its attributes.
 */
public class AnalyticsEvent {
    final String mEventType;
    final Map<String, String> mAttributes = new LinkedHashMap<>();

    AnalyticsEvent(String eventType) {
        mEventType = eventType;
    }

    public AnalyticsEvent addAttribute(String name, String value) {
        mAttributes.put(name, value);
        return this;
    }
}
