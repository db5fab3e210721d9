/*
 * Holds one city's name, display names, coordinates and a cached weather location id. The nested
 * AddressLId remembers that id together with the coordinates it was obtained for. getLId hands the
 * id out only while the city's current lat/lng stay within 0.05 of those coordinates, and
 * otherwise yields 0. Equality and hashing use cityName alone.
 */
package com.renrafen.launcher.lib.protocol.data.city;

import android.content.Context;
import android.text.TextUtils;

import com.renrafen.launcher.lib.protocol.data.weather.R;

public class CityData {
    public static final int LOACTION_CITYID = 0;
    public static final int NOINIT_CITYID = -1;

    public String cityName;
    public String longName;   //API需要的短名（经过处理）
    public String shownAddressName;    //获取到的可以显示的名字
    public long lastUpdateTimeMills;  //缓存使用的时间戳
    public double lng;   //经度
    public double lat;   //纬度
    public AddressLId lId = new AddressLId();   //天气id

    public CityData(Context context) {
        super();
        cityName = context.getResources().getString(R.string._sdk_auto_location);
    }

    /**
     * Zero is treated as unset, so a city lying exactly on the equator or the prime meridian
     * reports false.
     */
    public boolean canUse() {
        return lat != 0 && lng != 0;
    }

    public long getLId(Context context) {
        return lId.getLid(lat, lng);
    }

    @Deprecated
    public CityData(Context context, boolean isAutoLocation) {
        super();
        cityName = isAutoLocation ? context.getResources().getString(R.string._sdk_auto_location) : "";
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof CityData)) {
            return false;
        }
        return TextUtils.equals(((CityData) o).cityName, cityName);

    }

    @Override
    public int hashCode() {
        return cityName != null ? cityName.hashCode() : 0;
    }

    public static class AddressLId {
        private static final double L_ID_USE_SPACE = 0.05;
        public double lat = -999;
        public double lng = -999;
        public long l_id = -999;
        public long gmtOffset = -999;

        /**
         * Example: with cached lat 31.20, lng 121.40 and l_id 5, asking for 31.23, 121.44 gives 5,
         * while asking for lat 31.30 (off by 0.10) gives 0. A stored l_id of 0 also gives 0.
         */
        public long getLid(double lat, double lng) {
            return l_id != 0 && !(Math.abs(this.lat - lat) > L_ID_USE_SPACE) && !(Math.abs(this.lng - lng) > L_ID_USE_SPACE) ? l_id : 0;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof AddressLId) {
                AddressLId cid = (AddressLId) o;
                return cid.l_id == l_id && cid.lat == lat && cid.lng == lng;
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            // Only l_id is hashed, and objects that are equal under equals share l_id, so hashing
            // stays consistent with equality.
            return (int) (l_id ^ (l_id >>> 32));
        }
    }
}
