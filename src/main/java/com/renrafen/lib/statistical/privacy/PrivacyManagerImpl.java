/*
 * Decides once whether the user is in the EEA and shows two dialogs built from one layout: a GDPR
 * dialog with agree and refuse buttons, and a privacy-policy dialog with the refuse controls
 * hidden. Answers and shown flags go into StatisticalLibPreference, and the GDPR answer also
 * restarts or stops StatisticalManager's senders. Each dialog reports to an optional
 * IPrivacyDialogListener, with onShow after showing and onDismissed carrying a status code, or
 * with NOT_SHOWING_DIALOG at once when the dialog is skipped.
 */
package com.renrafen.lib.statistical.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Keep;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renrafen.lib.statistical.StatisticalLibPreference;
import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.statistical.impl.R;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The GDPR consent dialog (shown to EEA users) and the privacy-policy dialog, both from
 * layout_privacy_dialog; the choices are kept in StatisticalLibPreference.
 */
@Keep
class PrivacyManagerImpl extends PrivacyManager {
    /**
     * Uppercase two-letter country codes; lookups upper-case the SIM or locale country first, so a
     * SIM value of "fr" matches "FR".
     */
    private static final List<String> EEA_COUNTRIES = Arrays.asList("AT", "BE", "BG", "HR", "CY",
            "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL",
            "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB");

    private PrivacyManagerImpl() {
    }

