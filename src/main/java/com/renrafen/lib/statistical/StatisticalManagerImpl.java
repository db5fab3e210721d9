/*
 * Registry that fans each statistics call out to the registered AbsEventAble senders, stored by
 * class simple name so that at most one of each class is held. Registration and removal take the
 * write lock. Every send, start and stop walks the map under the read lock and calls each sender
 * whose type passes isNeedSend against the given mask. The "All" variants pass Integer.MAX_VALUE
 * as the mask, and the "Default" variants pass mDefaultType, which is built with addDefaultType
 * and removeDefaultType.
 */
package com.renrafen.lib.statistical;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

@Keep
class StatisticalManagerImpl extends StatisticalManager {
    /**
     * Keyed by the sender's class simple name.
     */
    private Map<String, AbsEventAble> mEvents;
    /**
     * Lets sends run concurrently while keeping them apart from registration changes. The read
     * lock is held for the whole loop, including each sender's own work.
     */
    private ReadWriteLock mReadWriteLock = new ReentrantReadWriteLock();
    private Logger mLogger;
    /**
     * Bit mask used by the sendDefault methods. It starts at 0, so until bits are added only a
     * sender whose type is 0 passes isNeedSend.
     */
    private int mDefaultType = 0;

    private StatisticalManagerImpl() {
        mEvents = new HashMap<>();
    }

    public void sendAllEvent(Context context, String pageName) {
        sendEvent(context, Integer.MAX_VALUE, pageName);
    }

