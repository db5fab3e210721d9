/*
 * Lazily creates one process-wide ScheduledThreadPoolExecutor with a core size of five threads and
 * hands out that same executor to every caller. Its threads take sequential names from a counter
 * held by its single thread factory.
 */
package com.renrafen.lib.thread;

import android.support.annotation.NonNull;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class AmberScheduledThreadPool {

    private static volatile AmberScheduledThreadPool OUR_INSTANCE;

    private final static Object LOCK = new Object();

    private ScheduledExecutorService scheduledThreadPool = null;

    private AmberScheduledThreadPool(){
        if(scheduledThreadPool == null){
            // The core pool size is 5. The custom factory sets only the thread name and leaves the
            // other thread settings at their defaults.
            scheduledThreadPool = new ScheduledThreadPoolExecutor(5, new ThreadFactory() {
                private final AtomicInteger count = new AtomicInteger(0);

                @Override
                public Thread newThread(@NonNull Runnable r) {
                    Thread t = new Thread(r);
                    // The counter belongs to the one factory instance, so names run "Amber-Thread
                    // 0", "Amber-Thread 1" and so on across the whole process.
                    t.setName("Amber-Thread "+count.getAndIncrement());
                    return t;
                }
            });
        }
    }

    public static AmberScheduledThreadPool getInstance() {
        // Double-checked creation under LOCK; the field is volatile.
        if(OUR_INSTANCE == null){
            synchronized (LOCK) {
                if(OUR_INSTANCE == null){
                    OUR_INSTANCE = new AmberScheduledThreadPool();
                }
            }
        }
        return OUR_INSTANCE;
    }

    /**
     * Returns the same executor on each call; nothing in this class shuts it down.
     */
    public ScheduledExecutorService getScheduledThreadPool() {
        return scheduledThreadPool;
    }
}
