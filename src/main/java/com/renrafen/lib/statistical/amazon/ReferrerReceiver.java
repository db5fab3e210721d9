/*
 * Handles incoming broadcasts in two steps. First, every intent is handed to the one statically
 * registered listener, whatever its action. Then, only for the install-referrer action with a
 * non-empty "referrer" extra, it stores the string through NewUserEventUtils and sends a
 * "referrer" event carrying it as "full_referrer" through the AmazonEvent singleton.
 */
package com.renrafen.lib.statistical.amazon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

/**
 * receive referrer to transfer to receiverListener, send referrer to aws
 */
public class ReferrerReceiver extends BroadcastReceiver {

    public static interface ReferrerListener {
        void onReceive(Context context, Intent intent);
    }

    private static ReferrerListener sReferrerListener;

    /**
     * Holds a single static slot: a new registration replaces the previous one, and null turns
     * forwarding off.
     */
    public static void registerReferrerListener(ReferrerListener referrerListener) {
        sReferrerListener = referrerListener;
    }

    public static final String ACTION_INSTALL_REFERRER = "com.android.vending.INSTALL_REFERRER";
    @Override
    public void onReceive(Context context, Intent intent) {
        if (sReferrerListener != null) {
            sReferrerListener.onReceive(context,intent);
        }
        if (intent != null && intent.getAction() != null && intent.getAction().equals(ACTION_INSTALL_REFERRER)) {
            String referrer =  intent.getStringExtra("referrer");
            if (!TextUtils.isEmpty(referrer)) {
                Log.d(ReferrerReceiver.class.getSimpleName(), "" + referrer);
                // Stored before the event is sent, so getInstallReferrer returns it even if the
                // event itself is never recorded.
                NewUserEventUtils.setInstallReferrer(context, referrer);//记录referrer结果
                HashMap<String, String> referrerMap = new HashMap<>();
                referrerMap.put("full_referrer",referrer);
                AmazonEvent.getInstance(context).sendEvent(context,"referrer",referrerMap);
            }
        }
    }
}
