/*
 * Turns raw weather readings into display values and labels: it converts speed, pressure,
 * distance, precipitation and temperature into a chosen unit, maps wind directions between degree
 * or compass codes and localized labels, and builds a relative "last updated" text. Every method
 * is static and keeps no state. Each value converter has a matching *Res method keyed by the same
 * unit strings, so a caller passes one unit to both to get a number and the resource id of its
 * label. Unit matching is exact and case-sensitive through TextUtils.equals.
 */
package com.renrafen.launcher.lib.protocol.data.weather;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

public class WeatherDataUnitUtil {
    /**
     * Returned by the *Res methods when the unit string is not recognised. Android never assigns 0
     * as a resource id, so callers can compare against it before loading a label.
     */
    public static final int RES_NONE = 0;
    /*最后更新*/
    public static final long ONE_MINUTE = 60;
    public static final long ONE_HOUR = 3600;
    public static final long ONE_DAY = 86400;
    /**
     * A month is taken as 30 days (2,592,000 s), so a year here is 360 days (31,104,000 s), not a
     * calendar year.
     */
    public static final long ONE_MONTH = ONE_DAY * 30;
    public static final long ONE_YEAR = ONE_MONTH * 12;

    @NonNull
    public static String getLastUpateTime(Context context, long lastUpdateTime) {
        // This single space is what callers get when the update is a year or more old, because no
        // branch below matches then.
        String lastUpdate = " ";
        // The timestamp is in epoch milliseconds and the difference is in whole seconds. A
        // timestamp in the future gives a negative difference, which falls into the first branch.
        long time_diff = (System.currentTimeMillis() - lastUpdateTime) / 1000;
        if (time_diff < ONE_MINUTE) {
            lastUpdate = context.getString(R.string.update_within_one_minute);
        } else if (time_diff >= ONE_MINUTE && time_diff < ONE_HOUR) {
            // Each band passes its own base unit so the count is a whole number of that unit. For
            // example, 7,200,000 ms ago gives 7200 s, which lands in the hour band, and 7200 /
            // 3600 = 2.
            lastUpdate = getLastUpdateTimeStr(context, time_diff, R.string.minutes, ONE_MINUTE);
        } else if (time_diff >= ONE_HOUR && time_diff < ONE_DAY) {
            lastUpdate = getLastUpdateTimeStr(context, time_diff, R.string.hours, ONE_HOUR);
        } else if (time_diff >= ONE_DAY && time_diff < ONE_MONTH) {
            lastUpdate = getLastUpdateTimeStr(context, time_diff, R.string.days, ONE_DAY);
        } else if (time_diff >= ONE_MONTH && time_diff < ONE_YEAR) {
            lastUpdate = getLastUpdateTimeStr(context, time_diff, R.string.months, ONE_MONTH);
        }
        return lastUpdate;
    }

    @NonNull
    public static String getLastUpdateTimeStr(Context context, long time_diff, int time_unit_resid, long base_time) {
        String time_unit = context.getString(time_unit_resid);
        // matches() must cover the whole string, so the last character is dropped only when the
        // unit text is all ASCII letters and the count is above 1. A unit text in any other script
        // is kept as it is.
        if (time_diff / base_time > 1 && time_unit.matches("^[a-zA-Z]*")) {
            time_unit = time_unit.substring(0, time_unit.length() - 1);
        }
        // Integer division truncates, so 90 s with a one-minute base counts as 1 and 7199 s with a
        // one-hour base also counts as 1.
        long updateTime = time_diff / base_time;
        String lastUpdate = context.getString(R.string.last_updated) + time_diff / (base_time) + " " + time_unit;
        // A count of 0 or 1 strips a literal "(s)" from the text. Larger counts keep the letter
        // inside and drop only the brackets, so a text with "(s)" ends up plural.
        if (updateTime < 2) {
            lastUpdate = lastUpdate.replace("(s)", "");
        } else {
            lastUpdate = lastUpdate.replace("(", "").replace(")", "");
        }
        return lastUpdate;
    }

