/*
 * Declares the event API as families that differ by payload: a page name alone, with an operate
 * type, or with a map of values, plus lifetime-value events with an amount and currency. Only the
 * sendEvent and sendLtvEvent forms take a types mask; the All and Default forms take none, and
 * senders can be added, removed, stopped and restarted at run time.
 */
package com.renrafen.lib.statistical;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.renrafen.lib.protocol.impl.ImplUtil;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;

/**
 * Sends events to the registered senders ({@link AbsEventAble}) whose type bits a call names;
 * the implementation is StatisticalManagerImpl, obtained through getInstance.
 */
public abstract class StatisticalManager {

    /**
     * ImplUtil loads StatisticalManagerImpl through this class's loader on the first call, caches
     * it in a static map and returns that same object afterwards; a missing class gives
     * IllegalStateException.
     */
    public static StatisticalManager getInstance() {
        return ImplUtil.getInstance(StatisticalManager.class);
    }

    public abstract void sendAllEvent(Context context, String pageName);

    public abstract void sendEvent(Context context, int types, String pageName);

    public abstract void sendDefaultEvent(Context context, String pageName);

    public abstract void sendAllEvent(Context context, String pageName, String operateType);

    public abstract void sendEvent(Context context, int types, String pageName, String operateType);

    public abstract void sendDefaultEvent(Context context, String pageName, String operateType);

    public abstract void sendAllEvent(Context context, String pageName, Map<String, String> map);

    public abstract void sendEvent(Context context, int types, String pageName, Map<String, String> map);

    public abstract void sendDefaultEvent(Context context, String pageName, Map<String, String> map);

    public abstract void sendAllLtvEvent(Context context, BigDecimal amount, Currency currency);

    public abstract void sendLtvEvent(Context context, int types, BigDecimal amount, Currency currency);

    public abstract void sendEventCustom(Context context, @NonNull EventCustom event, Bundle bundle);

    public abstract boolean addEventAble(AbsEventAble eventAble);

    public abstract boolean removeEventAble(Context context, AbsEventAble eventAble);

    /**
     * PrivacyManagerImpl calls stopAllEvent when the user refuses the GDPR dialog and
     * startAllEvent when the user agrees.
     */
    public abstract void stopAllEvent(Context context);

    public abstract void startAllEvent(Context context);

    public abstract void setLogger(Logger logger);

    public abstract Logger getLogger();

    /**
     * The default-type methods return the manager so calls chain, as in
     * addDefaultType(a).removeDefaultType(b).
     */
    public abstract StatisticalManager addDefaultType(int type);

    public abstract StatisticalManager removeDefaultType(int type);

    public abstract StatisticalManager clearDefaultType();

    public abstract int getDefaultType();
}
