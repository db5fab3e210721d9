package com.renrafen.launcher.lib.protocol.data.weather;

public final class R {

    public R() {
    }

    public static final class drawable {

        public static final int _lib_weatherdatalib_ic_big_cloudy = 2131230726;
        public static final int _lib_weatherdatalib_ic_big_rain = 2131230727;
        public static final int _lib_weatherdatalib_ic_big_rain_n = 2131230728;
        public static final int _lib_weatherdatalib_ic_cloudy = 2131230729;
        public static final int _lib_weatherdatalib_ic_cloudy_n = 2131230730;
        public static final int _lib_weatherdatalib_ic_cold = 2131230731;
        public static final int _lib_weatherdatalib_ic_fog = 2131230732;
        public static final int _lib_weatherdatalib_ic_hail = 2131230733;
        public static final int _lib_weatherdatalib_ic_hot = 2131230734;
        public static final int _lib_weatherdatalib_ic_mist_n = 2131230735;
        public static final int _lib_weatherdatalib_ic_moon = 2131230736;
        public static final int _lib_weatherdatalib_ic_rain_d = 2131230737;
        public static final int _lib_weatherdatalib_ic_rain_n = 2131230738;
        public static final int _lib_weatherdatalib_ic_sleet = 2131230739;
        public static final int _lib_weatherdatalib_ic_snow_d = 2131230740;
        public static final int _lib_weatherdatalib_ic_snow_n = 2131230741;
        public static final int _lib_weatherdatalib_ic_storm = 2131230742;
        public static final int _lib_weatherdatalib_ic_sunny = 2131230743;
        public static final int _lib_weatherdatalib_ic_thunder = 2131230744;
        public static final int _lib_weatherdatalib_ic_unknow = 2131230745;

        public drawable() {
        }
    }

    public static final class string {