    public static float getSpeedVal(Context context, float speed, @NonNull String unit) {
        double result = 0;
        // The input is taken as metres per second, since "mps" passes it through and the other
        // factors convert from that unit.
        double speedMps = speed;
        if (TextUtils.equals(unit, "BFT")) { // 蒲福风级
            // Each bound is an inclusive upper limit on the Beaufort-style scale. For example, 5.4
            // gives 3 and 5.41 gives 4. A NaN speed fails every comparison and stays at 0.
            if (speedMps <= 0.2) {
                result = 0;
            } else if (speedMps <= 1.5) {
                result = 1;
            } else if (speedMps <= 3.3) {
                result = 2;
            } else if (speedMps <= 5.4) {
                result = 3;
            } else if (speedMps <= 7.9) {
                result = 4;
            } else if (speedMps <= 10.7) {
                result = 5;
            } else if (speedMps <= 13.8) {
                result = 6;
            } else if (speedMps <= 17.1) {
                result = 7;
            } else if (speedMps <= 20.7) {
                result = 8;
            } else if (speedMps <= 24.4) {
                result = 9;
            } else if (speedMps <= 28.4) {
                result = 10;
            } else if (speedMps <= 32.6) {
                result = 11;
            } else if (speedMps <= 36.9) {
                result = 12;
            } else if (speedMps <= 41.4) {
                result = 13;
            } else if (speedMps <= 46.1) {
                result = 14;
            } else if (speedMps <= 50.9) {
                result = 15;
            } else if (speedMps <= 56.0) {
                result = 16;
            } else if (speedMps > 56.0) {
                result = 17;
            }
        } else if (TextUtils.equals(unit, "kph")) {
            result = speedMps * 3.6;
        } else if (TextUtils.equals(unit, "kt")) {
            result = speedMps / 0.51444;
        } else if (TextUtils.equals(unit, "mph")) {
            result = speedMps / 0.44704;
        } else if (TextUtils.equals(unit, "mps")) {
            result = speedMps;
        }
        // Rounds to one decimal place. For example, 10.0 with "mph" gives 10.0 / 0.44704 = 22.369,
        // which is shown as 22.4. An unknown unit leaves the result at 0.
        return (float) (Math.round(result * 10) / 10.0);
    }

    public static int getSpeedRes(Context context, @NonNull String unit) {
        // Same unit keys as getSpeedVal. Any other string, including a different letter case,
        // yields RES_NONE.
        return TextUtils.equals(unit, "BFT") ? R.string._lib_weatherdata_weatherunit_speed_bft :
                TextUtils.equals(unit, "kph") ? R.string._lib_weatherdata_weatherunit_speed_kph :
                        TextUtils.equals(unit, "kt") ? R.string._lib_weatherdata_weatherunit_speed_kt :
                                TextUtils.equals(unit, "mph") ? R.string._lib_weatherdata_weatherunit_speed_mph :
                                        TextUtils.equals(unit, "mps") ? R.string._lib_weatherdata_weatherunit_speed_mps : RES_NONE;
    }

    public static String getDirectionVal(Context context, String direction) {
        // Only the exact text is matched, so "0.0" or "22.50" is not recognised. A value that
        // matches nothing, including null, is returned unchanged.
        if (TextUtils.equals(direction, "0") || TextUtils.equals(direction, "N")) {
            direction = context.getString(R.string.wind_direction_n);
        } else if (TextUtils.equals(direction, "22.5") || TextUtils.equals(direction, "NNE")) {
            direction = context.getString(R.string.wind_direction_nne);
        } else if (TextUtils.equals(direction, "45") || TextUtils.equals(direction, "NE")) {
            direction = context.getString(R.string.wind_direction_ne);
        } else if (TextUtils.equals(direction, "67.5") || TextUtils.equals(direction, "ENE")) {
            direction = context.getString(R.string.wind_direction_ene);
        } else if (TextUtils.equals(direction, "90") || TextUtils.equals(direction, "E")) {
            direction = context.getString(R.string.wind_direction_e);
        } else if (TextUtils.equals(direction, "112.5") || TextUtils.equals(direction, "ESE")) {
            direction = context.getString(R.string.wind_direction_ese);
        } else if (TextUtils.equals(direction, "135") || TextUtils.equals(direction, "SE")) {
            direction = context.getString(R.string.wind_direction_se);
        } else if (TextUtils.equals(direction, "157.5") || TextUtils.equals(direction, "SSE")) {
            direction = context.getString(R.string.wind_direction_sse);
        } else if (TextUtils.equals(direction, "180") || TextUtils.equals(direction, "S")) {
            direction = context.getString(R.string.wind_direction_s);
        } else if (TextUtils.equals(direction, "202.5") || TextUtils.equals(direction, "SSW")) {
            direction = context.getString(R.string.wind_direction_ssw);
        } else if (TextUtils.equals(direction, "225") || TextUtils.equals(direction, "SW")) {
            direction = context.getString(R.string.wind_direction_sw);
        } else if (TextUtils.equals(direction, "247.5") || TextUtils.equals(direction, "WSW")) {
            direction = context.getString(R.string.wind_direction_wsw);
        } else if (TextUtils.equals(direction, "270") || TextUtils.equals(direction, "W")) {
            direction = context.getString(R.string.wind_direction_w);
        } else if (TextUtils.equals(direction, "292.5") || TextUtils.equals(direction, "WNW")) {
            direction = context.getString(R.string.wind_direction_wnw);
        } else if (TextUtils.equals(direction, "315") || TextUtils.equals(direction, "NW")) {
            direction = context.getString(R.string.wind_direction_nw);
        } else if (TextUtils.equals(direction, "337.5") || TextUtils.equals(direction, "NNW")) {
            direction = context.getString(R.string.wind_direction_nnw);
        }
        return direction;
    }

