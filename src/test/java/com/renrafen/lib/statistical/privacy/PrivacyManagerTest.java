/*
 * Drives PrivacyManager's GDPR and privacy-policy dialogs on a real Robolectric activity. A
 * recorder listener lists each show and dismiss call, and pressInLatestDialog clicks a button in
 * the newest dialog and checks that it closed. The EEA user's GDPR refusal is checked for the
 * stored flags and for stopping Firebase events. The non-EEA flow is checked for skipping the GDPR
 * dialog and for the policy dialog's buttons.
 */
package com.renrafen.lib.statistical.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.priletix.skincommon.ana.FirebaseTool;
import com.priletix.skincommon.ana.FirebaseToolTest;
import com.renrafen.lib.statistical.StatisticalLibPreference;
import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.statistical.impl.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrivacyManagerTest {
    private Activity activity;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        // setup() runs the activity through create, start and resume, so dialogs can be shown on
        // it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Refusing GDPR stops collection; starting every channel again keeps that stop from reaching
     * later tests.
     */
    @After
    public void restartCollection() {
        // The registered channels live for the whole test run.
        StatisticalManager.getInstance().startAllEvent(activity);
    }

    /**
     * Records "show" for each onShow and "dismissed <status>" for each onDismissed, in call order,
     * into calls.
     */
    private PrivacyManager.IPrivacyDialogListener recorder() {
        return new PrivacyManager.IPrivacyDialogListener() {
            @Override
            public void onDismissed(int status) {
                calls.add("dismissed " + status);
            }

            @Override
            public void onShow() {
                calls.add("show");
            }
        };
    }

    /**
     * Idling the main looper after the click runs any work the click posted, so the dialog has
     * closed before isShowing is checked.
     */
    private Dialog pressInLatestDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        return dialog;
    }

    @Test
    public void eeaUserRefusingGdprIsRecordedAndStopsCollection() {
        // Marking the user as being in the EEA makes the GDPR dialog show.
        StatisticalLibPreference.setIsEEAUser(activity, StatisticalLibPreference.IS_EEA_USER_VALUE_TRUE);

        PrivacyManager.getInstance().showGDPRDialog(activity, recorder());
        Dialog dialog = pressInLatestDialog(R.id.privacy_dialog_action_no);
        // This event is sent after the refusal, and the empty Firebase record below shows it was
        // not sent on.
        FirebaseTool.getInstance(activity).sendEvent(activity, "click_apply");

        assertEquals(activity.getString(R.string.gdpr_dialog_title),
                ((TextView) dialog.findViewById(R.id.privacy_dialog_title)).getText().toString());
        assertEquals("[show, dismissed " + PrivacyManager.IDialogDismissedStatus.USER_REFUSED_GDPR + "]", calls.toString());
        assertTrue(PrivacyManager.getInstance().isUserRefusedAuthorizeDataCollection(activity));
        assertTrue(StatisticalLibPreference.hasShowedGDPRDialog(activity));
        // Refusing GDPR also marks the privacy dialog as shown.
        assertTrue(StatisticalLibPreference.hasShowedPrivacyDialog(activity));
        assertEquals("[]", FirebaseToolTest.firebaseEvents().toString());
    }

    @Test
    public void nonEeaUserGetsNoGdprDialogThenThePrivacyPolicy() {
        // The callers' flow: NOT_SHOWING_DIALOG (1) from the GDPR step opens the policy dialog.
        PrivacyManager.getInstance().showGDPRDialog(activity, recorder());
        PrivacyManager.getInstance().showPrivacyDialogNow(activity, recorder());
        // For the non-EEA user the policy dialog is closed with its single button.
        Dialog dialog = pressInLatestDialog(R.id.bg_privacy_dialog_btn);

        assertFalse(PrivacyManager.getInstance().isEEAUser(activity));
        // The "no" button is hidden in this dialog.
        assertEquals(View.GONE, dialog.findViewById(R.id.privacy_dialog_action_no).getVisibility());
        // The GDPR step closes at once with status 1 and never shows. The policy dialog then shows
        // and, closed by its button, reports 4.
        assertEquals("[dismissed 1, show, dismissed 4]", calls.toString());
        assertTrue(StatisticalLibPreference.hasShowedPrivacyDialog(activity));
        // Only the policy dialog is marked as shown, and collection is not refused.
        assertFalse(StatisticalLibPreference.hasShowedGDPRDialog(activity));
        assertFalse(PrivacyManager.getInstance().isUserRefusedAuthorizeDataCollection(activity));
    }
}