    /**
     * Decided once from the SIM country (else the locale's country) and then kept.
     */
    @Override
    public boolean isEEAUser(Context context) {
        int value = StatisticalLibPreference.getIsEEAUser(context);
        // Only the first call reads the device: the result is stored, so later calls return it
        // even if the SIM changes. With neither a SIM country nor a locale country, nothing in the
        // list matches and the user is stored as non-EEA.
        if (value == StatisticalLibPreference.IS_EEA_USER_VALUE_UNSET) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String country = tm != null ? tm.getSimCountryIso() : null;
            if (TextUtils.isEmpty(country)) {
                country = Locale.getDefault().getCountry();
            }
            // Locale.US keeps the case mapping the same whatever the device locale is.
            value = EEA_COUNTRIES.contains(country.toUpperCase(Locale.US))
                    ? StatisticalLibPreference.IS_EEA_USER_VALUE_TRUE : StatisticalLibPreference.IS_EEA_USER_VALUE_FALSE;
            StatisticalLibPreference.setIsEEAUser(context, value);
        }
        return value == StatisticalLibPreference.IS_EEA_USER_VALUE_TRUE;
    }

    /**
     * Shows the GDPR dialog only to an EEA user who has not answered it; otherwise the listener
     * hears NOT_SHOWING_DIALOG at once.
     */
    @Override
    public void showGDPRDialog(Activity context, IPrivacyDialogListener listener) {
        // Within this class the GDPR shown flag is set only by the two buttons, and that dialog is
        // not cancelable, so a user who never answered sees it again on the next call.
        if (isEEAUser(context) && !StatisticalLibPreference.hasShowedGDPRDialog(context)) {
            showGDPRDialogNow(context, listener);
        } else if (listener != null) {
            listener.onDismissed(IDialogDismissedStatus.NOT_SHOWING_DIALOG);
        }
    }

    /**
     * Agreeing keeps (or restarts) data collection; refusing records the refusal and stops every
     * registered sender.
     */
    @Override
    public void showGDPRDialogNow(final Activity context, final IPrivacyDialogListener listener) {
        final Dialog dialog = createDialog(context, R.string.gdpr_dialog_title, R.string.gdpr_dialog_desc);
        // A one-element array lets the click listeners change the status the dismiss listener
        // reports; it starts as agreement, and only the refuse button overwrites it, before it
        // dismisses.
        final int[] status = {IDialogDismissedStatus.USER_AGREES_GDPR};
        dialog.setCancelable(false);
        dialog.findViewById(R.id.bg_privacy_dialog_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the refused flag lets a user who refused earlier and is shown the
                // dialog again through this method turn collection back on.
                StatisticalLibPreference.setUserRefusedAuthorizeDataCollection(context, false);
                StatisticalLibPreference.setHasShowedGDPRDialog(context);
                StatisticalManager.getInstance().startAllEvent(context);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.privacy_dialog_action_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticalLibPreference.setUserRefusedAuthorizeDataCollection(context, true);
                StatisticalLibPreference.setHasShowedGDPRDialog(context);
                StatisticalManager.getInstance().stopAllEvent(context);
                status[0] = IDialogDismissedStatus.USER_REFUSED_GDPR;
                dialog.dismiss();
            }
        });
        showDialog(dialog, status, listener);
    }

    @Override
    public boolean isUserRefusedAuthorizeDataCollection(Context context) {
        return StatisticalLibPreference.isUserRefusedAuthorizeDataCollection(context);
    }

    /**
     * Shows the privacy-policy dialog now. With forceCondition given, it is shown only when the
     * user's present status (from the stored flags) is one of them; else the listener hears
     * NOT_SHOWING_DIALOG.
     */
    @Override
    public void showPrivacyDialogNow(final Activity context, final IPrivacyDialogListener listener,
                                     @IDialogDismissedStatus int... forceCondition) {
        if (forceCondition != null && forceCondition.length > 0) {
            // Works out the present status, with the GDPR answer taking precedence: flags "GDPR
            // shown, not refused" give USER_AGREES_GDPR, so forceCondition {USER_AGREES_GDPR}
            // shows the dialog and {NOT_SHOWING_DIALOG} does not. With neither dialog ever shown,
            // the status is NOT_SHOWING_DIALOG.
            int current = IDialogDismissedStatus.NOT_SHOWING_DIALOG;
            if (StatisticalLibPreference.hasShowedGDPRDialog(context)) {
                current = isUserRefusedAuthorizeDataCollection(context)
                        ? IDialogDismissedStatus.USER_REFUSED_GDPR : IDialogDismissedStatus.USER_AGREES_GDPR;
            } else if (StatisticalLibPreference.hasShowedPrivacyDialog(context)) {
                current = IDialogDismissedStatus.USER_SHOWED_PRIVACY_POLICY;
            }
            boolean matched = false;
            for (int condition : forceCondition) {
                matched |= condition == current;
            }
            if (!matched) {
                if (listener != null) {
                    listener.onDismissed(IDialogDismissedStatus.NOT_SHOWING_DIALOG);
                }
                return;
            }
        }
        final Dialog dialog = createDialog(context, R.string.privacy_policy_dialog_title, R.string.privacy_dialog_desc);
        // The policy dialog has nothing to refuse, so the refuse button and its description are
        // hidden and the main button only dismisses.
        dialog.findViewById(R.id.privacy_dialog_action_no).setVisibility(View.GONE);
        dialog.findViewById(R.id.privacy_dialog_action_no_desc).setVisibility(View.GONE);
        dialog.findViewById(R.id.bg_privacy_dialog_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The shown flag is written when the dialog is shown, not when it closes, so it holds even
        // if the user leaves without tapping.
        StatisticalLibPreference.setHasShowedPrivacyDialog(context);
        showDialog(dialog, new int[]{IDialogDismissedStatus.USER_SHOWED_PRIVACY_POLICY}, listener);
    }

    private Dialog createDialog(Activity context, int title, int desc) {
        Dialog dialog = new Dialog(context, R.style.privacy_dialog_style);
        dialog.setContentView(R.layout.layout_privacy_dialog);
        ((TextView) dialog.findViewById(R.id.privacy_dialog_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.privacy_dialog_desc_tv)).setText(desc);
        return dialog;
    }

    /**
     * Sets the dismiss listener before show and then calls onShow; onDismissed later gets whatever
     * status[0] holds at dismissal. A null listener simply gets no calls.
     */
    private void showDialog(Dialog dialog, final int[] status, final IPrivacyDialogListener listener) {
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.onDismissed(status[0]);
                }
            }
        });
        dialog.show();
        if (listener != null) {
            listener.onShow();
        }
    }
}
