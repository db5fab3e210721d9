package com.renrafen.lib.screen;

import android.content.Context;

/**
 * Told by ScreenReceiver when the screen turns on or off.
 */
public interface OnScreenStatusListener {

    void onScreenOn(Context context);

    void onScreenOff(Context context);
}
