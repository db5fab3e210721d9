/*
 * Declares the abstract contract for privacy consent prompts: callers get an implementation
 * through getInstance, ask whether a user is in the EEA or has refused data collection, and show
 * GDPR or privacy dialogs on an Activity. Results come back through IPrivacyDialogListener, whose
 * onDismissed status is one of the IDialogDismissedStatus constants.
 */
package com.renrafen.lib.statistical.privacy;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.IntDef;

import com.renrafen.lib.protocol.impl.ImplUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class PrivacyManager {

    public interface IPrivacyDialogListener {

        /**
         * @param status 当前的Dialog的状态 {@link IDialogDismissedStatus}
         */
        void onDismissed(@IDialogDismissedStatus int status);

        void onShow();
    }

    /**
     * Source-only int enum: lint checks the values passed to onDismissed and forceCondition, and
     * nothing remains at runtime.
     */
    @IntDef({IDialogDismissedStatus.NOT_SHOWING_DIALOG,
            IDialogDismissedStatus.USER_REFUSED_GDPR,
            IDialogDismissedStatus.USER_AGREES_GDPR,
            IDialogDismissedStatus.USER_SHOWED_PRIVACY_POLICY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface IDialogDismissedStatus {

        int NOT_SHOWING_DIALOG = 1, USER_REFUSED_GDPR = 2, USER_AGREES_GDPR = 3, USER_SHOWED_PRIVACY_POLICY = 4;
    }


    /**
     * ImplUtil resolves the concrete subclass from the class object; this class keeps no instance
     * field of its own.
     */
    public static PrivacyManager getInstance() {
        return ImplUtil.getInstance(PrivacyManager.class);
    }

    public abstract boolean isEEAUser(Context context);

    public abstract void showGDPRDialogNow(Activity context, IPrivacyDialogListener listener);

    public abstract void showGDPRDialog(Activity context, IPrivacyDialogListener listener);

    public abstract boolean isUserRefusedAuthorizeDataCollection(Context context);

    /**
     * forceCondition is varargs, so callers may pass none, one or several IDialogDismissedStatus
     * values.
     */
    public abstract void showPrivacyDialogNow(Activity context, IPrivacyDialogListener listener,
                                              @IDialogDismissedStatus int... forceCondition);
}
