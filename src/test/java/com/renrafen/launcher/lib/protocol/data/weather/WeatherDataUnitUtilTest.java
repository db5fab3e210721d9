/*
 * Checks WeatherDataUnitUtil's unit conversions: temperature from Celsius to Fahrenheit, wind
 * speed from metres per second, and the "last updated" text.
 */
package com.renrafen.launcher.lib.protocol.data.weather;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeatherDataUnitUtilTest {

    @Test
    public void fahrenheitConvertsFromCelsiusTruncatedAndIsNamedFahrenheit() {
        Context context = RuntimeEnvironment.getApplication();
        // 21 × 9 / 5 + 32 = 69.8, truncated to 69.
        assertEquals(69, WeatherDataUnitUtil.getTempVal(context, 21, "\u2109"));
        // -18 × 1.8 + 32 = -0.4, which truncates toward zero to 0, not to -1 as flooring would.
        assertEquals(0, WeatherDataUnitUtil.getTempVal(context, -18, "\u2109"));
        // Each unit sign maps to a string resource holding the same sign.
        assertEquals("\u2109", context.getString(WeatherDataUnitUtil.getTempRes(context, "\u2109")));
        assertEquals("\u2103", context.getString(WeatherDataUnitUtil.getTempRes(context, "\u2103")));
    }

    @Test
    public void windSpeedInMetresPerSecondConvertsToKphAndMph() {
        Context context = RuntimeEnvironment.getApplication();
        // 10 × 3.6 = 36 kph and 10 × 2.24 = 22.4 mph. The zero delta requires exact float results.
        assertEquals(36.0f, WeatherDataUnitUtil.getSpeedVal(context, 10, "kph"), 0f);
        assertEquals(22.4f, WeatherDataUnitUtil.getSpeedVal(context, 10, "mph"), 0f);
    }

    @Test
    public void lastUpdatedKeepsTheSpaceBeforeTheCount() {
        Context context = RuntimeEnvironment.getApplication();
        // With 7500 and ONE_HOUR as the unit, the count is 2, and a space separates it from the
        // label.
        assertEquals("Last updated: 2 hours", WeatherDataUnitUtil.getLastUpdateTimeStr(context, 7500,
                R.string.hours, WeatherDataUnitUtil.ONE_HOUR));
    }
}