    public void sendEvent(Context context, int types, String pageName) {
        // Events with a null or empty name are dropped before the logger or any sender sees them.
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        if (mLogger != null) {
            mLogger.onLog(types, pageName, null);
        }
        mReadWriteLock.readLock().lock();
        Iterator<Map.Entry<String, AbsEventAble>> iterator = mEvents.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, AbsEventAble> item = iterator.next();
            AbsEventAble eventAble = item.getValue();
            // Each matching sender adds its own base params, because this overload of
            // AbsEventAble.sendEvent asks for them.
            if (eventAble != null && eventAble.isNeedSend(types)) {
                eventAble.sendEvent(context, pageName);
            }
        }
        mReadWriteLock.readLock().unlock();
    }

    public void sendDefaultEvent(Context context, String pageName) {
        sendEvent(context, mDefaultType, pageName);
    }

    public void sendAllEvent(Context context, String pageName, String operateType) {
        sendEvent(context, Integer.MAX_VALUE, pageName, operateType);
    }


    public void sendEvent(Context context, int types, String pageName, String operateType) {
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        mReadWriteLock.readLock().lock();
        Iterator<Map.Entry<String, AbsEventAble>> iterator = mEvents.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, AbsEventAble> item = iterator.next();
            AbsEventAble eventAble = item.getValue();
            if (eventAble != null && eventAble.isNeedSend(types)) {
                eventAble.sendEvent(context, pageName, operateType);
            }
        }
        mReadWriteLock.readLock().unlock();
    }

    public void sendDefaultEvent(Context context, String pageName, String operateType) {
        sendEvent(context, mDefaultType, pageName, operateType);
    }

    public void sendAllEvent(Context context, String pageName, Map<String, String> map) {
        sendEvent(context, Integer.MAX_VALUE, pageName, map);
    }


    public void sendEvent(Context context, int types, String pageName, Map<String, String> map) {
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        if (mLogger != null) {
            mLogger.onLog(types, pageName, map);
        }
        mReadWriteLock.readLock().lock();
        Iterator<Map.Entry<String, AbsEventAble>> iterator = mEvents.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, AbsEventAble> item = iterator.next();
            AbsEventAble eventAble = item.getValue();
            if (eventAble != null && eventAble.isNeedSend(types)) {
                // Each sender lays the given map over its own copy of its base params, so one
                // sender's base params never reach another sender's event.
                eventAble.sendEvent(context, pageName, map);
            }
        }
        mReadWriteLock.readLock().unlock();
    }

    public void sendDefaultEvent(Context context, String pageName, Map<String, String> map) {
        sendEvent(context, mDefaultType, pageName, map);
    }

    public void sendAllLtvEvent(Context context, BigDecimal amount, Currency currency) {
        sendLtvEvent(context, Integer.MAX_VALUE, amount, currency);
    }

    /**
     * There is no name check and no logger call here. The amount and currency go unchanged to the
     * logPurchase of every matching sender.
     */
    public void sendLtvEvent(Context context, int types, BigDecimal amount, Currency currency) {
        mReadWriteLock.readLock().lock();
        Iterator<Map.Entry<String, AbsEventAble>> iterator = mEvents.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, AbsEventAble> item = iterator.next();
            AbsEventAble eventAble = item.getValue();
            if (eventAble != null && eventAble.isNeedSend(types)) {
                eventAble.logPurchase(context, amount, currency);
            }
        }
        mReadWriteLock.readLock().unlock();
    }

    /**
     * Dispatch is delegated to the EventCustom, which is called once for each sender matching the
     * event's own type mask, with that sender and the bundle. A null event returns before any
     * locking.
     */
    public void sendEventCustom(Context context, @NonNull EventCustom event, Bundle bundle) {
        if (event == null) {
            return;
        }
        mReadWriteLock.readLock().lock();
        Iterator<Map.Entry<String, AbsEventAble>> iterator = mEvents.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, AbsEventAble> item = iterator.next();
            AbsEventAble eventAble = item.getValue();
            if (eventAble != null && eventAble.isNeedSend(event.getTypes())) {
                event.onSendEvent(context, eventAble, bundle);
            }
        }
        mReadWriteLock.readLock().unlock();
    }

    /**
     * Because entries are keyed by class name, a second instance of an already registered class is
     * rejected and false is returned. The instance lock serialises this with removal, on top of
     * the write lock.
     */
    public synchronized boolean addEventAble(AbsEventAble eventAble) {
        boolean isAdded = false;
        mReadWriteLock.writeLock().lock();
        if (!mEvents.containsKey(eventAble.getClass().getSimpleName())) {
            mEvents.put(eventAble.getClass().getSimpleName(), eventAble);
            isAdded = true;
        }
        mReadWriteLock.writeLock().unlock();
        return isAdded;
    }


    public synchronized boolean removeEventAble(Context context, AbsEventAble eventAble) {
        boolean isRemoved = false;
        mReadWriteLock.writeLock().lock();
        // Removal goes by class name, so it removes whichever instance of that class is
        // registered, not necessarily the one passed. The context is not used.
        if (mEvents.containsKey(eventAble.getClass().getSimpleName())) {
            mEvents.remove(eventAble.getClass().getSimpleName());
            isRemoved = true;
        }
        mReadWriteLock.writeLock().unlock();
        return isRemoved;
    }

    /**
     * Only stops each sender; the senders stay registered.
     */
    public void stopAllEvent(Context context) {
        mReadWriteLock.readLock().lock();
        Iterator<Map.Entry<String, AbsEventAble>> iterator = mEvents.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, AbsEventAble> item = iterator.next();
            AbsEventAble eventAble = item.getValue();
            if (eventAble != null) {
                eventAble.stopStatistical(context);
            }
        }
        mReadWriteLock.readLock().unlock();
    }

    public void startAllEvent(Context context) {
        mReadWriteLock.readLock().lock();
        Iterator<Map.Entry<String, AbsEventAble>> iterator = mEvents.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, AbsEventAble> item = iterator.next();
            AbsEventAble eventAble = item.getValue();
            if (eventAble != null) {
                eventAble.startStatistical(context);
            }
        }
        mReadWriteLock.readLock().unlock();
    }

    @Override
    public void setLogger(Logger logger) {
        mLogger = logger;
    }

    @Override
    public Logger getLogger() {
        return mLogger;
    }

    @Override
    public StatisticalManager addDefaultType(int type) {
        // Adds bits to the default mask. Example: adding 4 and then 1 gives 5, so sendDefaultEvent
        // reaches senders of type 1 and of type 4.
        mDefaultType |= type;
        return this;
    }

    @Override
    public StatisticalManager removeDefaultType(int type) {
        // Clears only the given bits. Example: removing 4 from 5 leaves 1.
        mDefaultType &= ~type;
        return this;
    }

    @Override
    public StatisticalManager clearDefaultType() {
        return this;
    }

    @Override
    public int getDefaultType() {
        return mDefaultType;
    }
}
