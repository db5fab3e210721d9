/*
 * Shows a launcher skin widget with a clock, a date and the current city's weather. onCreate
 * registers a time-tick receiver, inflates the layout and looks up the views. It then sets fonts,
 * subscribes to CityWeather updates, requests the current city's data, wires the click handlers
 * and installs a global weather icon adapter. Redrawing is gated by mNeedRefresh, which is true
 * only between onStart and onStop, and every weather update goes through onUpdate into
 * mCityWeather before refreshData draws it. onLayout sizes the time, date, icon and temperature
 * views from the widget's pixel width whenever its bounds change.
 */
package com.renrafen.launcher.skin.cool.black.golden;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrafen.launcher.lib.protocol.base.Debug;
import com.renrafen.launcher.lib.protocol.base.protocol.IProtocol;
import com.renrafen.launcher.lib.protocol.base.protocol.ProtocolManager;
import com.renrafen.launcher.lib.protocol.data.base.CalendarProtocol;
import com.renrafen.launcher.lib.protocol.data.base.ClockProtocol;
import com.renrafen.launcher.lib.protocol.data.cityWeather.CityWeather;
import com.renrafen.launcher.lib.protocol.data.weather.WeatherData;
import com.renrafen.launcher.lib.protocol.data.weather.icon.IWeatherIconAdapter;
import com.renrafen.launcher.lib.protocol.skin.view.AbsSkinDefaultWidget;
import com.renrafen.lib.tools.ToolUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@SuppressLint("ViewConstructor")
public class SkinWidgetDefault extends AbsSkinDefaultWidget implements ProtocolManager.IProtocolObserver {

    private static final String TAG = "SkinWidgetDefault";
    private TimeTickerReceiver mTimeReceiver;
    private ImageView mIvWeatherIcon;
    private TextView mTvTime;
    private TextView mTvDate;
    private TextView mTvTemp;
    private LinearLayout mLlOtherInfo;
    private LinearLayout mLlWeatherClick;

    /**
     * Set to true in onStart and back to false in onStop, and refreshData draws nothing while it
     * is false. A weather update that arrives while the widget is stopped is still stored in
     * mCityWeather and is shown at the next onStart.
     */
    private boolean mNeedRefresh = false;
    private IWeatherIconAdapter mIconAdapter;
    private CityWeather mCityWeather;

    public SkinWidgetDefault(Context context, Context launcherContext) {
        super(context, launcherContext);
    }

    @Override
    public void onCreate(int w, int h, int aw, int ah) {
        // The receiver is registered before the views exist and is unregistered in onDestroy. Any
        // refreshData call made before findViews is a no-op, because of its null checks on the
        // text views.
        mTimeReceiver = new TimeTickerReceiver(this);
        mTimeReceiver.register(getSelfContext());

        setContentView(R.layout.skin_widget);

        // findViews must run first, since initData and initEvent dereference the view fields
        // without null checks.
        findViews();
        initData();
        initProtocol();
        initEvent();
        initWeatherConfig();

    }

    /**
     * Applies the same font asset to the time, temperature and date views.
     */
    private void initData() {
        // Typeface时间字体
        mTvTime.setTypeface(ToolUtils.getTypeface(getSelfContext(),
                "Roboto-Regular 2.ttf"));
        // 天气温度字体
        mTvTemp.setTypeface(ToolUtils.getTypeface(getSelfContext(),
                "Roboto-Regular 2.ttf"));
        // 日期字体
        mTvDate.setTypeface(ToolUtils.getTypeface(getSelfContext(),
                "Roboto-Regular 2.ttf"));
    }

