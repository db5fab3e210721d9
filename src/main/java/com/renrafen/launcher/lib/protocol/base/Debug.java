/*
 * Writes the protocol library's debug messages to logcat under one fixed tag.
 */
package com.renrafen.launcher.lib.protocol.base;

import android.util.Log;

/**
 * Log output of the protocol library.
 */
public class Debug {
    private static final String TAG = "LauncherProtocol";

    public static void showLog(String msg) {
        Log.d(TAG, msg);
    }

    public static void showLog(String title, String msg) {
        // The title and message are joined by a newline into one debug entry.
        Log.d(TAG, title + "\n" + msg);
    }
}
