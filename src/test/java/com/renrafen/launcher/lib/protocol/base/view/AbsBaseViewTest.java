/*
 * Checks that AbsBaseView's perform methods let the subclass lifecycle callbacks run only in the
 * allowed order, with start and resume tied to window attachment and pause and stop to detachment.
 * RecordingView logs each callback by name, so the final list shows exactly which calls got
 * through.
 */
package com.renrafen.launcher.lib.protocol.base.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AbsBaseViewTest {

    /**
     * Each lifecycle callback appends its name to calls. The lattice bounds are fixed at 1 and all
     * because this test never changes the grid.
     */
    static class RecordingView extends AbsBaseView {
        final List<String> calls = new ArrayList<>();

        RecordingView(Context context) {
            // The activity is passed as both contexts the base constructor takes.
            super(context, context);
        }

        @Override public void onCreate(int x, int y, int sx, int sy) { calls.add("create"); }
        @Override public void onStart() { calls.add("start"); }
        @Override public void onResume() { calls.add("resume"); }
        @Override public void onPause() { calls.add("pause"); }
        @Override public void onStop() { calls.add("stop"); }
        @Override public void onDestroy() { calls.add("destroy"); }
        @Override public void onLatticeChange(int x, int y, int sx, int sy, int ax, int ay) { calls.add("lattice"); }
        @Override public String getBasisType() { return "test"; }
        @Override public int getMinWidthLattice(int all) { return 1; }
        @Override public int getMaxWidthLattice(int all) { return all; }
        @Override public int getMinHeightLattice(int all) { return 1; }
        @Override public int getMaxHeightLattice(int all) { return all; }
    }

    @Test
    public void lifecycleFollowsWindowAttachAndRefusesOutOfOrderSteps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordingView view = new RecordingView(activity);

        // Nothing runs before create; destroy is refused while running.
        view.performResume();
        view.performCreate(0, 0, 4, 2);
        // A second create must be ignored, since the expected list holds "create" only once.
        view.performCreate(0, 0, 4, 2);
        // Attaching to the window is what produces the start and resume entries.
        activity.setContentView(view);
        // Destroy is refused while attached, so nothing appears between resume and pause.
        view.performDestroy();
        // Removing the decor view detaches the view, which yields pause and stop.
        activity.getWindowManager().removeViewImmediate(activity.getWindow().getDecorView());
        view.performDestroy();
        // Start after destroy must not add a second "start".
        view.performStart();

        assertEquals("[create, start, resume, pause, stop, destroy]", view.calls.toString());
        // After destroy the view no longer hands out its own context.
        assertEquals(null, view.getSelfContext());
    }
}