    /**
     * Creates the adapter only once per instance and passes it to
     * WeatherData.setWeatherIconAdapter. It maps weather codes to drawables, and isLight picks the
     * day or night drawable only for the clear and cloudy groups. For example, code 2 with isLight
     * false gives wic_cloudy_n, and code 50 falls to default and gives wic_unknow.
     */
    private void initWeatherConfig() {
        if (mIconAdapter == null) {
            mIconAdapter = new IWeatherIconAdapter() {
                @Override
                public int getIconRes(Context context, int weatherWhat, boolean isLight) {
                    // Every branch except the empty group for 13, 15, 40 and 42 overwrites this
                    // value, so wic_big_rain is returned only for those four codes.
                    int iconRes = R.drawable.wic_big_rain;
                    switch (weatherWhat) {
                        case WeatherData.NULL_VALUE:
                            iconRes = R.drawable.wic_unknow;
                            break;
                        case 1:
                        case 20:
                        case 21:
                        case 33:
                        case 39:
                            iconRes = isLight ? R.drawable.wic_sunny : R.drawable.wic_clear_n;
                            break;
                        case 2:
                        case 3:
                        case 4:
                        case 6:
                        case 7:
                        case 8:
                        case 34:
                        case 36:
                        case 38:
                            iconRes = isLight ? R.drawable.wic_cloudy_d : R.drawable.wic_cloudy_n;
                            break;
                        case 5:
                        case 11:
                        case 37:
                            iconRes = R.drawable.wic_fog_mist;
                            break;
                        case 12:
                        case 18:
                        case 29:
                            iconRes = R.drawable.wic_rain;
                            break;
                        case 13:
                        case 15:
                        case 40:
                        case 42:
                            break;
                        case 14:
                            iconRes = R.drawable.wic_rain;
                            break;
                        case 16:
                        case 17:
                            iconRes = R.drawable.wic_thunder;
                            break;
                        case 19:
                        case 22:
                        case 23:
                        case 24:
                        case 43:
                        case 44:
                            // Both arms give wic_snow, so snow codes show the same icon by day and
                            // by night.
                            iconRes = isLight ? R.drawable.wic_snow : R.drawable.wic_snow;
                            break;
                        case 25:
                            iconRes = R.drawable.wic_hail;
                            break;
                        case 26:
                            iconRes = R.drawable.wic_sleet;
                            break;
                        case 30:
                            iconRes = R.drawable.wic_very_hot;
                            break;
                        case 31:
                            iconRes = R.drawable.wic_very_cold;
                            break;
                        case 32:
                            iconRes = R.drawable.wic_storm;
                            break;
                        case 35:
                            iconRes = R.drawable.wic_big_cloudy;
                            break;
                        case 41:
                            iconRes = R.drawable.wic_storm;
                            break;
                        default:
                            iconRes = R.drawable.wic_unknow;
                            break;
                    }
                    return iconRes;
                }
            };
            WeatherData.setWeatherIconAdapter(mIconAdapter);
        }
    }

    /**
     * The observer is registered before the first request so that pushed updates are not missed.
     * It is unregistered in onDestroy. The initial request asks for current-city data with code 1,
     * and its success is routed through onUpdate, the same path as pushed updates. On error only a
     * log line is written, so the widget keeps showing "N/A" and the unknown icon.
     */
    private void initProtocol() {
        ProtocolManager.getInstance().registerSubject(CityWeather.class, this);

        ProtocolManager.getInstance().requestProtocolData(CityWeather.class, 1,
                new CityWeather.BundleBuilder()
                        .setCurrent(true)
                        .build(), new ProtocolManager.IProtocolDataResult() {

            @Override
            public void onSuccess(IProtocol data) {
                Debug.showLog("load data onSuccess");
                onUpdate(SkinWidgetDefault.this, data);
            }

            @Override
            public void onError(int code, String error) {
                Debug.showLog("load data onError");
            }

            @Override
            public void onComplete() {
                Debug.showLog("load data onComplete");
            }
        });

    }

