/*
 * Robolectric tests that start MainActivity through this package's own launch intent on a fixed
 * 411dp-wide xhdpi screen, with RenderScript made unavailable, and check its preview carousel, its
 * Install/Apply button and its links to the store and about screens. The helpers edit the shadow
 * package manager before launch, or between pause and resume, by installing launcher packages with
 * an action filter and by setting this app's LAUNCHER_SKIN metadata. The activity's choices are
 * then read back from the intents it starts. Started intents come off the shadow's queue newest
 * first, and nextAfterSplash relies on that to check the splash that precedes each normal start.
 */
package com.priletix.skincommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrafen.lib.statistical.impl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xhdpi", shadows = ShadowNoRenderScript.class)
public class MainActivityTest {
    /**
     * Package the skin belongs to: it is the Play target when it is missing and the package of the
     * apply component when it is installed.
     */
    private static final String LAUNCHER = "com.renrafen.launcher";
    /**
     * Second launcher package, which answers SkinConstants.APEX_ACTION_APPLY_THEME; it only makes
     * the button read Apply once skinNamesApex lists it.
     */
    private static final String APEX = "com.anddoes.launcher";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by launch(); tests drive further lifecycle steps such as pause, resume and destroy
     * through it.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /** Starts the app as Android does: the launcher intent of this package. */
    static ActivityController<MainActivity> launch(Intent intent) {
        // setup() takes the activity through create, start and resume; idling the paused main
        // looper then runs what those steps posted for now, without advancing the clock, so the
        // carousel's timed steps stay pending.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private void launch() {
        // The intent comes from the merged manifest, and the assertion fails the test if
        // MainActivity is not the package's launcher entry.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        controller = launch(intent);
        main = controller.get();
    }

    /** Installs an enabled launcher package whose Launcher activity takes the given action. */
    private void install(String pkg, String label, String action) {
        // Each call adds a package plus a <pkg>.Launcher activity whose intent filter holds only
        // the given action, so queries for that action find it; the label becomes the name the
        // chooser shows.
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        pm.installPackage(info);
        ComponentName launcher = new ComponentName(pkg, pkg + ".Launcher");
        pm.addActivityIfNotPresent(launcher);
        pm.addIntentFilterForActivity(launcher, new IntentFilter(action));
    }

    private void skinNamesApex() {
        // Edits the stored ApplicationInfo of this app in place, so later package manager lookups
        // see the new metadata; it needs the manifest to supply a metaData bundle, or this throws
        // NullPointerException.
        ApplicationInfo self = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        // The value lists LAUNCHER and then apex, separated by '|', giving
        // "com.renrafen.launcher|apex"; without the apex entry an installed APEX package leaves
        // the button at Install.
        self.metaData.putString("LAUNCHER_SKIN", LAUNCHER + "|apex");
    }

    private TextView button() {
        return main.findViewById(com.priletix.skincommon.R.id.text_skin_apply_btn);
    }

    /** The activity last started, after the splash that every normal launch opens. */
    private Intent nextAfterSplash() {
        // getNextStartedActivity removes the newest intent first, so this is the target, and the
        // second call yields the one started before it, which must be LoadingActivity; both
        // entries are consumed.
        Intent last = shadowOf(main).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        return last;
    }

    @Test
    public void carouselAdvancesEveryThreeSecondsUntilTouchedOverTheBlurredBackdrop() throws Exception {
        launch();
        RecyclerView rv = main.findViewById(com.priletix.skincommon.R.id.rv_store_preview_skin);
        ImageView blur = main.findViewById(com.priletix.skincommon.R.id.img_preview_blur);
        // Three previews, and the pager container stays hidden; the backdrop blur is awaited so
        // the carousel runs with its image in place.
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals(View.GONE, main.findViewById(com.priletix.skincommon.R.id.fl_vp_preview_container).getVisibility());
        LoadingActivityTest.runUntil(() -> blur.getDrawable() != null);

        // Ten seconds in 100 ms steps with a 3-second period gives advances at about 3, 6 and 9 s,
        // wrapping from the last position back to 0, so four entries.
        assertEquals("0 1 2 0", shownOver(rv, 10000));
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same time and spot form one tap on the list; after it the
        // carousel stops advancing.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        // Nine seconds would hold three more advances, yet the centred position stays at 0.
        assertEquals("0", shownOver(rv, 9000));
    }

