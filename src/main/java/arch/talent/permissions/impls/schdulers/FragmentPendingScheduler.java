package arch.talent.permissions.impls.schdulers;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

/**
 * Keys queues by the activity's support FragmentManager; each queue is a headless
 * PermissionRequestFragment added under one tag.
 */
public class FragmentPendingScheduler extends BasicPendingScheduler<FragmentManager, FragmentActivity> {
    private static final String TAG = "arch.talent.permissions.RequestQueue";

    @Override
    FragmentManager getTargetKey(FragmentActivity activity) {
        return activity.getSupportFragmentManager();
    }

    @Override
    RequestQueue getTargetByTag(FragmentManager fm) {
        return (RequestQueue) fm.findFragmentByTag(TAG);
    }

    @Override
    RequestQueue getTargetValue(FragmentManager fm) {
        PermissionRequestFragment fragment = new PermissionRequestFragment();
        // Added asynchronously: until it is, BasicPendingScheduler's map finds it for this key.
        fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        return fragment;
    }

    @Override
    boolean isFit(Object value) {
        return !((Fragment) value).isRemoving();
    }
}
