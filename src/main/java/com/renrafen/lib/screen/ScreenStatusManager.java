/*
 * Process-wide holder of screen-status listeners. The first getInstance call creates it and
 * initialises ScreenReceiver with that call's context, and later calls ignore their context.
 * Listeners are added under the instance lock and read back through the package-private getter.
 */
package com.renrafen.lib.screen;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ScreenStatusManager {

    /**
     * Declared volatile so the double-checked creation in getInstance publishes a fully built
     * instance.
     */
    private volatile static ScreenStatusManager mInstance;
    private List<OnScreenStatusListener> mScreenStatusListeners;

    public static final ScreenStatusManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (ScreenStatusManager.class) {
                if (mInstance == null) {
                    mInstance = new ScreenStatusManager(context);
                }
            }
        }
        return mInstance;
    }

    private ScreenStatusManager(Context context) {
        mScreenStatusListeners = new ArrayList<>();
        ScreenReceiver.init(context);
    }

    public synchronized void addScreenStatusListener(OnScreenStatusListener onScreenStatusListener) {
        if (onScreenStatusListener != null) {
            if (mScreenStatusListeners == null) {
                mScreenStatusListeners = new ArrayList<>();
            }
            // Duplicates by equals are ignored, so a listener is registered at most once.
            if (!mScreenStatusListeners.contains(onScreenStatusListener)) {
                mScreenStatusListeners.add(onScreenStatusListener);
            }
        }
    }

    List<OnScreenStatusListener> getScreenStatusListeners() {
        // Returns the live list, not a copy.
        return mScreenStatusListeners;
    }
}
