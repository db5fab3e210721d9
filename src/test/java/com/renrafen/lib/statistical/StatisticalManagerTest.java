/*
 * Checks that StatisticalManager routes events to registered AbsEventAble channels by bit type,
 * sends default events to the default types and merges each channel's base map into the params. It
 * also checks that the logger sees only the caller's params, that the Amazon channel flushes after
 * stop and start, and that the Facebook channel drops purchases while stopped. The manager is a
 * singleton shared by every test, so tearDown removes both channels, clears every default type and
 * the logger, and empties the shared record.
 */
package com.renrafen.lib.statistical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.priletix.skincommon.ana.UmengEventTool;
import com.renrafen.lib.statistical.amazon.AmazonEvent;
import com.renrafen.lib.statistical.facebook.FacebookEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class StatisticalManagerTest {
    /**
     * Static so the static nested channel classes can append to it; tearDown clears it after each
     * test.
     */
    private static final List<String> sent = new ArrayList<>();
    private final Context app = RuntimeEnvironment.getApplication();
    private final StatisticalManager manager = StatisticalManager.getInstance();
    private final Channel4 channel4 = new Channel4();
    private final Channel16 channel16 = new Channel16();

    /**
     * Records each call it receives as its type followed by what it got, so routing can be checked
     * as one string.
     */
    static class Channel4 extends AbsEventAble {
        @Override public void startStatistical(Context context) { sent.add(getType() + " start"); }
        @Override public void stopStatistical(Context context) { sent.add(getType() + " stop"); }
        @Override public void onSendEvent(Context context, String pageName, String operateType, Map<String, String> params) {
            // Copying into a TreeMap sorts the keys, so the text is stable, such as {ch=4,
            // k=caller}.
            sent.add(getType() + " " + pageName + (params == null ? "" : " " + new TreeMap<>(params)));
        }
        @Override public void logPurchase(Context context, BigDecimal price, Currency currency) { sent.add(getType() + " ltv " + price); }
        @Override public int getType() { return 4; }
    }

    /**
     * Differs from Channel4 only in its type bit, 16.
     */
    static class Channel16 extends Channel4 {
        @Override public int getType() { return 16; }
    }

    @After
    public void tearDown() {
        manager.removeEventAble(app, channel4);
        manager.removeEventAble(app, channel16);
        // Integer.MAX_VALUE has all 31 low bits set, so every default type is removed.
        manager.removeDefaultType(Integer.MAX_VALUE);
        manager.setLogger(null);
        sent.clear();
    }

    @Test
    public void typeBitsAndDefaultTypesSelectTheChannels() {
        manager.addEventAble(channel4);
        manager.addEventAble(channel16);

        // Type 4 reaches only the channel with bit 4; 20 is 4 | 16, so "b" reaches both channels.
        manager.sendEvent(app, 4, "a");
        manager.sendEvent(app, 20, "b");
        // The recorded list has no "umeng" entry, so an event sent through UmengEventTool reaches
        // neither registered channel.
        UmengEventTool.sendEvent(app, "umeng");
        // Each call returns the manager. Adding 4 and 16 and then removing 4 leaves 16, so "d"
        // goes only to the type-16 channel.
        manager.addDefaultType(4).addDefaultType(16).removeDefaultType(4);
        manager.sendDefaultEvent(app, "d");
        manager.sendLtvEvent(app, 16, new BigDecimal("1.5"), Currency.getInstance("USD"));
        manager.stopAllEvent(app);

        // The order across channels is not checked, so the list is sorted first. Entries such as
        // "16 b {}" show that events sent without params still arrive with an empty map, not null.
        Collections.sort(sent);
        assertEquals(16, manager.getDefaultType());
        assertEquals("[16 b {}, 16 d {}, 16 ltv 1.5, 16 stop, 4 a {}, 4 b {}, 4 stop]", sent.toString());
    }

    @Test
    public void baseMapsJoinEveryEventAndCallerParamsWin() {
        final List<String> logged = new ArrayList<>();
        manager.setLogger(new Logger() {
            @Override
            public void onLog(int type, String name, Map<String, String> map) {
                logged.add(type + " " + name + " " + map);
            }
        });
        manager.addEventAble(channel4);
        // Base-map entries are added to the params of every event this channel gets.
        channel4.addBaseMap("k", "base");
        channel4.addBaseMap("ch", "4");
        Map<String, String> params = Collections.singletonMap("k", "caller");

        manager.sendEvent(app, 4, "e", params);
        channel4.deleteBaseMap("ch");
        manager.sendEvent(app, 4, "f");

        assertEquals("[4 e {ch=4, k=caller}, 4 f {k=base}]", sent.toString());
        // The channel sees the base map merged with the caller's map, and the caller's k wins over
        // the base value. The logger gets only the caller's map, or null when none was given, and
        // "ch" is gone from "f" once it was deleted.
        assertEquals("[4 e {k=caller}, 4 f null]", logged.toString());
    }

    /** Waits up to 5 s for the Amazon stand-in to log the event as submitted (its timer thread flushes). */
    private static boolean amazonSubmitted(String event) throws InterruptedException {
        // Polls the Amazon log up to 50 times, 100 ms apart. It returns true as soon as an entry
        // starts with "event <name> ".
        for (int wait = 0; wait < 50; wait++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AmazonMobileAnalytics")) {
                if (item.msg.startsWith("event " + event + " ")) {
                    return true;
                }
            }
            Thread.sleep(100);
        }
        return false;
    }

    @Test
    public void amazonFlushesAfterLaterConsentAndAfterEachStopAndStart() throws InterruptedException {
        // Refusal is set before the instance is built and consent only afterwards, so the test
        // checks that consent given later still lets events through.
        StatisticalLibPreference.setUserRefusedAuthorizeDataCollection(app, true);
        AmazonEvent amazon = AmazonEvent.getInstance(app);
        StatisticalLibPreference.setUserRefusedAuthorizeDataCollection(app, false);
        amazon.init(app, "app", "pool");
        amazon.startStatistical(app);

        for (String name : new String[] {"a", "b"}) {
            amazon.sendEvent(app, name);
            // A start flushes at once what was recorded before it.
            amazon.stopStatistical(app);
            amazon.startStatistical(app);
            // The event has to show up as submitted after the restart, both for "a" and again for
            // "b".
            assertTrue(name, amazonSubmitted(name));
        }
        amazon.stopStatistical(app);
    }

    @Test
    public void facebookLogsNoPurchaseWhileStopped() {
        FacebookEvent facebook = FacebookEvent.getInstance();
        facebook.init(app, "1234567890");
        // With debug on and APP_EVENTS logging, the SDK writes app events to the
        // FacebookSDK.AppEvents log tag, which is read below.
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);

        // The 2.5 purchase is logged while the channel is stopped and must not appear.
        facebook.stopStatistical(app);
        facebook.logPurchase(app, new BigDecimal("2.5"), Currency.getInstance("EUR"));
        facebook.startStatistical(app);
        facebook.logPurchase(app, new BigDecimal("3.5"), Currency.getInstance("EUR"));
        FacebookSdk.setIsDebugEnabled(false);

        List<String> purchases = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FacebookSDK.AppEvents")) {
            if (item.msg.contains("fb_mobile_purchase")) {
                // Keeps only the number after "_valueToSum": in each purchase log line, such as
                // 3.5.
                purchases.add(item.msg.replaceAll(".*\"_valueToSum\":([0-9.]+).*", "$1"));
            }
        }
        assertEquals("[3.5]", purchases.toString());
    }
}
