/*
 * Robolectric tests of a PermissionsDog chain for READ_PHONE_STATE with no retries. One helper
 * builds and runs the chain, recording each callback as a string in calls, and another answers the
 * latest system prompt from the permissions the shadow application holds. The tests cover granting
 * in the prompt, denying, a prompt dismissed with empty results, and a permission already held,
 * where no prompt appears and two requests share one fragment.
 */
package arch.talent.permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionsDogTest {
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;

    /**
     * Every callback appends one line here, so a test can check both what was reported and how
     * often.
     */
    private final List<String> calls = new ArrayList<>();
    private FragmentActivity activity;
    private ShadowApplication app;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The shadow application decides what checkSelfPermission returns, playing the part of the
        // user's answer.
        app = shadowOf((Application) RuntimeEnvironment.getApplication());
    }

    /** The callers' chain: READ_PHONE_STATE, no retry. */
    private void request() {
        // Zero retries is what lets the denial test expect no second prompt.
        PermissionsDog.getDefault().newChain(activity)
                .requestPermissions(PHONE)
                .maxRetryCount(0)
                .ignoreExceptions()
                .maxRationCount(1)
                .showRationAutomic(false)
                .noticeOnDeniedPermanently(true)
                .callback(new PermissionCallbacks() {
                    @Override
                    public void onPermissionGranted(int requestCode, @NonNull List<String> permissions, boolean isAllGranted) {
                        calls.add("granted " + permissions + " " + isAllGranted);
                    }

                    @Override
                    public void onPermissionDenied(int requestCode, @NonNull List<String> deniedPermissions, @NonNull List<String> impPermissions) {
                        calls.add("denied " + deniedPermissions + " " + impPermissions);
                    }
                })
                .build()
                .request();
        // Idles the main looper so any work the chain posts runs before the test looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the last system prompt the way the user did, as the shadow application records it. */
    private ShadowActivity.PermissionsRequest answerPrompt() {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(PHONE, String.join(",", asked.requestedPermissions));
        int[] results = new int[asked.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            // checkSelfPermission gives 0 for granted and -1 for denied, so the results copy the
            // shadow application's state.
            results[i] = activity.checkSelfPermission(asked.requestedPermissions[i]);
        }
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
        return asked;
    }

    @Test
    public void grantedInThePromptReachesOnPermissionGrantedOnce() {
        request();
        assertEquals(0, calls.size());
        // Granting after the prompt has appeared models a user tapping allow in it.
        app.grantPermissions(PHONE);
        answerPrompt();
        assertEquals("[granted [" + PHONE + "] true]", calls.toString());
    }

    @Test
    public void deniedInThePromptReachesOnPermissionDeniedOnceWithoutRetry() {
        app.denyPermissions(PHONE);
        request();
        ShadowActivity.PermissionsRequest asked = answerPrompt();
        // The same request object means no second prompt was made after the denial.
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
        assertEquals("[denied [" + PHONE + "] []]", calls.toString());
    }

    @Test
    public void cancelledPromptReportsTheMissingPermissionDenied() {
        app.denyPermissions(PHONE);
        request();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Empty arrays are what an interrupted system prompt delivers; the permission is still
        // reported as denied.
        activity.onRequestPermissionsResult(asked.requestCode, new String[0], new int[0]);
        assertEquals("[denied [" + PHONE + "] []]", calls.toString());
    }

    @Test
    public void alreadyGrantedSkipsThePromptAndReusesTheQueue() {
        app.grantPermissions(PHONE);
        request();
        request();
        // There is no prompt at all because the permission is already held.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // Two requests leave exactly one fragment in the activity, so the second reused what the
        // first added.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        assertEquals(2, calls.size());
        assertEquals("granted [" + PHONE + "] true", calls.get(0));
    }
}
