package com.renrafen.launcher.lib.store;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import storeserver.StoreServer;

/** Starts the stand-in store server for a test and waits for work that ends on the main looper. */
public final class StoreTestSupport {
    private StoreTestSupport() {
    }

    /** Starts the server on the port (0 = free) and points the store settings at it. */
    public static StoreServer startServer(int port) throws IOException {
        StoreServer server = StoreServer.start(new File("stubs/storeserver"), port);
        System.setProperty("store.base.url", server.baseUrl());
        System.setProperty("store.swp.url", server.baseUrl() + "1/featured/list");
        return server;
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
