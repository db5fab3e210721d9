/*
 * Persists consent and dialog flags for the statistics library in one private SharedPreferences
 * file. Every getter reads the file anew, and every setter writes with apply, which returns before
 * the write reaches disk. The EEA status is kept as a three-state int so that "not yet known"
 * differs from both answers.
 */
package com.renrafen.lib.statistical;

import android.content.Context;

public class StatisticalLibPreference {
    private static final String SP_NAME = "_statistical_lib_preference";
    private static final String USER_REFUSED_AUTHORIZE_DATA_COLLECTION = "_user_refused_authorize_data_collection";
    private static final String HAS_SHOWED_GDPR_DIALOG = "_has_showed_gdpr_dialog";
    private static final String HAS_SHOWED_PRIVACY_DIALOG = "_has_showed_privacy_dialog";
    private static final String IS_EEA_USER = "_is_eea_user";
    /**
     * Possible values of the EEA setting. A key that was never written reads as
     * IS_EEA_USER_VALUE_UNSET.
     */
    public static final int IS_EEA_USER_VALUE_UNSET = 0;
    public static final int IS_EEA_USER_VALUE_TRUE = 1;
    public static final int IS_EEA_USER_VALUE_FALSE = 2;

    public static void setUserRefusedAuthorizeDataCollection(Context context, boolean refused) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(USER_REFUSED_AUTHORIZE_DATA_COLLECTION, refused).apply();
    }

    public static boolean isUserRefusedAuthorizeDataCollection(Context context) {
        // Defaults to false when the value was never set.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(USER_REFUSED_AUTHORIZE_DATA_COLLECTION, false);
    }

    public static void setHasShowedGDPRDialog(Context context) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(HAS_SHOWED_GDPR_DIALOG, true).apply();
        // Marking the GDPR dialog as shown also marks the privacy dialog as shown, through a
        // second, separate edit.
        setHasShowedPrivacyDialog(context);
    }

    public static boolean hasShowedGDPRDialog(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(HAS_SHOWED_GDPR_DIALOG, false);
    }

    public static void setHasShowedPrivacyDialog(Context context) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(HAS_SHOWED_PRIVACY_DIALOG, true).apply();
    }

    public static boolean hasShowedPrivacyDialog(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(HAS_SHOWED_PRIVACY_DIALOG, false);
    }

    public static void setIsEEAUser(Context context, int isEU) {
        // Any int is stored unchecked. Only 1 and 2 are recognised by isEEAUser and notEEAUser.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt(IS_EEA_USER, isEU).apply();
    }

    protected static boolean isEEAUser(Context context) {
        int value = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(IS_EEA_USER, IS_EEA_USER_VALUE_UNSET);
        // While the value is unset, both isEEAUser and notEEAUser return false, so neither answer
        // is given until setIsEEAUser has stored 1 or 2.
        return value == IS_EEA_USER_VALUE_TRUE;
    }

    public static boolean notEEAUser(Context context) {
        int value = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(IS_EEA_USER, IS_EEA_USER_VALUE_UNSET);
        return value == IS_EEA_USER_VALUE_FALSE;
    }

    /**
     * Raw stored value, which is 0 when unset.
     */
    public static int getIsEEAUser(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(IS_EEA_USER, IS_EEA_USER_VALUE_UNSET);
    }
}