    /**
     * Each tap sends a request with code 2, no bundle and no result callback: time to
     * ClockProtocol, the weather area to CityWeather, date to CalendarProtocol.
     */
    private void initEvent() {
        mTvTime.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ProtocolManager.getInstance().requestProtocolData(ClockProtocol.class, 2, null, null);
            }
        });
        mLlWeatherClick.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ProtocolManager.getInstance().requestProtocolData(CityWeather.class, 2, null, null);
            }
        });
        mTvDate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ProtocolManager.getInstance().requestProtocolData(CalendarProtocol.class, 2, null, null);
            }
        });
    }

    private void findViews() {
        mIvWeatherIcon = (ImageView) findViewById(R.id.iv_skin_weather_icon);
        mTvTime = (TextView) findViewById(R.id.tv_skin_time);
        mLlOtherInfo = (LinearLayout) findViewById(R.id.ll_other_info);
        mTvDate = (TextView) findViewById(R.id.tv_skin_date);
        mTvTemp = (TextView) findViewById(R.id.tv_skin_weather_temp);
        mLlWeatherClick = (LinearLayout) findViewById(R.id.ll_weather_click);
    }

    @Override
    public void onStart() {
        // The flag must be set before refreshData runs, or that call would be skipped.
        mNeedRefresh = true;
        refreshData();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {
        mNeedRefresh = false;
    }

    @Override
    public void onDestroy() {
        // Undoes the two registrations made in onCreate.
        mTimeReceiver.unregister(getSelfContext());
        ProtocolManager.getInstance().unregisterSubject(CityWeather.class, this);
    }

    @Override
    public void onLatticeChange(int w, int h, int aw, int ah, int screenAw, int screenAh) {
    }

    @Override
    public void onUpdate(ProtocolManager.IProtocolObserver subject, IProtocol model) {
        // Only models that are current-city CityWeather objects replace mCityWeather and trigger a
        // redraw. Any other model is only logged.
        if (model instanceof CityWeather && ((CityWeather) model).isCurrent) {
            mCityWeather = (CityWeather) model;
            refreshData();
        }
        Debug.showLog("IProtocolObserver onUpdate " + model);
    }

    public void refreshData() {
        // mIvWeatherIcon is not checked here, but findViews assigns it together with the three
        // text views that are checked.
        if (mNeedRefresh && mTvDate != null && mTvTime != null && mTvTemp != null) {
            refreshTime();
            refreshWeather();
        }
    }

    private void refreshTime() { // 设置时间
        // The US locale keeps the day and month names in English whatever the device language.
        // Output looks like "Monday, Jan 05" for the date and, because HH is the 24-hour field,
        // "21:07" for the time.
        SimpleDateFormat sdfDate = new SimpleDateFormat(
                "EEEE, MMM dd", Locale.US);
        // 当前日期
        mTvDate.setText(sdfDate.format(new Date()));
        SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm", Locale.US); // 小写与大写有区别

        // 当前时间
        mTvTime.setText(sdfTime.format(new Date()));
    }

    /**
     * Falls back to "N/A" and the unknown icon unless there is a current CityWeather whose
     * weatherData is non-null and marked canUse. Otherwise it shows the temperature followed by
     * the global WeatherData.sTempUnit.
     */
    public void refreshWeather() {
        WeatherData.CurrentConditions info = null;
        int iconRes = R.drawable.wic_unknow;
        String temp = "N/A";
        if (mCityWeather != null && mCityWeather.isCurrent() &&
                mCityWeather.weatherData != null && mCityWeather.weatherData.canUse) {
            info = mCityWeather.weatherData.currentConditions;
            temp = info.showTemperature(getSelfContext()) + WeatherData.sTempUnit;
            iconRes = info.showWeatherIconRes(getSelfContext());
        }
        mTvTemp.setText(temp);
        mIvWeatherIcon.setImageResource(iconRes);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Sizes are recomputed only when the bounds change, not on every layout pass.
        if (changed) {
            updateHeight(getWidth(), getHeight());
        }
    }

    /**
     * Integer division happens before each multiply, so every value is truncated. Example: width
     * 1080 with 35dp = 105px gives timer width 720-105=615, timerHeight 307, size 19, analogHeight
     * (307/30)*20=200, weatherHeight (200/9)*7=154, temp width 184, date height 66 and date top
     * margin -22.
     */
    private void updateHeight(int widthPixels, int heightPixels) {
        if (mTvDate != null && mTvTime != null && mTvTemp != null) {
            Log.d(TAG, "updateHeight: width=" + widthPixels + "       height=" + heightPixels);
            // 时间应该占用的宽度为2/3
            int timerW2title = widthPixels / 3 * 2;
            // 对时间宽度进行缩放
            timerW2title -= ToolUtils.dp2px(getSelfContext(), 35);

            int timerHeight = timerW2title / 2;
            int size = timerHeight / 16; // 取一份做尺寸
            int analogHeight = (timerHeight / 30) * 20;
            int weatherHeight = (analogHeight / 9) * 7;

            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                    timerW2title, timerHeight);
            mTvTime.setLayoutParams(llp);

            LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            llp1.leftMargin = size * 2;
            mLlOtherInfo.setLayoutParams(llp1);

            LinearLayout.LayoutParams llpW = new LinearLayout.LayoutParams(
                    weatherHeight, weatherHeight);
            // The negative margin pulls the icon left by size minus 4 pixels, which is -15 in the
            // example above.
            llpW.leftMargin = -size + 4;
            mIvWeatherIcon.setLayoutParams(llpW);

            // temp与icon对齐
            LinearLayout.LayoutParams llpSchedule = new LinearLayout.LayoutParams(
                    (weatherHeight * 6) / 5, weatherHeight);
            mTvTemp.setLayoutParams(llpSchedule);

            // 日期部分向上提一份
            LinearLayout.LayoutParams llpDate = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (analogHeight / 9) * 3);
            // The negative top margin, one ninth of analogHeight, pulls the date up into the space
            // above it.
            llpDate.topMargin = -(analogHeight / 9) * 1;
            mTvDate.setLayoutParams(llpDate);
        }
    }
}
