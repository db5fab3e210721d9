package com.renrafen.launcher.lib.protocol.data.weather.icon;

import android.content.Context;

/**
 * Maps a weather condition code to the drawable shown for it, by day or by night.
 */
public interface IWeatherIconAdapter {
    int getIconRes(Context context, int weatherWhat, boolean isLight);
}
