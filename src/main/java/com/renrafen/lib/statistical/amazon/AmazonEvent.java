package com.renrafen.lib.statistical.amazon;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.InitializationException;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.MobileAnalyticsManager;
import com.renrafen.lib.statistical.AbsEventAble;
import com.renrafen.lib.statistical.privacy.PrivacyManager;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Analytics sink that records events into the AWS Mobile Analytics event client and flushes them
 * from its own periodic timer; when the user refused data collection at construction, no timer
 * exists until startStatistical makes one, and only the stopped flag is set.
 */
public class AmazonEvent extends AbsEventAble {

    /**
     * Flush period in milliseconds: 1000 * 60 + 10 * 1000 = 70,000 ms, i.e. 70 seconds between
     * submitEvents calls.
     */
    private static final Long EVENT_INTERVAL = (long) 1000 * 60 + 10 * 1000;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private boolean isStarted;
    private static volatile AmazonEvent mAmazonEvent;

    /**
     * Double-checked lazy singleton; the context passed on the first call decides whether the
     * timer is created, later contexts are ignored.
     */
    public static AmazonEvent getInstance(Context context){
        if(mAmazonEvent == null){
            synchronized (AmazonEvent.class){
                if(mAmazonEvent == null){
                    mAmazonEvent = new AmazonEvent(context);
                }
            }
        }
        return mAmazonEvent;
    }

    private AmazonEvent(Context context) {
        // 跟随AWS的发送间隔，设定自己的定时任务
        if (PrivacyManager.getInstance().isUserRefusedAuthorizeDataCollection(context)) {
            statisticalStopped = true;
        } else {
            mTimer = new Timer();
            mTimerTask = newSubmitTask();
        }
    }

    /**
     * A task that flushes the recorded events. A cancelled timer's task cannot be scheduled
     * again, so each new timer gets a new task.
     */
    private TimerTask newSubmitTask() {
        return new TimerTask() {
            @Override
            public void run() {
                if (mMobileAnalyticsManager != null) {
                    try {
                        // Submitting shares AWS_ADD_UP_LOCK with recordEvent so a flush never
                        // runs while an event is being recorded.
                        synchronized (AWS_ADD_UP_LOCK) {
                            mMobileAnalyticsManager.getEventClient().submitEvents();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * Must run before onSendEvent has any effect: until mMobileAnalyticsManager is set, events are
     * silently dropped. A failed initialization leaves it null and skips the new-user check, so
     * the new-user event is not marked sent while it cannot be recorded.
     */
    public void init(Context context, String appId, String poolId) {
        if (PrivacyManager.getInstance().isUserRefusedAuthorizeDataCollection(context)) {
            statisticalStopped = true;
        } else {
            try {
                mMobileAnalyticsManager = MobileAnalyticsManager.getOrCreateInstance(context,appId,poolId);
            } catch (InitializationException ex) {
                ex.printStackTrace();
            }
            if (mMobileAnalyticsManager != null) {
                NewUserEventUtils.sendNewUserEventToAws(context);//为AWS添加新用户事件
            }
        }
    }

    private MobileAnalyticsManager mMobileAnalyticsManager;
    private final Object AWS_ADD_UP_LOCK = new Object();
    private final Object START_SEND = new Object();

    @Override
    public void onSendEvent(Context context, @NonNull String event, @Nullable String label, @Nullable Map<String, String> eventMap) {
        // Drops the event when stopped, uninitialized, or the event name is null or empty.
        if (!statisticalStopped && mMobileAnalyticsManager != null && !TextUtils.isEmpty(event)) {
            final AnalyticsEvent analyticsEvent = mMobileAnalyticsManager.getEventClient().createEvent(event);
            if (eventMap == null) {
                eventMap = new HashMap<>();
            }
            if (!TextUtils.isEmpty(label)) {
                // A non-empty label is stored as an attribute keyed by the event name itself,
                // overwriting any caller entry with that key; the caller's map is modified in
                // place.
                eventMap.put(event, label);
            }

            for (Map.Entry<String, String> paramsEntry : eventMap.entrySet()) {
                analyticsEvent.addAttribute(paramsEntry.getKey(), paramsEntry.getValue());
            }
            try {
                synchronized (AWS_ADD_UP_LOCK) {
                    mMobileAnalyticsManager.getEventClient().recordEvent(analyticsEvent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The timer starts on the first recorded event, with an initial delay of 0, so that
            // event is flushed right away.
            if (!isStarted) {
                synchronized (START_SEND) {
                    if (!isStarted) {
                        try {
                            mTimer.schedule(mTimerTask, 0, EVENT_INTERVAL);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Set even when schedule threw, so a failed start is not retried here.
                    isStarted = true;
                }
            }
        }
    }

    @Override
    public int getType() {
        return 8;
    }

    @Override
    public void stopStatistical(Context context) {
        // Timer.cancel is permanent and a scheduled task cannot be scheduled again, so the timer is
        // dropped here and startStatistical makes a new timer and task.
        statisticalStopped = true;
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            isStarted = false;
        }
    }

    @Override
    public void startStatistical(Context context) {
        statisticalStopped = false;
        if (mTimer == null) {
            mTimer = new Timer();
            mTimerTask = newSubmitTask();
        }
        if (!isStarted) {
            synchronized (START_SEND) {
                if (!isStarted) {
                    try {
                        mTimer.schedule(mTimerTask, 0, EVENT_INTERVAL);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                isStarted = true;
            }
        }
    }

    @Override
    public void logPurchase(Context context, BigDecimal purchaseAmount, Currency currency) {
        HashMap<String, String> eventMap = new HashMap<>();
        // The amount is sent in full as a plain decimal string, with its currency code beside it.
        eventMap.put("ltv_value", purchaseAmount.toPlainString());
        eventMap.put("ltv_currency", String.valueOf(currency));
        onSendEvent(context, "ltv_event", null, eventMap);
    }
}