    /**
     * Inverse of getDirectionVal, working on the localized labels. It resolves each label through
     * getString in turn, and with duplicate labels the first one wins. Both the north label and
     * any unmatched text give 0, so the result cannot tell them apart.
     */
    public static double getDegreeFromDirection(Context context, String direction){
        double degree = 0;
        if (TextUtils.equals(direction, context.getString(R.string.wind_direction_n))) {
          // 0
        } else if (TextUtils.equals(direction, context.getString(R.string.wind_direction_nne))) {
            degree = 22.5;
        } else if (TextUtils.equals(direction, context.getString(R.string.wind_direction_ne))) {
            degree = 45;
        } else if (TextUtils.equals(direction, context.getString(R.string.wind_direction_ene))) {
            degree = 67.5;
        } else if (TextUtils.equals(direction, context.getString(R.string.wind_direction_e))) {
            degree = 90;
        } else if (TextUtils.equals(direction, context.getString(R.string.wind_direction_ese))) {
            degree = 112.5;
        } else if (TextUtils.equals(direction, context.getString(R.string.wind_direction_se))) {
            degree = 135;
        } else if (TextUtils.equals(direction, context.getString(R.string.wind_direction_sse))) {
            degree = 157.5;
        } else if (TextUtils.equals(direction, context.getString(R.string.wind_direction_s))) {
            degree = 180;
        } else if (TextUtils.equals(direction, context.getString(R.string.wind_direction_ssw))) {
            degree = 202.5;
        } else if (TextUtils.equals(direction, context.getString(R.string.wind_direction_sw))) {
            degree = 225;
        } else if (TextUtils.equals(direction, context.getString(R.string.wind_direction_wsw))) {
            degree = 247.5;
        } else if (TextUtils.equals(direction, context.getString(R.string.wind_direction_w))) {
            degree = 270;
        } else if (TextUtils.equals(direction, context.getString(R.string.wind_direction_wnw))) {
            degree = 292.5;
        } else if (TextUtils.equals(direction, context.getString(R.string.wind_direction_nw))) {
            degree = 315;
        } else if (TextUtils.equals(direction, context.getString(R.string.wind_direction_nnw))) {
            degree = 337.5;
        }
        return degree;
    }

    /**
     * "Km" and any unknown unit both pass the value through, so the input is treated as
     * kilometres. "m" multiplies it, for example 5 gives 5000.0. The check is case-sensitive, so
     * "km" takes the fallback branch.
     */
    public static double getDistanceVal(Context context, int distance, @NonNull String unit) {
        double result = 0;
        if (TextUtils.equals(unit, "m")) {
            result = distance * 1000;
        } else if (TextUtils.equals(unit, "Km")) {
            result = distance;
        } else {
            result = distance;
        }
        return result;
    }

    public static int getDistanceRes(Context context, @NonNull String unit) {
        // Returns RES_NONE for "km" or any other unit not spelled exactly as in getDistanceVal.
        return TextUtils.equals(unit, "m") ? R.string._lib_weatherdata_weatherunit_distance_m :
                TextUtils.equals(unit, "Km") ? R.string._lib_weatherdata_weatherunit_distance_km : RES_NONE;
    }

