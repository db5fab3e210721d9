/*
 * Calls the widget's refresh on each minute tick the system broadcasts, but only between register
 * and unregister. The system delivers this tick only to receivers registered from code, so
 * register must be called with a context; unregister needs the same context, and a second
 * unregister throws.
 */
package com.renrafen.launcher.skin.cool.black.golden;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Refreshes the widget on every minute tick while registered.
 */
public class TimeTickerReceiver extends BroadcastReceiver {
    private final SkinWidgetDefault mWidget;

    public TimeTickerReceiver(SkinWidgetDefault widget) {
        mWidget = widget;
    }

    public void register(Context context) {
        // Time ticks arrive once a minute, each calling onReceive on the main thread.
        context.registerReceiver(this, new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Refreshes the widget it was built with, whatever the intent holds.
        mWidget.refreshData();
    }
}
