/*
 * Drives TimeTickerManager with simulated minute-tick broadcasts under Robolectric and checks
 * which registered tasks run, and with what count. Tasks are matched by name: the stored finish
 * times of "svc" and "old" decide whether a task is due. The test checks this for both the
 * registered objects and fresh objects built with the same name.
 */
package com.renrafen.lib.ticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TimeTickerManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Puts each count it is given into a blocking queue, so the test can wait for a run that may
     * happen off the test thread. It reports its finish at once through performedFinished.
     */
    static class Task extends TimeTickerManager.AbsTimeTickerRunnable {
        final LinkedBlockingQueue<Integer> counts = new LinkedBlockingQueue<>();

        Task(Context context, String name, long interval) {
            super(context, name, false, false, interval);
        }

        @Override
        public boolean onPerform(Context context, int count) {
            performedFinished();
            counts.add(count);
            return false;
        }
    }

    /**
     * Idling the main looper delivers the broadcast and runs whatever it posted there before the
     * caller makes its checks.
     */
    private void tick() {
        context.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aMinuteTickRunsARegisteredTaskWhenItsPeriodHasPassed() throws Exception {
        TimeTickerManager manager = TimeTickerManager.getInstance(context);
        // Stores a finish for "old" two hours back, past its one-hour period; "svc" has no stored
        // time.
        manager.getSaveTime().updateServiceUpdateTime(context, "old", System.currentTimeMillis() - 2 * TimeTickerManager.ONE_HOUR);
        Task task = new Task(context, "svc", TimeTickerManager.ONE_HOUR);
        Task old = new Task(context, "old", TimeTickerManager.ONE_HOUR);
        manager.registerTimeTicker(context, task);
        manager.registerTimeTicker(context, old);
        tick();
        // Neither ran today (count -1); the finish is stored, so the hour has not passed again.
        assertEquals(Integer.valueOf(-1), task.counts.poll(5, TimeUnit.SECONDS));
        assertEquals(Integer.valueOf(-1), old.counts.poll(5, TimeUnit.SECONDS));
        assertFalse(task.needPerform(context));
        // A new object named "svc" sees the finish the registered one stored, so this state is
        // kept per name and not per object.
        assertFalse(new Task(context, "svc", TimeTickerManager.ONE_HOUR).needPerform(context));
        assertTrue(new Task(context, "svc", TimeTickerManager.ONE_MINUTE).needPerform(context));
        // The instance initializer destroys the task as it is built, and the destroyed task is not
        // due even with a one-minute period.
        assertFalse(new Task(context, "svc", TimeTickerManager.ONE_MINUTE) {{ destroy(); }}.needPerform(context));

        // A minute task runs on every tick and is told how many runs the day had.
        old.updateIntervalMillis(TimeTickerManager.ONE_MINUTE);
        tick();
        assertEquals(Integer.valueOf(1), old.counts.poll(5, TimeUnit.SECONDS));
        assertTrue(task.counts.isEmpty());
    }
}