    @Test
    public void carouselStopsWhenTheActivityIsDestroyed() throws Exception {
        launch();
        // mHandler is private, so it is read reflectively; a queued message with what = 1 is the
        // carousel's pending step.
        Field handler = MainActivity.class.getDeclaredField("mHandler");
        handler.setAccessible(true);
        assertTrue(((Handler) handler.get(main)).hasMessages(1));
        // After destroy no message 1 remains, so no step can fire on the destroyed activity.
        controller.pause().stop().destroy();
        assertFalse(((Handler) handler.get(main)).hasMessages(1));
    }

    /** The previews centred in turn while the clock runs for the given time. */
    private static String shownOver(RecyclerView rv, long millis) {
        // The string starts with the position shown now and gains an entry only when the centred
        // position changes, so an unchanged carousel yields a single number, and a moment with no
        // centred child would appear as -1.
        int last = shown(rv);
        StringBuilder seen = new StringBuilder().append(last);
        // idleFor advances the looper clock that SystemClock reads, so the loop ends after millis
        // of simulated time, in 100 ms steps that run every message due in between.
        for (long end = SystemClock.uptimeMillis() + millis; SystemClock.uptimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (shown(rv) != last) {
                last = shown(rv);
                seen.append(' ').append(last);
            }
        }
        return seen.toString();
    }