    /**
     * "kPa" and unknown units return the input unchanged, so every factor scales from kilopascals.
     * For example, 101.3 with "hPa" gives 1013.0 and with "mmHg" gives about 759.8.
     */
    public static float getPresVal(Context context, float pres, @NonNull String unit) {
        float result = 0;
        if (TextUtils.equals(unit, "bar")) {
            result = 0.01f * pres;
        } else if (TextUtils.equals(unit, "Pa")) {
            result = 1000 * pres;
        } else if (TextUtils.equals(unit, "hPa")) {
            result = 10 * pres;
        } else if (TextUtils.equals(unit, "kPa")) {
            result = pres;
        } else if (TextUtils.equals(unit, "atm")) {
            result = 0.0098f * pres;
        } else if (TextUtils.equals(unit, "Torr")) {
            result = 7.5006f * pres;
        } else if (TextUtils.equals(unit, "IN")) {
            result = 0.2953f * pres;
        } else if (TextUtils.equals(unit, "mmHg")) {
            result = (1000 * pres) / 133.322f;
        } else if (TextUtils.equals(unit, "mmH2o")) {
            result = (1000 * pres) / 9.80665f;
        } else {
            result = pres;
        }
        // Rounds to three decimals. For example, 101.3 with "bar" gives 1.013.
        return Math.round(result * 1000) / 1000f;
    }

    public static int getPresRes(Context context, @NonNull String unit) {
        // The unit keys match those of getPresVal one for one, including the mixed-case "mmH2o".
        return TextUtils.equals(unit, "bar") ? R.string._lib_weatherdata_weatherunit_pres_bar :
                TextUtils.equals(unit, "Pa") ? R.string._lib_weatherdata_weatherunit_pres_pa :
                        TextUtils.equals(unit, "hPa") ? R.string._lib_weatherdata_weatherunit_pres_hpa :
                                TextUtils.equals(unit, "kPa") ? R.string._lib_weatherdata_weatherunit_pres_kpa :
                                        TextUtils.equals(unit, "atm") ? R.string._lib_weatherdata_weatherunit_pres_atm :
                                                TextUtils.equals(unit, "Torr") ? R.string._lib_weatherdata_weatherunit_pres_torr :
                                                        TextUtils.equals(unit, "IN") ? R.string._lib_weatherdata_weatherunit_pres_in :
                                                                TextUtils.equals(unit, "mmHg") ? R.string._lib_weatherdata_weatherunit_pres_mmhg :
                                                                        TextUtils.equals(unit, "mmH2o") ? R.string._lib_weatherdata_weatherunit_pres_mmh2o : RES_NONE;
    }

    /**
     * The input is taken as millimetres. "in" scales by 0.0393701 and rounds to two decimals, so
     * 10 gives 0.393701, which becomes 0.39.
     */
    public static double getPrecVal(Context context, int prec, @NonNull String unit) {
        double result = 0;
        if (TextUtils.equals(unit, "mm")) {
            result = prec;
        } else if (TextUtils.equals(unit, "in")) {
            result = prec * 0.0393701;
        } else {
            result = prec;
        }
        return Math.round(result * 100) / 100.0;
    }

    public static int getPrecRes(Context context, @NonNull String unit) {
        return TextUtils.equals(unit, "mm") ? R.string._lib_weatherdata_weatherunit_prec_mm :
                TextUtils.equals(unit, "in") ? R.string._lib_weatherdata_weatherunit_prec_in : RES_NONE;
    }

    public static int getTempVal(Context context, int temp, @NonNull String unit) {
        double result = 0;
        // This escaped unit gets the Celsius-to-Fahrenheit formula. The other escaped unit and any
        // unknown string keep the value as given.
        if (TextUtils.equals(unit, "\u2109")) {
            result = temp * 1.8 + 32;
        } else if (TextUtils.equals(unit, "\u2103")) {
            result = temp;
        } else {
            result = temp;
        }
        // The cast truncates toward zero, so 21 becomes 69.8 and is returned as 69, and -1 becomes
        // 30.2 and is returned as 30.
        return (int) result;
    }

    public static int getTempRes(Context context, @NonNull String unit) {
        // Keyed by the same two escaped unit strings as getTempVal. Any other value yields
        // RES_NONE.
        return TextUtils.equals(unit, "\u2109") ? R.string._lib_weatherdata_weatherunit_temp_f :
                TextUtils.equals(unit, "\u2103") ? R.string._lib_weatherdata_weatherunit_temp_c : RES_NONE;
    }

    public static boolean isClock24(Context context, String unit) {
        // Only this exact escaped text selects 24-hour mode. Null or any other value gives false,
        // and getClockRes then picks the 12-hour label.
        return TextUtils.equals(unit, "24\u5c0f\u65f6\u5236");
    }

    public static int getClockRes(Context context, boolean is24H) {
        // Unlike the other *Res methods this never returns RES_NONE, because both branches name a
        // resource.
        return is24H ? R.string._lib_weatherdata_weatherunit_clock_24 : R.string._lib_weatherdata_weatherunit_clock_12;
    }
}
