/*
 * Robolectric tests of the splash screen. On the first run, its Lottie animation pauses for the
 * phone-state prompt and then for a privacy-policy or GDPR dialog, and the activity finishes when
 * the animation ends. A later run skips the animation and fills a progress bar instead. Two
 * helpers move the main looper's clock: runUntil in 50 ms steps until a condition holds, and
 * frames in 16 ms steps for a fixed time. The tests assert on views, stored preference flags and
 * the reported events.
 */
package com.priletix.skincommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.app.Dialog;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.priletix.skincommon.ana.FirebaseToolTest;
import com.renrafen.lib.statistical.StatisticalLibPreference;
import com.renrafen.lib.statistical.impl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    /** Runs the main looper in 50 ms steps, giving Lottie's loader thread time, until done. */
    static void runUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // There are at most 400 rounds, so at most 20 s of looper time; after that the assert
        // fails the test if the condition still does not hold.
        for (int i = 0; i < 400 && !done.call(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.call());
    }

    /** Advances the clock frame by frame, as the display would. */
    static void frames(long millis) {
        // For example, frames(1400) runs 88 steps, t = 0 to 1392, so the clock moves 1408 ms;
        // frames(300) moves 304 ms.
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void launchOpensTheSplashWhichPausesForPermissionAndPrivacyThenFinishesAtTheEnd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, LauncherSkinApplication.get());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity main = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        // The launcher activity only starts LoadingActivity; Robolectric records the intent but
        // builds nothing, so the test builds the activity from that intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), next.getComponent().getClassName());
        final LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class, next).setup().get();
        final LottieAnimationView lottie = activity.findViewById(com.priletix.skincommon.R.id.lottie_first_ad_loading_anim);
        final ShadowActivity shadow = shadowOf(activity);
        runUntil(() -> shadow.getLastRequestedPermission() != null);

        // While the prompt waits, the animation is paused near 0.228 of its progress, within 0.03.
        assertFalse(lottie.isAnimating());
        assertEquals(0.228f, lottie.getProgress(), 0.03f);
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked.requestedPermissions[0]);
        // -1 is PERMISSION_DENIED; the splash goes on after a denial.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1});
        shadowOf(Looper.getMainLooper()).idle();

        // With no SIM country set, as the GDPR test sets one, the dialog shown next is expected to
        // be the privacy-policy one, and the animation stays paused under it.
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        assertFalse(lottie.isAnimating());
        // bg_privacy_dialog_btn is the dialog's main button; in the policy dialog it only
        // dismisses.
        privacy.findViewById(R.id.bg_privacy_dialog_btn).performClick();
        runUntil(activity::isFinishing);

        // Finishing waits for the animation's last frame.
        assertEquals(lottie.getMaxFrame(), lottie.getFrame(), 0f);
        assertTrue(FirebaseToolTest.firebaseEvents().toString().contains("event first_init_loading_time seconds="));
        assertTrue(SkinPreferences.isRequestedPermission(activity));
        assertTrue(SkinPreferences.readAdLoadingHasShown(activity));
        assertFalse(main.isFinishing());
    }

    @Test
    public void firstRunAfterPromptAndPolicyWereShownResumesAtOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both first-run pauses are marked as done in advance, so nothing halts the animation.
        SkinPreferences.requestedPermission(app);
        StatisticalLibPreference.setHasShowedPrivacyDialog(app);
        final LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();

        runUntil(activity::isFinishing);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(FirebaseToolTest.firebaseEvents().toString().contains("event first_init_loading_time"));
    }

    @Test
    public void eeaUserAgreeingToGdprResumesThroughGetStarted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // "fr" upper-cases to "FR", which is in PrivacyManagerImpl's EEA list, so the GDPR dialog
        // shows instead of the policy one.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso("fr");
        final LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        final ShadowActivity shadow = shadowOf(activity);
        runUntil(() -> shadow.getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1});
        shadowOf(Looper.getMainLooper()).idle();

        Dialog gdpr = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.gdpr_dialog_title),
                ((TextView) gdpr.findViewById(R.id.privacy_dialog_title)).getText().toString());
        View getStarted = activity.findViewById(com.priletix.skincommon.R.id.btn_first_next);
        // Get started stays fully transparent until the GDPR dialog is answered.
        assertEquals(0f, getStarted.getAlpha(), 0f);
        gdpr.findViewById(R.id.bg_privacy_dialog_btn).performClick();
        // 1408 ms of frames is enough for the fade-in to reach alpha 1; the activity then waits
        // for the tap instead of finishing.
        frames(1400);
        assertEquals(1f, getStarted.getAlpha(), 0f);
        assertFalse(activity.isFinishing());

        getStarted.performClick();
        runUntil(activity::isFinishing);
        assertTrue(FirebaseToolTest.firebaseEvents().toString().contains("event first_init_loading_time"));
    }

    @Test
    public void laterLaunchFillsTheProgressBarOverFiveSeconds() {
        // Marks the first-run animation as already shown, which selects the progress-bar path.
        SkinPreferences.saveAdLoadingHasShow(RuntimeEnvironment.getApplication(), true);
        // With the Choreographer paused, frame callbacks run only as frames() moves the clock.
        ShadowChoreographer.setPaused(true);
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        ProgressBar bar = activity.findViewById(com.priletix.skincommon.R.id.pr_loading_progressbar);

        assertEquals(View.GONE, activity.findViewById(com.priletix.skincommon.R.id.lottie_first_ad_loading_anim).getVisibility());
        // 4800 ms is not enough; the extra 304 ms bring the total to 5104 ms, past five seconds,
        // and the bar reaches 100.
        frames(4800);
        assertFalse(activity.isFinishing());
        frames(300);
        assertEquals(100, bar.getProgress());
        assertTrue(activity.isFinishing());
        // A later launch reports no events and asks for no permission.
        assertTrue(FirebaseToolTest.firebaseEvents().isEmpty());
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void laterLaunchLeftBeforeTheEndStopsItsSpinner() {
        SkinPreferences.saveAdLoadingHasShow(RuntimeEnvironment.getApplication(), true);
        ShadowChoreographer.setPaused(true);
        ActivityController<LoadingActivity> controller = Robolectric.buildActivity(LoadingActivity.class).setup();
        View spinner = controller.get().findViewById(com.priletix.skincommon.R.id.iv_loading);
        frames(300);
        // Leaves after 304 ms, then runs pause, stop and destroy as the system would.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        // The rotation must stay where it was after another 304 ms, which shows the spinner's
        // animation was stopped.
        float stopped = spinner.getRotation();
        frames(300);
        assertEquals(stopped, spinner.getRotation(), 0f);
    }
}
