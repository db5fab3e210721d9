/*
 * Wraps a CityData and a WeatherData under an integer cityId as a protocol object that serializes
 * itself to JSON with Gson and restores itself from it. cityId 0 marks the auto-located city, and
 * equals and hashCode use cityId only. BundleBuilder carries the isCurrent flag separately in a
 * Bundle.
 */
package com.renrafen.launcher.lib.protocol.data.cityWeather;

import android.content.Context;
import android.os.Bundle;

import com.renrafen.launcher.lib.protocol.base.protocol.IProtocol;
import com.renrafen.launcher.lib.protocol.data.city.CityData;
import com.renrafen.launcher.lib.protocol.data.weather.WeatherData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class CityWeather extends IProtocol {
    public static final int NOINIT_CITYID = -1;
    public static final int LOACTION_CITYID = 0;
    public CityData cityData;
    public WeatherData weatherData;
    public int cityId = LOACTION_CITYID;
    public boolean needWeather; //是否需要更新天气
    public boolean isCurrent;
    //当前城市状态,系统会修改状态，目前不给外部使用

    public static class BundleBuilder extends IProtocolBuilder {
        private static final String IS_CURRENT = "IS_CURRENT";
        public BundleBuilder() {
            super();
        }

        public BundleBuilder(Bundle bundle) {
            super(bundle);
        }

        public BundleBuilder setCurrent(boolean isCurrent) {
            getBundle().putBoolean(IS_CURRENT, isCurrent);
            return this;
        }

        public boolean isCurrent() {
            // Returns false when the key was never set.
            return getBundle().getBoolean(IS_CURRENT, false);
        }
    }


    @Override
    public int getVersion() {
        return VERSION_CODES.VERSION_1;
    }

    @Override
    public String getVersionInfo() {
        return VERSION_CODES.VERSION_INFO_1;
    }

    /**
     * With a null context nothing is initialized: cityData and weatherData stay null and
     * needWeather stays false.
     */
    public CityWeather(Context context) {
        super(context);
        if (context != null) {
            cityData = new CityData(context);
            weatherData = new WeatherData(context);
            needWeather = true;
            isCurrent = false;
        }
    }

    public static final class VERSION_CODES {
        final static int VERSION_1 = 1;
        final static String VERSION_INFO_1 = "";
    }

    @Override
    public String createJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    @Override
    public void revertJson(String json, int version) {
        Gson gson = new Gson();
        // Parses into a temporary instance and then copies fields onto this one, so existing
        // references to this object see the restored state. needWeather is not copied and keeps
        // its current value.
        CityWeather cityWeather = gson.fromJson(json, new TypeToken<CityWeather>() {
        }.getType());
        weatherData = cityWeather.weatherData;
        cityData = cityWeather.cityData;
        cityId = cityWeather.cityId;
        isCurrent = cityWeather.isCurrent;
        if (weatherData != null) {
            // The unit fields are static, so the units from the most recently reverted object
            // replace the shared ones for all instances.
            WeatherData.sClockUnit = weatherData.mClockUnit;
            WeatherData.sSpeedUnit = weatherData.mSpeedUnit;
            WeatherData.sTempUnit = weatherData.mTempUnit;
            WeatherData.sDistanceUnit = weatherData.mDistanceUnit;
            WeatherData.sPresUnit = weatherData.mPresUnit;
            WeatherData.sPrecUnit = weatherData.mPrecUnit;
        }

    }

    /**
     * cityId defaults to 0, so a new instance counts as the auto-location city until another id is
     * assigned.
     */
    public boolean isAutoLocationCity() {
        return cityId == LOACTION_CITYID;
    }

    public boolean isCurrent() {
        return isCurrent;
    }

    @Override
    public boolean equals(Object o) {
        // Two entries with the same cityId compare equal even if their city or weather data
        // differ.
        return o != null
                && o instanceof CityWeather
                && ((CityWeather) o).cityId == cityId;

    }

    @Override
    public int hashCode() {
        return cityId;
    }
}
