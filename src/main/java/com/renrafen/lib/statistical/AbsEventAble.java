/*
 * Base for one statistics sender that keeps a map of base params. Every public sendEvent overload
 * builds the params for one event and routes it through the private sendEvent. That method logs
 * the event, hands it to the subclass's onSendEvent, and then records it with AutoTestManger.
 * getType supplies a bit flag that both isNeedSend and the log label rely on. Subclasses supply
 * starting, stopping, sending and purchase logging.
 */
package com.renrafen.lib.statistical;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.renrafen.lib.autotestlib.AutoTestManger;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Base params are shared by every event sent through this sender. They are guarded by this
 * object's lock while being changed and while being copied for an event.
 */
public abstract class AbsEventAble {

    protected boolean statisticalStopped = false;
    private Map<String, String> mMaps;

    public AbsEventAble() {
        mMaps = new HashMap<>();
    }

    /**
     * start statistical
     */
    public abstract void startStatistical(Context context);

    /**
     * stop statistical
     */
    public abstract void stopStatistical(Context context);

    /**
     * hand the event over to the concrete statistics service
     */
    public abstract void onSendEvent(Context context, @NonNull String pageName, @Nullable String operateType, @Nullable Map<String, String> params);

    /**
     * Purchase path called by the manager's LTV sends. It does not go through sendEvent, so no
     * base params or log lines are added.
     */
    public abstract void logPurchase(Context context, BigDecimal productPrice, Currency currency);

    /**
     * Bit flag identifying this sender. isNeedSend tests it against a mask, and getTypeName labels
     * the values 1, 4, 8, 16 and 32.
     */
    public abstract int getType();

    /**
     * add base params sent along with events
     */
    public final synchronized void addBaseMap(Map<String, String> map) {
        // A null or empty map changes nothing. Existing keys are overwritten by the incoming
        // values.
        if (map != null && !map.isEmpty()) {
            mMaps.putAll(map);
        }
    }

    public final synchronized void addBaseMap(String key, String value) {
        // A null or empty key is ignored, while a null value is stored as is.
        if (!TextUtils.isEmpty(key)) {
            mMaps.put(key, value);
        }
    }

    public final synchronized void deleteBaseMap(String key) {
        // An empty key, or one that is not present, is a no-op.
        if (!TextUtils.isEmpty(key) && mMaps.containsKey(key)) {
            mMaps.remove(key);
        }
    }

    public final void sendEvent(Context context, String pageName, boolean ifNeedBaseMap) {
        // Stays null when base params are not wanted, so onSendEvent then receives null.
        Map<String, String> map = null;
        if (ifNeedBaseMap) {
            synchronized (this) {
                // The copy gives the subclass a map it can change without touching the shared base
                // params. It also lets the lock be released before onSendEvent runs.
                map = new HashMap<>(mMaps);
            }
        }
        sendEvent(context, pageName, null, map);
    }

    public final void sendEvent(Context context, String pageName) {
        sendEvent(context, pageName, true);
    }

    public final void sendEvent(Context context, String pageName, String operateType) {
        sendEvent(context, pageName, operateType, true);
    }

    public final void sendEvent(Context context, String pageName, String operateType, boolean ifNeedBaseMap) {
        Map<String, String> map = null;
        if (ifNeedBaseMap) {
            synchronized (this) {
                map = new HashMap<>(mMaps);
            }
        }
        sendEvent(context, pageName, operateType, map);
    }

    public final void sendEvent(Context context, String pageName, Map<String, String> params) {
        sendEvent(context, pageName, params, true);
    }

    public final void sendEvent(Context context, String pageName, Map<String, String> params, boolean ifNeedBaseMap) {
        Map<String, String> map = null;
        if (ifNeedBaseMap) {
            synchronized (this) {
                map = new HashMap<>(mMaps);
            }
        } else {
            // Unlike the other overloads, this path always passes a non-null map, which is empty
            // when neither base nor extra params are given.
            map = new HashMap<>();
        }
        // Caller params are laid over the base copy, so on a duplicate key the caller's value
        // wins. Example: base {ch=a} with params {ch=b, id=1} sends {ch=b, id=1}.
        if (params != null) {
            map.putAll(params);
        }
        sendEvent(context, pageName, null, map);
    }

    /**
     * Single exit for every public overload. The debug log comes before the subclass call and the
     * auto-test log after it. The auto-test entry carries the map only when one exists.
     */
    private void sendEvent(Context context, @NonNull String pageName, @Nullable String operateType, @Nullable Map<String, String> params) {
        if (params == null) {
            Log.d("lib_statistical_tag", getTypeName() + "=Name:" + pageName);
        } else {
            Log.d("lib_statistical_tag", getTypeName() + "=Name:" + pageName + " map:" + params.toString());
        }
        onSendEvent(context, pageName, operateType, params);

        if (params == null) {
            AutoTestManger.setAutoTestLog(context, getTypeName() + "=Name:" + pageName);
        } else {
            AutoTestManger.setAutoTestLog(context, getTypeName() + "=Name:" + pageName, params);
        }
    }

    /**
     * Any other value, including a mask with several bits set, is labelled "unknown".
     */
    private String getTypeName() {
        String name = "unknown";
        int type = getType();
        switch (type) {
            case 4:
                name = "Firebase";
                break;
            case 1:
                name = "Umeng";
                break;
            case 8:
                name = "Amazon";
                break;
            case 16:
                name = "Facebook";
                break;
            case 32:
                name = "Amber";
                break;
        }
        return name;

    }

    private Map<String, String> mergeMap(Map<String, String> base, Map<String, String> toMerge) {
        if (toMerge != null) {
            if (base == null) {
                base = toMerge;
            } else {
                Iterator<Map.Entry<String, String>> entries = toMerge.entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry<String, String> entry = entries.next();
                    String key = entry.getKey();
                    String value = entry.getValue();
                    base.put(key, value);
                }
            }
        }
        return base;
    }

    public final boolean isNeedSend(int types) {
        int type = getType();
        // True only when every bit of this sender's type is set in the mask. Example: type 4 with
        // mask 5 gives 4 & 5 = 4, so it sends; with mask 1 it gives 0, so it does not. A sender
        // whose type is 0 matches every mask, and Integer.MAX_VALUE matches every positive type.
        return (type & types) == type;
    }

}
