/*
 * Runs one launch from end to end: start() starts StoreServer from stubs/storeserver and points
 * the store URL properties at it, builds the launcher activity, then advances the main looper in
 * 50 ms steps with host() after each one, and at the end draws every activity still running.
 * host() acts on what the app asked for since the last step; activities, dialogs and answered
 * prompts are kept in lists so each is started, drawn or answered once.
 */
package com.priletix.skincommon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import storeserver.StoreServer;

/**
 * Starts the app the way Android does, under Robolectric, and does the host's part only: the
 * manifest's Application, the MAIN/LAUNCHER activity, each activity the app starts, the system
 * permission prompt (Robolectric draws none; it is answered from the permissions held, none
 * granted), and the main looper run for 12 s, long enough for the splash to end unless it waits for
 * the person. Writes a PNG of each window shown into target/ and prints the texts on it. The
 * stand-in store server runs meanwhile, the store URL settings pointed at it.
 * Run: mvn -B -ntp test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi", shadows = ShadowNoRenderScript.class)
public class AppStart {
    private final List<Activity> activities = new ArrayList<>();
    private final List<Dialog> dialogs = new ArrayList<>();
    private final List<ShadowActivity.PermissionsRequest> answered = new ArrayList<>();
    /**
     * Counts drawn windows and prefixes each PNG name; for example, the third drawing, if it is a
     * dialog, becomes target/3-Dialog.png.
     */
    private int shots;

    @Test
    public void start() throws Exception {
        StoreServer server = StoreServer.start(new File("stubs/storeserver"), 0);
        // Set before the launch activity is built, so code that reads these properties during
        // launch sees the server's address.
        System.setProperty("store.base.url", server.baseUrl());
        System.setProperty("store.swp.url", server.baseUrl() + "1/featured/list");
        try {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("Application: " + app.getClass().getName());
            start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            // This is 240 rounds of 50 ms of looper time; the 2 ms real sleep lets background
            // threads move while the clock stands still between rounds.
            for (long t = 0; t < 12000; t += 50) {
                Thread.sleep(2);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                host();
            }
            for (Activity activity : activities) {
                if (!activity.isFinishing()) {
                    show(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
                } else {
                    System.out.println(activity.getClass().getSimpleName() + " finished");
                }
            }
        } finally {
            // The server stops even when the launch or a drawing throws.
            server.stop();
        }
    }

    private void start(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume and makes it visible, as a
        // real launch would.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        activities.add(activity);
        show(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
    }

    /** What Android does between frames: starts what was asked, answers its own prompt, draws new dialogs. */
    private void host() throws Exception {
        // Iterates over a copy because start() adds to activities while the loop runs.
        for (Activity activity : new ArrayList<>(activities)) {
            ShadowActivity shadow = shadowOf(activity);
            Intent intent;
            while ((intent = shadow.getNextStartedActivity()) != null) {
                // Only explicit intents into the app's own package are built; implicit intents and
                // those for other apps are drained and dropped.
                if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(activity.getPackageName())) {
                    start(intent);
                }
            }
            ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
            // Robolectric keeps returning the last request until a new one is made, so answered
            // stops the same prompt from being answered on every round.
            if (asked != null && !answered.contains(asked)) {
                answered.add(asked);
                int[] results = new int[asked.requestedPermissions.length];
                for (int i = 0; i < results.length; i++) {
                    // Each result comes from checkSelfPermission, which mirrors the shadow
                    // application's grants.
                    results[i] = activity.checkSelfPermission(asked.requestedPermissions[i]);
                }
                System.out.println("permission prompt (system) " + Arrays.toString(asked.requestedPermissions)
                        + " -> " + Arrays.toString(results) + " (0 granted, -1 not)");
                activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
            }
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && !dialogs.contains(dialog)) {
                dialogs.add(dialog);
                // Idles once more so the new dialog's posted layout work finishes before it is
                // drawn.
                shadowOf(Looper.getMainLooper()).idle();
                show(dialog.getWindow().getDecorView(), "Dialog");
            }
        }
    }

    private void show(View decor, String name) throws Exception {
        // The bitmap takes the window's laid-out size; a window not yet measured has a width or
        // height of 0, and createBitmap throws IllegalArgumentException for it.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target", (++shots) + "-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collect(decor, texts);
        System.out.println(name + " -> " + png + ": " + texts);
    }

    private static void collect(View view, List<String> texts) {
        // A hidden or fully transparent view is skipped along with all its children, so the list
        // holds only texts a person could see.
        if (view.getVisibility() != View.VISIBLE || view.getAlpha() == 0) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
