/*
 * Checks that work handed to the shared pool of AmberScheduledThreadPool runs on one of its
 * threads, whose names begin with "Amber-Thread ", and not before its 100 ms delay.
 */
package com.renrafen.lib.thread;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class AmberScheduledThreadPoolTest {

    @Test
    public void runsScheduledWorkOnItsNamedThreads() throws Exception {
        final long start = System.nanoTime();
        ScheduledFuture<String> future = AmberScheduledThreadPool.getInstance().getScheduledThreadPool()
                .schedule(new Callable<String>() {
                    @Override public String call() {
                        return Thread.currentThread().getName();
                    }
                }, 100, TimeUnit.MILLISECONDS);
        // The five-second bound makes a pool that never runs the task fail with a TimeoutException
        // instead of hanging the test.
        String name = future.get(5, TimeUnit.SECONDS);
        assertTrue(name, name.startsWith("Amber-Thread "));
        assertTrue(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(100));
    }
}
