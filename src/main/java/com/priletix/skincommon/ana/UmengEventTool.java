/*
 * Forwards events to StatisticalManager with the fixed type code 1 and a static API, so no
 * instance or setup is needed.
 */
package com.priletix.skincommon.ana;

import android.content.Context;

import com.renrafen.lib.statistical.StatisticalManager;

import java.util.Map;

/**
 * Umeng工具
 */

public class UmengEventTool {

    public static void sendEvent(Context context, String eventName) {
        sendEvent(context, eventName, null);
    }

    public static void sendEvent(Context context, String eventName, Map<String, String> values) {
        // Parameters are passed only when the map has entries; null or empty sends the bare event.
        if (values != null && !values.isEmpty()) {
            StatisticalManager.getInstance().sendEvent(context,1, eventName, values);

        } else {
            StatisticalManager.getInstance().sendEvent(context,1, eventName);
        }
    }

}
