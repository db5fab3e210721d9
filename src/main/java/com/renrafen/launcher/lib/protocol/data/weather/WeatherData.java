/*
 * Holds one weather report as public mutable fields: current conditions, daily and hourly
 * forecasts, a warning and air-quality figures. The show* accessors turn stored values into
 * display values. Converted values pass the stored number and one of the static unit strings to
 * WeatherDataUnitUtil, so changing a static unit affects every instance at once. Condition codes
 * go through getWeatherText and UV levels through getUvIndex. Icon lookups go through
 * getIconResByAdapter, which uses an adapter held in a static field and asks isLight, using the
 * first forecast day's sunrise and sunset, whether to request a day or a night icon.
 */
package com.renrafen.launcher.lib.protocol.data.weather;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.renrafen.launcher.lib.protocol.data.city.CityData;
import com.renrafen.launcher.lib.protocol.data.weather.icon.IWeatherIconAdapter;
import com.renrafen.launcher.lib.protocol.data.weather.icon.impl.DefaultWeatherIconAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeatherData {
    /**
     * Sentinel placed in numeric fields that have not been filled. Accessors that return a field
     * raw hand -999 back unchanged, so callers must test for it themselves.
     */
    public static final int NULL_VALUE = -999;
    /**
     * Unit settings shared by every instance and read at call time. For example, showTemperature
     * passes sTempUnit, and isLight reads sClockUnit to choose a 12-hour or 24-hour parse format.
     */
    public static String sTempUnit, sSpeedUnit, sPrecUnit, sPresUnit, sClockUnit, sDistanceUnit;

    public long updateTime;
    public boolean canUse = false;

    public CityData.AddressLId lId;
    public CurrentConditions currentConditions;
    public List<Day> dayForecast;
    public List<Hour> hourForecast;
    public WeatherWarning weatherWarning;

    /**
     * Adapter used when a caller passes null or uses a one-argument showWeatherIconRes. It starts
     * as a DefaultWeatherIconAdapter and is replaced only through setWeatherIconAdapter.
     */
    private static IWeatherIconAdapter mDefaultWeatherIconAdapter = new DefaultWeatherIconAdapter();

    /**
     * A null argument is ignored, so the previous adapter stays in place. The method is
     * synchronized on the class, the same lock getIconResByAdapter holds.
     */
    public synchronized static void setWeatherIconAdapter(IWeatherIconAdapter adapter) {
        if (adapter != null) {
            mDefaultWeatherIconAdapter = adapter;
        }
    }

    public static IWeatherIconAdapter getWeatherIconAdapter() {
        return mDefaultWeatherIconAdapter;
    }

    /**
     * Per-instance unit strings; the show* methods in this file read the static units above, not
     * these.
     */
    public String mTempUnit, mSpeedUnit, mPrecUnit, mPresUnit, mClockUnit, mDistanceUnit;

    /**
     * Creates every nested container, so currentConditions, both lists, weatherWarning and lId are
     * non-null from the start. The lists start empty, so isLight answers false until at least one
     * Day has been added.
     */
    public WeatherData(Context context) {
        currentConditions = new CurrentConditions(context);
        dayForecast = new ArrayList<>();
        hourForecast = new ArrayList<>();
        weatherWarning = new WeatherWarning(context);
        lId = new CityData.AddressLId();
    }

    /**
     * Normalizes a UV index to numeric text. Positive integers without a leading zero pass
     * through, so "5" stays "5". Otherwise the lower-cased text is matched against five level
     * words: "Moderate" becomes "4" and "Very High" becomes "9". Any other text, including "0" or
     * "5.5", is returned as given. Null or empty input returns null, and context is not used.
     */
    public static String getUvIndex(Context context, String index) {
        String value = index;
        if (!TextUtils.isEmpty(value)) {
            // Compiled on every call. Matches only 1, 2, 3 and so on, with no sign, decimal point
            // or leading zero.
            Pattern pattern = Pattern.compile("^[1-9]\\d*$");
            Matcher isNum = pattern.matcher(value);
            if (!isNum.matches()) {
                if (TextUtils.equals(value.toLowerCase(), "low")) {
                    value = "1";
                } else if (TextUtils.equals(value.toLowerCase(), "moderate")) {
                    value = "4";
                } else if (TextUtils.equals(value.toLowerCase(), "high")) {
                    value = "7";
                } else if (TextUtils.equals(value.toLowerCase(), "very high")) {
                    value = "9";
                } else if (TextUtils.equals(value.toLowerCase(), "extreme")) {
                    value = "12";
                }
            }
        } else {
            value = null;
        }
        return value;
    }

    /**
     * Replaces a condition code with a localized string. A code is one letter followed by exactly
     * three digits. Text that is not shaped like a code is returned unchanged, and so is a code
     * whose digits have no case, such as "d999". Null or empty input gives "". context is used
     * only once the input matches the code pattern.
     */
    public static String getWeatherText(Context context, String index) {
        String value = index;
        if (!TextUtils.isEmpty(value)) {

            Pattern pattern = Pattern.compile("^[a-zA-Z][0-9]{3}$");
            Matcher isNum = pattern.matcher(value);
            if (isNum.matches()) {
                // Drops only the leading letter, so the switch keys on the three digits alone;
                // "d210" and "n210" therefore produce the same string.
                value = value.substring(1, value.length());

                Resources resources = context.getResources();
                // A String switch compares with equals. Each listed code reads the string resource
                // whose name ends in the same three digits.
                switch (value) {
                    case "000":
                        value = resources.getString(R.string.foreca_weather_condition_000);
                        break;
                    case "100":
                        value = resources.getString(R.string.foreca_weather_condition_100);
                        break;
                    case "110":
                        value = resources.getString(R.string.foreca_weather_condition_110);
                        break;
                    case "111":
                        value = resources.getString(R.string.foreca_weather_condition_111);
                        break;
                    case "112":
                        value = resources.getString(R.string.foreca_weather_condition_112);
                        break;
                    case "120":
                        value = resources.getString(R.string.foreca_weather_condition_120);
                        break;
                    case "121":
                        value = resources.getString(R.string.foreca_weather_condition_121);
                        break;
                    case "122":
                        value = resources.getString(R.string.foreca_weather_condition_122);
                        break;
                    case "130":
                        value = resources.getString(R.string.foreca_weather_condition_130);
                        break;
                    case "131":
                        value = resources.getString(R.string.foreca_weather_condition_131);
                        break;
                    case "132":
                        value = resources.getString(R.string.foreca_weather_condition_132);
                        break;
                    case "140":
                        value = resources.getString(R.string.foreca_weather_condition_140);
                        break;
                    case "141":
                        value = resources.getString(R.string.foreca_weather_condition_141);
                        break;
                    case "142":
                        value = resources.getString(R.string.foreca_weather_condition_142);
                        break;
                    case "200":
                        value = resources.getString(R.string.foreca_weather_condition_200);
                        break;
                    case "210":
                        value = resources.getString(R.string.foreca_weather_condition_210);
                        break;
                    case "211":
                        value = resources.getString(R.string.foreca_weather_condition_211);
                        break;
                    case "212":
                        value = resources.getString(R.string.foreca_weather_condition_212);
                        break;
                    case "220":
                        value = resources.getString(R.string.foreca_weather_condition_220);
                        break;
                    case "221":
                        value = resources.getString(R.string.foreca_weather_condition_221);
                        break;
                    case "222":
                        value = resources.getString(R.string.foreca_weather_condition_222);
                        break;
                    case "230":
                        value = resources.getString(R.string.foreca_weather_condition_230);
                        break;
                    case "231":
                        value = resources.getString(R.string.foreca_weather_condition_231);
                        break;
                    case "232":
                        value = resources.getString(R.string.foreca_weather_condition_232);
                        break;
                    case "240":
                        value = resources.getString(R.string.foreca_weather_condition_240);
                        break;
                    case "241":
                        value = resources.getString(R.string.foreca_weather_condition_241);
                        break;
                    case "242":
                        value = resources.getString(R.string.foreca_weather_condition_242);
                        break;
                    case "300":
                        value = resources.getString(R.string.foreca_weather_condition_300);
                        break;
                    case "310":
                        value = resources.getString(R.string.foreca_weather_condition_310);
                        break;
                    case "311":
                        value = resources.getString(R.string.foreca_weather_condition_311);
                        break;
                    case "312":
                        value = resources.getString(R.string.foreca_weather_condition_312);
                        break;
                    case "320":
                        value = resources.getString(R.string.foreca_weather_condition_320);
                        break;
                    case "321":
                        value = resources.getString(R.string.foreca_weather_condition_321);
                        break;
                    case "322":
                        value = resources.getString(R.string.foreca_weather_condition_322);
                        break;
                    case "330":
                        value = resources.getString(R.string.foreca_weather_condition_330);
                        break;
                    case "331":
                        value = resources.getString(R.string.foreca_weather_condition_331);
                        break;
                    case "332":
                        value = resources.getString(R.string.foreca_weather_condition_332);
                        break;
                    case "340":
                        value = resources.getString(R.string.foreca_weather_condition_340);
                        break;
                    case "341":
                        value = resources.getString(R.string.foreca_weather_condition_341);
                        break;
                    case "342":
                        value = resources.getString(R.string.foreca_weather_condition_342);
                        break;
                    case "400":
                        value = resources.getString(R.string.foreca_weather_condition_400);
                        break;
                    case "408":
                        value = resources.getString(R.string.foreca_weather_condition_408);
                        break;
                    case "410":
                        value = resources.getString(R.string.foreca_weather_condition_410);
                        break;
                    case "411":
                        value = resources.getString(R.string.foreca_weather_condition_411);
                        break;
                    case "412":
                        value = resources.getString(R.string.foreca_weather_condition_412);
                        break;
                    case "414":
                        value = resources.getString(R.string.foreca_weather_condition_414);
                        break;
                    case "420":
                        value = resources.getString(R.string.foreca_weather_condition_420);
                        break;
                    case "421":
                        value = resources.getString(R.string.foreca_weather_condition_421);
                        break;
                    case "422":
                        value = resources.getString(R.string.foreca_weather_condition_422);
                        break;
                    case "423":
                        value = resources.getString(R.string.foreca_weather_condition_423);
                        break;
                    case "424":
                        value = resources.getString(R.string.foreca_weather_condition_424);
                        break;
                    case "430":
                        value = resources.getString(R.string.foreca_weather_condition_430);
                        break;
                    case "431":
                        value = resources.getString(R.string.foreca_weather_condition_431);
                        break;
                    case "432":
                        value = resources.getString(R.string.foreca_weather_condition_432);
                        break;
                    case "440":
                        value = resources.getString(R.string.foreca_weather_condition_440);
                        break;
                    case "441":
                        value = resources.getString(R.string.foreca_weather_condition_441);
                        break;
                    case "442":
                        value = resources.getString(R.string.foreca_weather_condition_442);
                        break;
                    case "443":
                        value = resources.getString(R.string.foreca_weather_condition_443);
                        break;
                    case "500":
                        value = resources.getString(R.string.foreca_weather_condition_500);
                        break;
                    case "600":
                        value = resources.getString(R.string.foreca_weather_condition_600);
                        break;
                    case "605":
                        value = resources.getString(R.string.foreca_weather_condition_605);
                        break;
                    case "606":
                        value = resources.getString(R.string.foreca_weather_condition_606);
                        break;
                    case "607":
                        value = resources.getString(R.string.foreca_weather_condition_607);
                        break;
                    case "700":
                        value = resources.getString(R.string.foreca_weather_condition_700);
                        break;
                    case "705":
                        value = resources.getString(R.string.foreca_weather_condition_705);
                        break;
                    case "706":
                        value = resources.getString(R.string.foreca_weather_condition_706);
                        break;
                    case "707":
                        value = resources.getString(R.string.foreca_weather_condition_707);
                        break;
                    case "800":
                        value = resources.getString(R.string.foreca_weather_condition_800);
                        break;
                    case "900":
                        value = resources.getString(R.string.foreca_weather_condition_900);
                        break;
                    case "905":
                        value = resources.getString(R.string.foreca_weather_condition_905);
                        break;
                    case "906":
                        value = resources.getString(R.string.foreca_weather_condition_906);
                        break;
                    case "907":
                        value = resources.getString(R.string.foreca_weather_condition_907);
                        break;
                    default:
                        // unknown code: keep the original text
                        value = index;
                        break;
                }
            }
        } else {
            // Null and empty both become the empty string, whereas getUvIndex returns null for the
            // same input.
            value = "";
        }
        return value;
    }

    /**
     * Resolves a drawable for weatherIcon. With no weatherData, isLight stays true and the day
     * icon is requested. With weatherData, isLight decides, and it gives false, meaning the night
     * variant, whenever the forecast is empty or its first day is older than 24 hours. A null
     * adapter falls back to the static default. The method is synchronized on the class, so icon
     * lookups from every nested type run one at a time.
     */
    @DrawableRes
    private final synchronized static int getIconResByAdapter(Context context, WeatherData weatherData, int weatherIcon, IWeatherIconAdapter adapter) {
        boolean isLight = true;
        if(weatherData != null){
            // Always passes the current clock time, so the answer reflects the moment of the call
            // rather than the time of the forecast entry.
            isLight = WeatherData.isLight(context, weatherData, System.currentTimeMillis());
        }
        if (adapter == null) {
            // setWeatherIconAdapter never stores null and the field starts non-null, so in this
            // file the default adapter is always the branch taken.
            if (mDefaultWeatherIconAdapter != null) {
                adapter = mDefaultWeatherIconAdapter;
            } else {
                adapter = new DefaultWeatherIconAdapter();
                // This call takes the same class lock already held here; Java monitors are
                // reentrant, so it does not block.
                WeatherData.setWeatherIconAdapter(adapter);
            }
        }
        return adapter.getIconRes(context, weatherIcon, isLight);
    }

    /**
     * Decides whether it is daytime, using only the first Day. That day's mills must lie strictly
     * between 24 hours ago and now, measured against the system clock rather than timeMills. The
     * sunrise and sunset strings are parsed and only their hours compared, inclusive at both ends.
     * With sunRise "06:45", sunSet "18:10" and a time of 18:50, 18 <= 18 gives true; at 19:05 the
     * result is false.
     */
    private static boolean isLight(Context context, WeatherData weatherData, long timeMills) {
        if (weatherData != null && weatherData.currentConditions != null
                && weatherData.dayForecast != null && !weatherData.dayForecast.isEmpty()) {
            Day day = weatherData.dayForecast.get(0);
            // Positive only when day.mills is in the past; a future or equal timestamp skips
            // straight to false.
            long timeClip = System.currentTimeMillis() - day.mills;
            // only trust today's sunrise/sunset if the first forecast day is within the last 24 hours
            if (timeClip > 0 && timeClip < DateUtils.DAY_IN_MILLIS) {
                // The clock unit picks the format the sun times must be stored in: "hh:mm a" reads
                // "06:45 AM" and "HH:mm" reads "06:45". Locale.US keeps the AM/PM markers in
                // English whatever the device locale.
                boolean clock24 = WeatherDataUnitUtil.isClock24(context, sClockUnit);
                SimpleDateFormat sdf;
                if (!clock24) {
                    sdf = new SimpleDateFormat("hh:mm a", Locale.US);
                } else {
                    sdf = new SimpleDateFormat("HH:mm", Locale.US);
                }
                try {
                    Calendar calendarCurrent = Calendar.getInstance();
                    calendarCurrent.setTimeInMillis(timeMills);
                    Calendar calendarSunRise = Calendar.getInstance();
                    Calendar calendarSunSet = Calendar.getInstance();
                    // The parsed Date carries only a time of day; the Calendar's date fields are
                    // never read, only HOUR_OF_DAY.
                    calendarSunRise.setTime(sdf.parse(day.sunRise));
                    calendarSunSet.setTime(sdf.parse(day.sunSet));
                    // Minutes are ignored, so a sunrise at 06:59 already counts as light at 06:00.
                    if (calendarCurrent.get(Calendar.HOUR_OF_DAY) >= calendarSunRise.get(Calendar.HOUR_OF_DAY)
                            && calendarCurrent.get(Calendar.HOUR_OF_DAY) <= calendarSunSet.get(Calendar.HOUR_OF_DAY)) {
                        return true;
                    }
                } catch (Exception e) {
                    // A null or mis-formatted sunRise or sunSet throws here, is printed, and then
                    // falls through to false.
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Warning fields as received. Every string starts null, and the constructor ignores context.
     */
    public static class WeatherWarning {
        public boolean isShowWarning;
        public int mBackgroundColor;
        public String grade;
        public String type;
        public String content;
        public String number;
        public String numberNWS;
        public String releaseTime;
        public String displayTime;
        public String startTime;
        public String endTime;
        public String startTimeUTC;
        public String endTimeUTC;
        public String releaseText;
        public String attr;

        public WeatherWarning(Context context) {
        }

        /**
         * True only when grade is exactly "R", "O" or "Y". Null, empty, lower-case or any other
         * value gives false.
         */
        public boolean isExit() {
            return !TextUtils.isEmpty(grade) && (TextUtils.equals(grade, "R") || TextUtils.equals(grade, "O") || TextUtils.equals(grade, "Y"));
        }
    }

    /**
     * One hourly forecast entry. The optional measurements start at NULL_VALUE. temperature,
     * realFeel, dewPoint, windSpeed, weatherIcon and mills have no sentinel and start at 0.
     */
    public static class Hour {
        public String observationTime;
        public String upt;
        public float precipitation = NULL_VALUE;
        public int humidity = NULL_VALUE;
        public float pressure = NULL_VALUE;
        public String windDirection;
        public int probabilityOfPrecipitation = NULL_VALUE;
        public int probabilityOfThunder = NULL_VALUE;
        public String time;
        public int dewPoint;
        public String uvIndex;
        public String visibility;
        public int c = NULL_VALUE;

        public int temperature;
        public String forecaCode;
        public String txtShort;
        public int weatherIcon;
        public int realFeel;
        public float windSpeed;

        public long mills;

        public Hour(Context context) {

        }

        public String showObservationTime(Context context) {
            return observationTime;
        }

        public String showTime(Context context) {
            return time;
        }

        /**
         * Converted with the shared sTempUnit, so the result follows the unit set at call time,
         * not the unit in force when the entry was filled.
         */
        public int showTemperature(Context context) {
            return WeatherDataUnitUtil.getTempVal(context, temperature, sTempUnit);
        }

        /**
         * txtShort may hold a condition code, which getWeatherText turns into localized text; any
         * other text comes back unchanged.
         */
        public String showTxtShort(Context context) {
            return WeatherData.getWeatherText(context, txtShort);
        }

        public String showForecaCode(Context context) {
            return forecaCode;
        }

        public int showWeatherIcon(Context context) {
            return weatherIcon;
        }

        @DrawableRes
        public int showWeatherIconRes(Context context) {
            // Reads the static adapter at call time, so a later setWeatherIconAdapter applies to
            // every entry.
            return showWeatherIconRes(context, mDefaultWeatherIconAdapter);
        }

        /**
         * Passes no WeatherData, so getIconResByAdapter always requests the day icon.
         */
        @Deprecated
        @DrawableRes
        public int showWeatherIconRes(Context context, IWeatherIconAdapter adapter) {
            return getIconResByAdapter(context, null, weatherIcon, adapter);
        }

        /**
         * isLight chooses day or night from the given report's first forecast day; a null adapter
         * falls back to the static default.
         */
        @DrawableRes
        public int showWeatherIconRes(Context context, WeatherData weatherData, IWeatherIconAdapter adapter) {
            return getIconResByAdapter(context, weatherData, weatherIcon, adapter);
        }

        public int showRealFeel(Context context) {
            return WeatherDataUnitUtil.getTempVal(context, realFeel, sTempUnit);
        }

        /**
         * Returned raw, without unit conversion, unlike showPressure, and may be NULL_VALUE.
         */
        public float showPrecipitation(Context context) {
            return precipitation;
        }

        public float showWindSpeed(Context context) {
            return WeatherDataUnitUtil.getSpeedVal(context, windSpeed, sSpeedUnit);
        }

        public String showWindDirection(Context context) {
            return WeatherDataUnitUtil.getDirectionVal(context, windDirection);
        }

        public int showHumidity(Context context) {
            return humidity;
        }

        /**
         * Converted with sPresUnit; the stored pressure may still be NULL_VALUE when it reaches
         * WeatherDataUnitUtil.
         */
        public float showPressure(Context context) {
            return WeatherDataUnitUtil.getPresVal(context, pressure, sPresUnit);
        }

        public int showProbabilityOfPrecipitation(Context context) {
            return probabilityOfPrecipitation;
        }

        public int showProbabilityOfThunder(Context context) {
            return probabilityOfThunder;
        }

        public int showDewPoint(Context context) {
            return dewPoint;
        }

        /**
         * Maps the stored text through getUvIndex, giving numeric text or null when it is unset.
         */
        public String showUvIndex(Context context) {
            return getUvIndex(context, uvIndex);
        }

        public String showVisibility(Context context) {
            return visibility;
        }

        public int showCloud(Context context) {
            return c;
        }

        public String showUpt(Context context) {
            return upt;
        }
    }

    /**
     * One half of a Day. Text and wind direction default to "-", which getWeatherText returns
     * unchanged because it is not a code. The numbers default to NULL_VALUE.
     */
    public static class DayOrNightTime {
        public String txtShort = "-";
        public String forecaCode;
        public int weatherIcon = NULL_VALUE;
        public int highTemperature = NULL_VALUE;
        public int lowTemperature = NULL_VALUE;
        public float windSpeed = NULL_VALUE;
        public String windDirection = "-";

        public DayOrNightTime(Context context) {

        }

        public String showForecaCode(Context context) {
            return forecaCode;
        }

        public String showTxtShort(Context context) {
            return WeatherData.getWeatherText(context, txtShort);
        }

        public int showWeatherIcon(Context context) {
            return weatherIcon;
        }

        @DrawableRes
        public int showWeatherIconRes(Context context) {
            return showWeatherIconRes(context, mDefaultWeatherIconAdapter);
        }

        @Deprecated
        @DrawableRes
        public int showWeatherIconRes(Context context, IWeatherIconAdapter adapter) {
            return getIconResByAdapter(context, null, weatherIcon, adapter);
        }

        /**
         * Same day/night choice as the Hour overload: the given report decides through isLight,
         * and passing null weatherData yields the day icon.
         */
        @DrawableRes
        public int showWeatherIconRes(Context context, WeatherData weatherData, IWeatherIconAdapter adapter) {
            return getIconResByAdapter(context, weatherData, weatherIcon, adapter);
        }

        /**
         * The high and low temperatures are converted separately with the same static unit.
         */
        public int showHighTemperature(Context context) {
            return WeatherDataUnitUtil.getTempVal(context, highTemperature, sTempUnit);
        }

        public int showLowTemperature(Context context) {
            return WeatherDataUnitUtil.getTempVal(context, lowTemperature, sTempUnit);
        }

        public float showWindSpeed(Context context) {
            return WeatherDataUnitUtil.getSpeedVal(context, windSpeed, sSpeedUnit);
        }

        public String showWindDirection(Context context) {
            return WeatherDataUnitUtil.getDirectionVal(context, windDirection);
        }
    }

    /**
     * One forecast day. isLight reads mills, sunRise and sunSet only from the first entry of the
     * list, and sunRise and sunSet must use the format that matches sClockUnit. The constructor
     * creates dayTime and nightTime, so they are non-null unless reassigned.
     */
    public static class Day {
        public String observationTime;
        public String sunSet;
        public String sunRise;
        public String dayCode;
        /**
         * These two start at 0 here, whereas the Hour fields of the same name start at NULL_VALUE.
         */
        public int probabilityOfPrecipitation;
        public int probabilityOfThunder;
        public int moonPhase = NULL_VALUE;
        public float precipitation = NULL_VALUE;
        public int uvIndex = NULL_VALUE;
        public long sunriseMills;
        public long sunsetMills;
        /**
         * Epoch milliseconds, since isLight subtracts it from System.currentTimeMillis; the first
         * day is used only if it falls within the past 24 hours.
         */
        public long mills;
        public String upt;
        public int cloudAvg = NULL_VALUE;
        public float pressure = NULL_VALUE;
        public int humidityAvg = NULL_VALUE;
        public int dayLength;
        public String monRise;
        public String monSet;
        public DayOrNightTime dayTime;
        public DayOrNightTime nightTime;

        public Day(Context context) {
            dayTime = new DayOrNightTime(context);
            nightTime = new DayOrNightTime(context);
        }

        public String showDayCode(Context context) {
            return dayCode;
        }

        public String showSunRise(Context context) {
            return sunRise;
        }

        public String showSunSet(Context context) {
            return sunSet;
        }

        public String showObservationTime(Context context) {
            return observationTime;
        }

        public float showPrecipitation(Context context) {
            return precipitation;
        }

        public int showProbabilityOfPrecipitation(Context context) {
            return probabilityOfPrecipitation;
        }

        public int showProbabilityOfThunder(Context context) {
            return probabilityOfThunder;
        }

        public int showDayLength(Context context) {
            return dayLength;
        }

        public String showMonRise(Context context) {
            return monRise;
        }

        public String showMonSet(Context context) {
            return monSet;
        }

        public int showMoonPhase(Context context) {
            return moonPhase;
        }

        /**
         * Unlike Hour and CurrentConditions, the daily UV index is an int returned raw, without
         * getUvIndex.
         */
        public int showUvIndex(Context context) {
            return uvIndex;
        }

        public int showCloudAvg(Context context) {
            return cloudAvg;
        }

        /**
         * Only pressure is unit-converted among the Day accessors; every other accessor returns
         * its field as stored.
         */
        public float showPressure(Context context) {
            return WeatherDataUnitUtil.getPresVal(context, pressure, sPresUnit);
        }

        public int showHumidityAvg(Context context) {
            return humidityAvg;
        }

        public String showUpt(Context context) {
            return upt;
        }
    }

    /**
     * Current observations. humidity and uvIndex are kept as text. The constructor creates aqi, so
     * it is non-null until reassigned.
     */
    public static class CurrentConditions {
        public String observationTime = null;
        public String station = null;
        public int stationDist = NULL_VALUE;
        public int temperature = NULL_VALUE;
        public int realFeel;
        public String humidity;
        public String forecaCode = null;
        public String weatherText = null;
        public int weatherIcon = NULL_VALUE;
        public float windSpeed;
        public int windGusts = NULL_VALUE;
        public String windDirection;
        public int prestend = NULL_VALUE;
        public float precipitationOverSix;
        public float pressure;
        public int dewPoint;
        public String uvIndex;
        public String visibility;
        public int c = NULL_VALUE;

        public Aqi aqi;

        public CurrentConditions(Context context) {
            aqi = new Aqi(context);
        }

        public String showVisibility(Context context) {
            return visibility;
        }

        public int showDewPoint(Context context) {
            return dewPoint;
        }

        public int showPrestend(Context context) {
            return prestend;
        }

        public float showPrecipitationOverSix(Context context) {
            return precipitationOverSix;
        }

        public String showObservationTime(Context context) {
            return observationTime;
        }

        public String showStation(Context context) {
            return station;
        }

        /**
         * Converts the int distance with sDistanceUnit and returns a double, the only accessor
         * here that does.
         */
        public double showStationDist(Context context) {
            return WeatherDataUnitUtil.getDistanceVal(context, stationDist, sDistanceUnit);
        }

        public float showPressure(Context context) {
            return WeatherDataUnitUtil.getPresVal(context, pressure, sPresUnit);
        }

        /**
         * Logs the raw and the mapped value at debug level on every call, under the tag
         * "showUvIndex".
         */
        public String showUvIndex(Context context) {
            String value = getUvIndex(context, uvIndex);
            Log.d("showUvIndex", uvIndex + "-->" + value);
            return value;
        }

        public int showTemperature(Context context) {
            return WeatherDataUnitUtil.getTempVal(context, temperature, sTempUnit);
        }

        public int showRealFeel(Context context) {
            return WeatherDataUnitUtil.getTempVal(context, realFeel, sTempUnit);
        }

        public String showHumidity(Context context) {
            return humidity;
        }

        /**
         * weatherText may hold a condition code; getWeatherText turns it into localized text, or
         * returns "" when it is null.
         */
        public String showWeatherText(Context context) {
            return WeatherData.getWeatherText(context, weatherText);
        }

        public int showWeatherIcon(Context context) {
            return weatherIcon;
        }


        @DrawableRes
        public int showWeatherIconRes(Context context) {
            return showWeatherIconRes(context, mDefaultWeatherIconAdapter);
        }

        @Deprecated
        @DrawableRes
        public int showWeatherIconRes(Context context, IWeatherIconAdapter adapter) {
            return getIconResByAdapter(context, null, weatherIcon, adapter);
        }

        @DrawableRes
        public int showWeatherIconRes(Context context, WeatherData weatherData, IWeatherIconAdapter adapter) {
            return getIconResByAdapter(context, weatherData, weatherIcon, adapter);
        }

        public int showWindGusts(Context context) {
            return windGusts;
        }

        /**
         * Converted with sSpeedUnit, like the Hour and DayOrNightTime wind speeds.
         */
        public float showWindSpeed(Context context) {

            return WeatherDataUnitUtil.getSpeedVal(context, windSpeed, sSpeedUnit);
        }

        public String showWindDirection(Context context) {
            return WeatherDataUnitUtil.getDirectionVal(context, windDirection);
        }

        public int showCloud(Context context) {
            return c;
        }
    }

    /**
     * Six pollutant readings, each NULL_VALUE until set; the constructor ignores context.
     */
    public static class AqiData {
        public float pm25 = NULL_VALUE;
        public float pm10 = NULL_VALUE;
        public float co = NULL_VALUE;
        public float so2 = NULL_VALUE;
        public float o3 = NULL_VALUE;
        public float no2 = NULL_VALUE;

        public AqiData(Context context) {

        }
    }

    /**
     * Holds two AqiData sets, normal and density, both created in the constructor. aqi starts at 0
     * rather than NULL_VALUE. updateTime here is a String, separate from the long
     * WeatherData.updateTime.
     */
    public static class Aqi {
        public String updateTime;
        public float aqi;
        public String name;

        public AqiData normal;
        public AqiData density;

        public Aqi(Context context) {
            normal = new AqiData(context);
            density = new AqiData(context);
        }
    }
}
