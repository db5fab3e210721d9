/*
 * Hands out one shared entry point whose chains all send their Request objects to the same
 * scheduler, which queues each request on the activity's support FragmentManager.
 */
package arch.talent.permissions;

import android.support.v4.app.FragmentActivity;

import arch.talent.permissions.impls.schdulers.FragmentPendingScheduler;
import arch.talent.permissions.proto.PermissionScheduler;

/**
 * Entry point: newChain(activity) starts a Request.Builder whose request() goes to the scheduler.
 */
public class PermissionsDog {
    /**
     * Built once when the class loads, so every chain from getDefault() shares one
     * FragmentPendingScheduler and its queues.
     */
    private static final PermissionsDog sDefault = new PermissionsDog(new FragmentPendingScheduler());

    private final PermissionScheduler<FragmentActivity> mScheduler;

    private PermissionsDog(PermissionScheduler<FragmentActivity> scheduler) {
        mScheduler = scheduler;
    }

    public static PermissionsDog getDefault() {
        return sDefault;
    }

    /**
     * Returns a fresh builder on each call, so chains never share state; nothing is asked until
     * request() runs on the built Request.
     */
    public Request.Builder newChain(FragmentActivity activity) {
        return new Request.Builder(activity, mScheduler);
    }
}
