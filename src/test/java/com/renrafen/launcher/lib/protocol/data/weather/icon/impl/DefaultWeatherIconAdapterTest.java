/*
 * Checks DefaultWeatherIconAdapter's choice of icon: code 1 gives the sun icon when the day flag
 * is true and the moon icon when it is false, while an unknown code falls back to the unknown
 * icon.
 */
package com.renrafen.launcher.lib.protocol.data.weather.icon.impl;

import static org.junit.Assert.assertEquals;

import com.renrafen.launcher.lib.protocol.data.weather.R;

import org.junit.Test;

public class DefaultWeatherIconAdapterTest {

    @Test
    public void clearSkyIsSunByDayAndMoonByNightUnknownCodesUnknown() {
        DefaultWeatherIconAdapter adapter = new DefaultWeatherIconAdapter();
        // A null first argument shows that this lookup needs no context.
        assertEquals(R.drawable._lib_weatherdatalib_ic_sunny, adapter.getIconRes(null, 1, true));
        assertEquals(R.drawable._lib_weatherdatalib_ic_moon, adapter.getIconRes(null, 1, false));
        assertEquals(R.drawable._lib_weatherdatalib_ic_unknow, adapter.getIconRes(null, -999, true));
    }
}
