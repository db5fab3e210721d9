package com.renrafen.lib.ticker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * The minute tick reaches only a receiver registered at run time; init registers one on the
 * application context, and each tick makes TimeTickerManager check its registered tasks.
 */
public class TimeTickerReceiver extends BroadcastReceiver {

    static void init(Context context) {
        context.getApplicationContext().registerReceiver(new TimeTickerReceiver(),
                new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        TimeTickerManager.getInstance(context).check();
    }
}