        public static final int AM = 2131623936;
        public static final int PM = 2131623937;
        public static final int _lib_weatherdata_weatherunit_clock_12 = 2131623938;
        public static final int _lib_weatherdata_weatherunit_clock_24 = 2131623939;
        public static final int _lib_weatherdata_weatherunit_distance_km = 2131623940;
        public static final int _lib_weatherdata_weatherunit_distance_m = 2131623941;
        public static final int _lib_weatherdata_weatherunit_prec_in = 2131623942;
        public static final int _lib_weatherdata_weatherunit_prec_mm = 2131623943;
        public static final int _lib_weatherdata_weatherunit_pres_atm = 2131623944;
        public static final int _lib_weatherdata_weatherunit_pres_bar = 2131623945;
        public static final int _lib_weatherdata_weatherunit_pres_hpa = 2131623946;
        public static final int _lib_weatherdata_weatherunit_pres_in = 2131623947;
        public static final int _lib_weatherdata_weatherunit_pres_kpa = 2131623948;
        public static final int _lib_weatherdata_weatherunit_pres_mmh2o = 2131623949;
        public static final int _lib_weatherdata_weatherunit_pres_mmhg = 2131623950;
        public static final int _lib_weatherdata_weatherunit_pres_pa = 2131623951;
        public static final int _lib_weatherdata_weatherunit_pres_torr = 2131623952;
        public static final int _lib_weatherdata_weatherunit_speed_bft = 2131623953;
        public static final int _lib_weatherdata_weatherunit_speed_kph = 2131623954;
        public static final int _lib_weatherdata_weatherunit_speed_kt = 2131623955;
        public static final int _lib_weatherdata_weatherunit_speed_mph = 2131623956;
        public static final int _lib_weatherdata_weatherunit_speed_mps = 2131623957;
        public static final int _lib_weatherdata_weatherunit_temp_c = 2131623958;
        public static final int _lib_weatherdata_weatherunit_temp_f = 2131623959;
        public static final int _sdk_auto_location = 2131623960;
        public static final int app_name = 2131623996;
        public static final int days = 2131624046;
        public static final int foreca_weather_condition_000 = 2131624054;
        public static final int foreca_weather_condition_100 = 2131624055;
        public static final int foreca_weather_condition_110 = 2131624056;
        public static final int foreca_weather_condition_111 = 2131624057;
        public static final int foreca_weather_condition_112 = 2131624058;
        public static final int foreca_weather_condition_120 = 2131624059;
        public static final int foreca_weather_condition_121 = 2131624060;
        public static final int foreca_weather_condition_122 = 2131624061;
        public static final int foreca_weather_condition_130 = 2131624062;
        public static final int foreca_weather_condition_131 = 2131624063;
        public static final int foreca_weather_condition_132 = 2131624064;
        public static final int foreca_weather_condition_140 = 2131624065;
        public static final int foreca_weather_condition_141 = 2131624066;
        public static final int foreca_weather_condition_142 = 2131624067;
        public static final int foreca_weather_condition_200 = 2131624068;
        public static final int foreca_weather_condition_210 = 2131624069;
        public static final int foreca_weather_condition_211 = 2131624070;
        public static final int foreca_weather_condition_212 = 2131624071;
        public static final int foreca_weather_condition_220 = 2131624072;
        public static final int foreca_weather_condition_221 = 2131624073;
        public static final int foreca_weather_condition_222 = 2131624074;
        public static final int foreca_weather_condition_230 = 2131624075;
        public static final int foreca_weather_condition_231 = 2131624076;
        public static final int foreca_weather_condition_232 = 2131624077;
        public static final int foreca_weather_condition_240 = 2131624078;
        public static final int foreca_weather_condition_241 = 2131624079;
        public static final int foreca_weather_condition_242 = 2131624080;
        public static final int foreca_weather_condition_300 = 2131624081;
        public static final int foreca_weather_condition_310 = 2131624082;
        public static final int foreca_weather_condition_311 = 2131624083;
        public static final int foreca_weather_condition_312 = 2131624084;
        public static final int foreca_weather_condition_320 = 2131624085;
        public static final int foreca_weather_condition_321 = 2131624086;
        public static final int foreca_weather_condition_322 = 2131624087;
        public static final int foreca_weather_condition_330 = 2131624088;
        public static final int foreca_weather_condition_331 = 2131624089;
        public static final int foreca_weather_condition_332 = 2131624090;
        public static final int foreca_weather_condition_340 = 2131624091;
        public static final int foreca_weather_condition_341 = 2131624092;
        public static final int foreca_weather_condition_342 = 2131624093;
        public static final int foreca_weather_condition_400 = 2131624094;
        public static final int foreca_weather_condition_408 = 2131624095;
        public static final int foreca_weather_condition_410 = 2131624096;
        public static final int foreca_weather_condition_411 = 2131624097;
        public static final int foreca_weather_condition_412 = 2131624098;
        public static final int foreca_weather_condition_414 = 2131624099;
        public static final int foreca_weather_condition_420 = 2131624100;
        public static final int foreca_weather_condition_421 = 2131624101;
        public static final int foreca_weather_condition_422 = 2131624102;
        public static final int foreca_weather_condition_423 = 2131624103;
        public static final int foreca_weather_condition_424 = 2131624104;
        public static final int foreca_weather_condition_430 = 2131624105;
        public static final int foreca_weather_condition_431 = 2131624106;
        public static final int foreca_weather_condition_432 = 2131624107;
        public static final int foreca_weather_condition_440 = 2131624108;
        public static final int foreca_weather_condition_441 = 2131624109;
        public static final int foreca_weather_condition_442 = 2131624110;
        public static final int foreca_weather_condition_443 = 2131624111;
        public static final int foreca_weather_condition_500 = 2131624112;
        public static final int foreca_weather_condition_600 = 2131624113;
        public static final int foreca_weather_condition_605 = 2131624114;
        public static final int foreca_weather_condition_606 = 2131624115;
        public static final int foreca_weather_condition_607 = 2131624116;
        public static final int foreca_weather_condition_700 = 2131624117;
        public static final int foreca_weather_condition_705 = 2131624118;
        public static final int foreca_weather_condition_706 = 2131624119;
        public static final int foreca_weather_condition_707 = 2131624120;
        public static final int foreca_weather_condition_800 = 2131624121;
        public static final int foreca_weather_condition_900 = 2131624122;
        public static final int foreca_weather_condition_905 = 2131624123;
        public static final int foreca_weather_condition_906 = 2131624124;
        public static final int foreca_weather_condition_907 = 2131624125;
        public static final int hours = 2131624135;
        public static final int last_updated = 2131624137;
        public static final int minutes = 2131624145;
        public static final int months = 2131624146;
        public static final int setting_temp_unit = 2131624163;
        public static final int setting_time_format = 2131624164;
        public static final int setting_windspeed_unit = 2131624165;
        public static final int update_within_one_minute = 2131624195;
        public static final int wind_direction_e = 2131624196;
        public static final int wind_direction_ene = 2131624197;
        public static final int wind_direction_ese = 2131624198;
        public static final int wind_direction_n = 2131624199;
        public static final int wind_direction_ne = 2131624200;
        public static final int wind_direction_nne = 2131624201;
        public static final int wind_direction_nnw = 2131624202;
        public static final int wind_direction_nw = 2131624203;
        public static final int wind_direction_s = 2131624204;
        public static final int wind_direction_se = 2131624205;
        public static final int wind_direction_sse = 2131624206;
        public static final int wind_direction_ssw = 2131624207;
        public static final int wind_direction_sw = 2131624208;
        public static final int wind_direction_w = 2131624209;
        public static final int wind_direction_wnw = 2131624210;
        public static final int wind_direction_wsw = 2131624211;

        public string() {
        }
    }

}