    /** The adapter position of the preview centred in the carousel. */
    private static int shown(RecyclerView rv) {
        LinearLayoutManager lm = (LinearLayoutManager) rv.getLayoutManager();
        // A child counts as centred when its left and right edges enclose the list's horizontal
        // midpoint, bounds included; e.g. an 800 px wide list has midpoint 400, matched by a child
        // spanning 250 to 550. The first such child wins, and -1 means none spans it.
        int centre = rv.getWidth() / 2;
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            if (child.getLeft() <= centre && child.getRight() >= centre) {
                return lm.getPosition(child);
            }
        }
        return -1;
    }

    @Test
    public void withoutALauncherTheButtonInstallsFromThePlayPageWithTheReferrer() {
        launch();
        // With no launcher installed the button reads Install and the install description shows.
        assertEquals("Install", button().getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(com.priletix.skincommon.R.id.text_install_main_desc).getVisibility());

        button().performClick();

        Intent play = nextAfterSplash();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        // The referrer is URL-encoded utm_source=LAUNCHER_SKIN&utm_campaign=preview_action_button,
        // followed unencoded by <><><> and this app's package name.
        assertEquals("market://details?id=" + LAUNCHER + "&referrer=utm_source%3DLAUNCHER_SKIN%26utm_campaign%3D"
                + "preview_action_button<><><>" + app.getPackageName(), play.getDataString());
        // Install leaves the activity open, whereas applying finishes it.
        assertFalse(main.isFinishing());
    }


    @Test
    public void withoutAMarketAppThePlayPageOpensOverHttps() {
        launch();
        String https = "https://play.google.com/store/apps/details?id=" + LAUNCHER + "&referrer=utm_source%3DLAUNCHER_SKIN"
                + "%26utm_campaign%3Dpreview_action_button<><><>" + app.getPackageName();
        // Only the https form of the Play page gets a resolving activity.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(https)), browser);
        shadowOf(app).checkActivities(true);

        button().performClick();

        assertEquals(https, nextAfterSplash().getDataString());
    }

    @Test
    public void withTheLauncherInstalledTheButtonAppliesTheSkinAndCloses() {
        install(LAUNCHER, "Launcher", SkinConstants.ACTION_CHANGE_SKIN);
        launch();
        // With LAUNCHER answering ACTION_CHANGE_SKIN the button reads Apply and the install
        // description is gone.
        assertEquals("Apply", button().getText().toString());
        assertEquals(View.GONE, main.findViewById(com.priletix.skincommon.R.id.text_install_main_desc).getVisibility());

        button().performClick();

        Intent apply = nextAfterSplash();
        assertEquals(SkinConstants.ACTION_CHANGE_SKIN, apply.getAction());
        // Apply targets SkinConstants.LAUNCHER_CLASS_NAME inside LAUNCHER, not the <pkg>.Launcher
        // activity that install() registered, and passes this package's name as an extra.
        assertEquals(new ComponentName(LAUNCHER, SkinConstants.LAUNCHER_CLASS_NAME), apply.getComponent());
        assertEquals(app.getPackageName(), apply.getStringExtra(SkinConstants.EXTRA_CHANGE_SKIN_PKG_NAME));
        assertTrue(main.isFinishing());
    }

    @Test
    public void apexCountsOnlyWhenLauncherSkinNamesItThenGetsApplyTheme() {
        install(APEX, "Apex Launcher", SkinConstants.APEX_ACTION_APPLY_THEME);
        launch();
        // APEX alone, while the metadata does not name it, still counts as no launcher.
        assertEquals("Install", button().getText().toString());

        skinNamesApex();
        // Pausing and resuming lets the activity check again after the metadata change; the button
        // only updates then.
        controller.pause().resume();
        assertEquals("Apply", button().getText().toString());
        button().performClick();

        Intent apply = nextAfterSplash();
        assertEquals(SkinConstants.APEX_ACTION_APPLY_THEME, apply.getAction());
        assertEquals(new ComponentName(APEX, SkinConstants.APEX_LAUNCHER_CLS), apply.getComponent());
        // Apply for APEX sends its own action and component, with a theme type, this package's
        // name and the skin's display name as extras.
        assertEquals("x_theme", apply.getStringExtra(SkinConstants.APEX_EXTRA_THEME_TYPE));
        assertEquals(app.getPackageName(), apply.getStringExtra(SkinConstants.APEX_EXTRA_THEME_PKG_NAME));
        assertEquals("Cool Black Golden", apply.getCharSequenceExtra(SkinConstants.APEX_EXTRA_THEME_NAME).toString());
        assertTrue(main.isFinishing());
    }

    @Test
    public void withBothLaunchersAChooserPicksWhereToApply() {
        install(LAUNCHER, "Launcher", SkinConstants.ACTION_CHANGE_SKIN);
        install(APEX, "Apex Launcher", SkinConstants.APEX_ACTION_APPLY_THEME);
        skinNamesApex();
        launch();

        button().performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // The chooser lists the installed launchers by label; item 1 is APEX, so its apply intent
        // is the one started.
        assertEquals("[Launcher, Apex Launcher]", java.util.Arrays.toString(shadowOf(chooser).getItems()));
        shadowOf(chooser).clickOnItem(1);

        assertEquals(SkinConstants.APEX_ACTION_APPLY_THEME, nextAfterSplash().getAction());
        assertTrue(main.isFinishing());
    }

    @Test
    public void moreThemesTextAndImageOpenTheStore() {
        launch();
        main.findViewById(com.priletix.skincommon.R.id.tv_skin_more_theme).performClick();
        // Each control starts StoreActivity; the second check reads only the newest start and
        // leaves older entries unexamined.
        assertEquals(StoreActivity.class.getName(), nextAfterSplash().getComponent().getClassName());
        main.findViewById(com.priletix.skincommon.R.id.img_skin_more_theme).performClick();
        assertEquals(StoreActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void privacyIconOpensAboutWithNameVersionAndPolicy() {
        launch();
        main.findViewById(com.priletix.skincommon.R.id.iv_skin_privacy).performClick();
        // The about screen is built from the intent MainActivity started, since Robolectric does
        // not launch it.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, nextAfterSplash()).setup().get();

        // The version text is read from the about screen, and tapping the privacy entry shows a
        // dialog whose title comes from the library's R, not this app's.
        assertEquals("Version 1.0", ((TextView) about.findViewById(com.priletix.skincommon.R.id.tv_about_version)).getText().toString());
        about.findViewById(com.priletix.skincommon.R.id.tv_about_privacy).performClick();
        Dialog policy = ShadowDialog.getLatestDialog();
        assertTrue(policy.isShowing());
        assertEquals(about.getString(R.string.privacy_policy_dialog_title),
                ((TextView) policy.findViewById(R.id.privacy_dialog_title)).getText().toString());
    }

    @Test
    public void openedByALauncherItAsksPermissionThenPrivacyAndAppliesToThatLauncher() {
        install("com.other.launcher", "Other", SkinConstants.ACTION_CHANGE_SKIN);
        // An explicit intent whose extras say a launcher app opened the skin and which package it
        // is, bypassing the launch intent and its splash.
        Intent intent = new Intent(app, MainActivity.class)
                .putExtra(SkinConstants.EXTRA_SKIN_LAUNCHER_RESOURCE, SkinConstants.SKIN_LAUNCHER_RESOURCE_LAUNCHER_APP)
                .putExtra(SkinConstants.EXTRA_SKIN_LAUNCHER_PKG, "com.other.launcher");
        main = launch(intent).get();

        // Opened this way the activity requests a permission at once; answering with -1 (denied)
        // and idling shows the privacy dialog.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertNotNull(asked);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        button().performClick();
        // Newest first: the apply intent for the requesting launcher, then the permission
        // request's own REQUEST_PERMISSIONS intent, then nothing, so this path starts no splash.
        Intent apply = shadowOf(main).getNextStartedActivity();
        assertEquals(new ComponentName("com.other.launcher", SkinConstants.LAUNCHER_CLASS_NAME), apply.getComponent());
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
