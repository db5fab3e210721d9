/*
 * Keeps a list of registered periodic tasks and, when check is called, runs on a background thread
 * each task whose interval has elapsed. Each task's last finish time and per-day run count are
 * persisted through SaveTime, so intervals carry over across restarts. A task runs either on the
 * main looper or on a new thread, optionally after a random delay of whole seconds. The manager
 * itself is an AbsConfigSharedPreference over the same file name that SaveTime uses, and isNewDay
 * keeps its per-key end-of-day timestamps there too, so its keys share one namespace with service
 * names.
 */
package com.renrafen.lib.ticker;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renrafen.lib.storage.impl.AbsConfigSharedPreference;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class TimeTickerManager extends AbsConfigSharedPreference {

    /**
     * All durations are in milliseconds; ONE_MONTH is a flat 30 days and ONE_YEAR a flat 365 days.
     */
    public static final long ONE_MINUTE = 60L * 1000L;//1分钟
    public static final long FIVE_MINUTE = ONE_MINUTE * 5L;//5分钟
    public static final long TEN_MINUTE = ONE_MINUTE * 10L;//10分钟
    public static final long ONE_HOUR = ONE_MINUTE * 60L;//1小时
    public static final long THREE_HOUR = ONE_HOUR * 3L;//3小时
    public static final long SIX_HOUR = ONE_HOUR * 6L;//6小时
    public static final long TWELVE_HOUR = ONE_HOUR * 12L;//12小时
    public static final long ONE_DAY = ONE_HOUR * 24L;//1天
    public static final long ONE_WEEK = ONE_DAY * 7L;//1星期
    public static final long ONE_MONTH = ONE_DAY * 30L;//1月
    public static final long ONE_YEAR = ONE_DAY * 365L;//1年

    private static volatile TimeTickerManager mInstance;
    private Context mContext;
    private List<AbsTimeTickerRunnable> mTimeTickerRunnableList;
    private SaveTime mSaveTime;
    private static final String TODAY_MAX_TIME_MILLS = "today_max_time_mills";

    /**
     * Only the context passed on the first call is used; it is first swapped for the application
     * context, so the singleton never holds a shorter-lived context. Later arguments are ignored.
     */
    public static final TimeTickerManager getInstance(Context context) {
        if(mInstance == null) {
            synchronized (TimeTickerManager.class) {
                if(mInstance == null) {
                    if(!(context instanceof Application)) {
                        context = context.getApplicationContext();
                    }
                    mInstance = new TimeTickerManager(context);
                }
            }
        }
        return mInstance;
    }

    private TimeTickerManager(Context context) {
        super(context);
        mContext = context;
        mTimeTickerRunnableList = new ArrayList<AbsTimeTickerRunnable>();
        mSaveTime = new SaveTime(context);
        // Initialising TimeTickerReceiver here ties its setup to the single creation of the
        // manager.
        TimeTickerReceiver.init(context);
    }

    @Override
    protected String getTabName(Context context) {
        return "__toollib_ticker_updatetime";
    }

    @Override
    protected int getTabMode(Context context) {
        return Context.MODE_PRIVATE;
    }

    /**
     * A task already in the list, judged by equals, is ignored. reset clears the destroyed flag,
     * so a task that was previously unregistered can run again.
     */
    public synchronized void registerTimeTicker(Context context, @Nullable AbsTimeTickerRunnable absTimeTickerRunnable) {

        if(absTimeTickerRunnable != null && !mTimeTickerRunnableList.contains(absTimeTickerRunnable)) {
            absTimeTickerRunnable.reset();
            mTimeTickerRunnableList.add(absTimeTickerRunnable);
        }
    }

    protected SaveTime getSaveTime() {
        return mSaveTime;
    }

    /**
     * Inner class over the same preferences file as the manager. Under the service name it keeps
     * the last finish time as a long, under the name plus "_day" the day stamp from getDayNow, and
     * under the name plus "_count" that day's run count.
     */
    class SaveTime extends AbsConfigSharedPreference{

        private final String COUNT = "_count";
        private final String DAY = "_day";

        public SaveTime(Context context) {
            super(context);
        }

        @Override
        protected String getTabName(Context context) {
            return "__toollib_ticker_updatetime";
        }

        @Override
        protected int getTabMode(Context context) {
            return Context.MODE_PRIVATE;
        }

        public long getServiceUpdateTime(Context context, String service) {
            // An empty or null name returns 0, which needPerform treats as never having finished.
            return !TextUtils.isEmpty(service) ? getConfig(context, service, 0l) : 0;
        }

        public void updateServiceUpdateTime(Context context, String service, long time) {
            if(!TextUtils.isEmpty(service)) {
                setConfig(context, service, time);
            }
        }

        /**
         * Returns -2 for an empty name, -1 when no day has been recorded yet, and 0 when the
         * recorded day is earlier than today. Otherwise it returns the stored count, which also
         * applies if the clock has moved back to before the recorded day.
         */
        public int getServiceUpdateCountInDay(Context context, String service) {
            int result = -1;
            if(TextUtils.isEmpty(service)) {
                result = -2;
            } else {

                int day = getConfig(context, service + DAY, 0);
                if(day != 0) {
                    int nowDay = getDayNow();
                    result = nowDay > day ? 0 : getConfig(context, service + COUNT, -1);
                }
            }
            return result;
        }

        public void updateServiceUpdateCountInDay(Context context, String service) {
            if(!TextUtils.isEmpty(service)) {
                int day = getConfig(context, service + DAY, 0);
                int count;
                int nowDay = getDayNow();
                // On the first update of a new day, the count restarts from 0 and today's stamp is
                // saved, so that day's first run stores 1.
                if(nowDay > day) {
                    count = 0;
                    setConfig(context, service + DAY, nowDay);
                } else {
                    count = getConfig(context, service + COUNT, 0);
                }
                count += 1;
                setConfig(context, service + COUNT, count);
            }
        }

        public int getDayNow() {
            Calendar calendar = Calendar.getInstance();
            // Calendar.MONTH is zero-based, so the 15th of the third month contributes 2*100+15 =
            // 215. Because month*100+day stays below 10000, the stamps still compare in calendar
            // order.
            return calendar.get(Calendar.YEAR)*10000+calendar.get(Calendar.MONTH)*100+calendar.get(Calendar.DAY_OF_MONTH);
        }
    }

    /**
     * destroy sets the flag before removal, so a copy of the list already being walked by check
     * skips this task in needPerform.
     */
    public synchronized void unRegisterTimeTicker(Context context, @Nullable AbsTimeTickerRunnable absTimeTickerRunnable){
        if(absTimeTickerRunnable != null && mTimeTickerRunnableList.contains(absTimeTickerRunnable)){
            absTimeTickerRunnable.destroy();
            mTimeTickerRunnableList.remove(absTimeTickerRunnable);
        }
    }

    /**
     * Package-private trigger. It performs no timing itself; whatever calls it sets how often the
     * due tasks are evaluated.
     */
    synchronized void check() {
        // Each check runs on a fresh thread over a copy of the list taken under the monitor, so
        // registering or unregistering meanwhile does not disturb it.
        final List<AbsTimeTickerRunnable> timeTickers = new ArrayList<AbsTimeTickerRunnable>(mTimeTickerRunnableList);
        new Thread(new Runnable() {
            @Override
            public void run() {
                for(AbsTimeTickerRunnable timeTicker : timeTickers) {
                    // needPerform gates each run. perform only schedules the work and returns, so
                    // this loop does not wait for the tasks to finish.
                    if(timeTicker != null && timeTicker.needPerform(mContext)) {
                        timeTicker.perform(mContext);
                    }
                }
            }
        }).start();
    }

    public static abstract class AbsTimeTickerRunnable {

        /**
         * A single Handler on the main looper is shared by all tasks and used to post tasks that
         * want the main thread.
         */
        public static final Handler mHandler = new Handler(Looper.getMainLooper());
        private String mServiceName;
        private boolean mUseMainThread;
        private boolean mIsDestroy;
        private boolean mCanAdjust;
        private long mUpdateTime;
        private long mIntervalMillis;
        private Context mContext;

        public AbsTimeTickerRunnable(Context context, String serviceName, boolean canAdjustCycle, boolean useMainThread, long intervalMillis) {
            if(!(context instanceof Application)) {
                context = context.getApplicationContext();
            }
            mContext = context;
            mServiceName = serviceName;
            mCanAdjust = canAdjustCycle;
            mIntervalMillis = intervalMillis;
            mUseMainThread = useMainThread;
            // Loads the persisted last finish time, so the interval is measured across process
            // restarts. This call also creates the manager if it does not exist yet.
            mUpdateTime = getInstance(mContext).getSaveTime().getServiceUpdateTime(context, getServiceName());
        }

        protected boolean needPerform(Context context) {
            long lastTime  = mUpdateTime;
            long nowTime = System.currentTimeMillis();
            boolean need = false;
            if(!mIsDestroy) {
                // Intervals of one minute or less are treated as due on every check.
                if(mIntervalMillis <= ONE_MINUTE) {
                    need = true;
                } else {
                    // A 20-second tolerance applies here: with a five-minute interval (300000 ms),
                    // the task is due once more than 280000 ms have passed since it last finished.
                    // mUpdateTime changes only in performedFinished, so a run that has not yet
                    // finished stays due on later checks.
                    if (nowTime - lastTime > (mIntervalMillis - 20000l)) {
                        need = true;
                    }
                }
            }
            return need;
        }
        protected final void perform(final Context context) {
            final boolean useMainThread = mUseMainThread;
            final boolean canAdjust = mCanAdjust;

            long performAfterTime = 0;
            if(canAdjust) {
                Random random = new Random(System.nanoTime());
                // The delay is whole seconds; for example, a draw of 1234 gives 1234 % 40 = 34,
                // which becomes 34000 ms.
                performAfterTime = Math.abs(random.nextInt()) % 40 * 1000;
            }

            final Runnable doRunnable = new Runnable() {
                @Override
                public void run() {
                    // The count passed in follows the codes of getServiceUpdateCountInDay and does
                    // not yet include this run.
                    int count = getInstance(mContext).getSaveTime().getServiceUpdateCountInDay(mContext, getServiceName());
                    // Returning true records completion at once. Returning false leaves the
                    // subclass to call performedFinished later; until it does, the interval does
                    // not restart and the daily count does not grow.
                    boolean updateFinishImmediately = onPerform(mContext, count);
                    if(updateFinishImmediately) {
                        performedFinished();
                    }
                }
            };

            // Copied to a final local so the anonymous thread below can read the delay.
            final long cacheTime = performAfterTime;
            if(useMainThread) {
                if(canAdjust) {
                    mHandler.postDelayed(doRunnable, performAfterTime);
                } else {
                    mHandler.post(doRunnable);
                }
            } else {
                if(canAdjust) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // If the sleep is interrupted, the stack trace is printed and the
                                // work runs immediately.
                                Thread.sleep(cacheTime);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            doRunnable.run();
                        }
                    }).start();
                } else {
                    new Thread(doRunnable).start();
                }
            }

        }

        /**
         * Updates the in-memory time used by needPerform, persists it, and increments that day's
         * run count, in that order.
         */
        public final void performedFinished() {
            mUpdateTime = System.currentTimeMillis();
            getInstance(mContext).getSaveTime().updateServiceUpdateTime(mContext, getServiceName(), mUpdateTime);
            getInstance(mContext).getSaveTime().updateServiceUpdateCountInDay(mContext, getServiceName());
        }

        /**
         * The argument is ignored; this behaves exactly like performedFinished.
         */
        @Deprecated
        public final void updatePerformed(long updateTime) {
            performedFinished();
        }

        /**
         * Takes effect at the next needPerform, measured from the last finish time.
         */
        public final void updateIntervalMillis(long intervalMillis) {
            this.mIntervalMillis = intervalMillis;
        }

        public final void updateUseMainThread(boolean useMainThread) {
            this.mUseMainThread = useMainThread;
        }

        public final void updateCanAdjust(boolean canAdjust) {
            this.mCanAdjust = canAdjust;
        }

        public final String getServiceName() {
            return mServiceName;
        }

        public final synchronized void reset() {
            mIsDestroy = false;
        }

        public final synchronized void destroy() {
            mIsDestroy = true;
        }

        /**
         * Receives the day's count as described above and returns whether the work is already
         * complete.
         */
        public abstract boolean onPerform(Context context, int count);
    }

    /**
     * Returns true the first time it is called for a key after the stored threshold, then saves
     * 23:59:59 of the current day as the new threshold, so further calls that day return false.
     * For example, a call at 08:00 returns true, and later calls return false until that evening's
     * threshold has passed. Calendar.set does not clear the milliseconds, so the stored value
     * keeps those of the moment of the call.
     */
    public static boolean isNewDay(Context context, String key) {
        long todayMaxTimeMills = getInstance(context).getConfig(context, TODAY_MAX_TIME_MILLS + key, 0l);
        long timeNow = System.currentTimeMillis();
        if(timeNow > todayMaxTimeMills) {
            Calendar calendar = Calendar.getInstance();
            int yearInt = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            calendar.set(yearInt, month, day, 23, 59, 59);
            long maxTimeMillsNow = calendar.getTimeInMillis();

            getInstance(context).setConfig(context, TODAY_MAX_TIME_MILLS + key, maxTimeMillsNow);
            return true;
        }else {
            return false;
        }
    }
}
