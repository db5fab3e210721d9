/*
 * Maps a numeric weather code and a day/night flag to a drawable resource id for a weather icon,
 * using one switch in getIconRes. Several codes share an icon. Only some groups read the flag to
 * pick a day or night variant, and the others return the same drawable either way.
 */
package com.renrafen.launcher.lib.protocol.data.weather.icon.impl;

import android.content.Context;

import com.renrafen.launcher.lib.protocol.data.weather.R;
import com.renrafen.launcher.lib.protocol.data.weather.icon.IWeatherIconAdapter;

/**
 * Holds no state, so one instance can serve any number of callers.
 */
public class DefaultWeatherIconAdapter implements IWeatherIconAdapter {
    @Override
    public int getIconRes(Context context, int weatherWhat, boolean day) {
        int res;
        // Codes not listed fall to the default unknown icon, for example 0, 9, 10, 24, 27, 28, any
        // value above 44 and any negative value.
        switch (weatherWhat) {
            case 1:
            case 33:
                // Example: weatherWhat 33 with day false returns the moon drawable, and with day
                // true it returns the sunny one.
                res = day ? R.drawable._lib_weatherdatalib_ic_sunny
                        : R.drawable._lib_weatherdatalib_ic_moon;
                break;
            case 2:
            case 3:
            case 4:
            case 6:
                res = day ? R.drawable._lib_weatherdatalib_ic_cloudy
                        : R.drawable._lib_weatherdatalib_ic_cloudy_n;
                break;
            // These codes, like the other single-drawable groups below, ignore day, so code 5
            // yields the mist drawable even when day is true.
            case 5:
            case 37:
                res = R.drawable._lib_weatherdatalib_ic_mist_n;
                break;
            case 7:
            case 8:
            case 35:
            case 38:
                res = R.drawable._lib_weatherdatalib_ic_big_cloudy;
                break;
            case 11:
                res = R.drawable._lib_weatherdatalib_ic_fog;
                break;
            case 12:
            case 13:
            case 14:
                res = day ? R.drawable._lib_weatherdatalib_ic_big_rain
                        : R.drawable._lib_weatherdatalib_ic_big_rain_n;
                break;
            // Returns the same day/night pair as codes 12 to 14, but editing one group leaves the
            // other unchanged.
            case 15:
            case 18:
            case 40:
            case 41:
            case 42:
                res = day ? R.drawable._lib_weatherdatalib_ic_big_rain
                        : R.drawable._lib_weatherdatalib_ic_big_rain_n;
                break;
            case 16:
            case 17:
                res = R.drawable._lib_weatherdatalib_ic_thunder;
                break;
            case 19:
            case 22:
            case 43:
            case 44:
                res = day ? R.drawable._lib_weatherdatalib_ic_snow_d
                        : R.drawable._lib_weatherdatalib_ic_snow_n;
                break;
            // Shares the snow day/night pair with codes 19, 22, 43 and 44.
            case 20:
            case 21:
            case 23:
                res = day ? R.drawable._lib_weatherdatalib_ic_snow_d
                        : R.drawable._lib_weatherdatalib_ic_snow_n;
                break;
            case 25:
                res = R.drawable._lib_weatherdatalib_ic_hail;
                break;
            case 26:
                res = R.drawable._lib_weatherdatalib_ic_sleet;
                break;
            // Gives the same sleet drawable as code 26.
            case 29:
                res = R.drawable._lib_weatherdatalib_ic_sleet;
                break;
            case 30:
                res = R.drawable._lib_weatherdatalib_ic_hot;
                break;
            case 31:
                res = R.drawable._lib_weatherdatalib_ic_cold;
                break;
            case 32:
                res = R.drawable._lib_weatherdatalib_ic_storm;
                break;
            case 34:
            case 36:
                res = day ? R.drawable._lib_weatherdatalib_ic_cloudy
                        : R.drawable._lib_weatherdatalib_ic_cloudy_n;
                break;
            case 39:
                res = day ? R.drawable._lib_weatherdatalib_ic_rain_d
                        : R.drawable._lib_weatherdatalib_ic_rain_n;
                break;
            default:
                res = R.drawable._lib_weatherdatalib_ic_unknow;
                break;
        }
        return res;
    }
}
