/*
 * Reads back the analytics events that Robolectric's log captured under the FirebaseAnalytics tag,
 * for this and other tests, and checks that events sent through FirebaseTool arrive there.
 */
package com.priletix.skincommon.ana;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FirebaseToolTest {

    /** Events the Firebase Analytics stand-in logged. */
    public static List<String> firebaseEvents() {
        List<String> events = new ArrayList<>();
        // Only messages starting with "event " count, and ShadowLog keeps everything logged since
        // the test began, so earlier events are included.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            if (item.msg.startsWith("event ")) {
                events.add(item.msg);
            }
        }
        return events;
    }

    @Test
    public void eventReachesFirebaseAnalyticsThroughTheRegisteredChannel() {
        Context app = RuntimeEnvironment.getApplication();
        Map<String, String> map = new HashMap<>();
        map.put("pkg", "p");
        map.put("main_installed", "false");

        FirebaseTool.getInstance(app).sendEvent(app, "MainActivity", map);
        FirebaseTool.getInstance(app).sendEvent(app, "click_more_theme");
        // This third call adds no FirebaseAnalytics event: only the two FirebaseTool events are
        // expected, in sending order.
        UmengEventTool.sendEvent(app, "click_apply", map);

        assertEquals("[event MainActivity main_installed=false pkg=p, event click_more_theme]",
                firebaseEvents().toString());
    }
}
