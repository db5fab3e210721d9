/*
 * Checks that ScreenStatusManager tells its listeners about screen-off and screen-on broadcasts,
 * in the order they were sent. The same listener is added twice and a null listener is added as
 * well, yet exactly one "off" and one "on" are recorded. So a duplicate is not called twice and
 * the null causes no failure.
 */
package com.renrafen.lib.screen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreenStatusManagerTest {

    @Test
    public void listenersAreToldOfScreenOffAndOn() {
        Context context = RuntimeEnvironment.getApplication();
        final List<String> events = new ArrayList<>();
        OnScreenStatusListener listener = new OnScreenStatusListener() {
            @Override public void onScreenOn(Context c) { events.add("on"); }
            @Override public void onScreenOff(Context c) { events.add("off"); }
        };
        ScreenStatusManager manager = ScreenStatusManager.getInstance(context);
        manager.addScreenStatusListener(listener);
        manager.addScreenStatusListener(listener);
        manager.addScreenStatusListener(null);

        // In Robolectric, sent broadcasts wait on the main looper; idling it delivers them in the
        // order they were sent.
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("off", "on"), events);
    }
}
