package com.renrafen.lib.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Screen on/off broadcasts reach only a receiver registered at run time; init registers one on
 * the application context and it tells ScreenStatusManager's listeners.
 */
public class ScreenReceiver extends BroadcastReceiver {

    static void init(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        context.getApplicationContext().registerReceiver(new ScreenReceiver(), filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        for (OnScreenStatusListener listener : ScreenStatusManager.getInstance(context).getScreenStatusListeners()) {
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                listener.onScreenOn(context);
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                listener.onScreenOff(context);
            }
        }
    }
}
