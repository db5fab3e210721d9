/*
 * Checks that AppUseInfo counts app opens and reads install and update times from the package's
 * PackageInfo. It also checks that, once the install time is zero, AppUseInfo falls back to a
 * first-open time kept in shared preferences under another library's key.
 */
package com.renrafen.lib.appuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUseInfoTest {

    @Test
    public void countsOpensAndTellsInstallAndUpdate() {
        Context context = RuntimeEnvironment.getApplication();
        AppUseInfo info = AppUseInfo.getInstance(context);
        // The singleton may keep a count from earlier work, so the check is relative to the count
        // read here.
        int opens = info.getOpenCount(context);
        info.addOpenCount(context);
        info.addOpenCount(context);
        assertEquals(opens + 2, info.getOpenCount(context));

        // Robolectric's mutable PackageInfo lets the test set the times that AppUseInfo reads back
        // through the package manager.
        PackageInfo pkg = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        pkg.firstInstallTime = 1000L;
        pkg.lastUpdateTime = 1000L;
        // Equal install and update times mean no update; moving lastUpdateTime to 5000 makes
        // hasUpdate true.
        assertFalse(info.hasUpdate(context));
        assertEquals(1000L, info.getInstallTime(context));
        pkg.lastUpdateTime = 5000L;
        assertTrue(info.hasUpdate(context));
        assertEquals(5000L, info.getUpdateTime(context));

        // Without package times the first open time another library stored is taken, from the
        // second call on.
        pkg.firstInstallTime = 0L;
        context.getSharedPreferences("base_share_preference", Context.MODE_PRIVATE).edit()
                .putLong("widget_base_first_open_time", 777L).commit();
        // The first call after the zero install time does not return the stored 777 but a larger
        // value; only the second call returns 777, so the order of these two checks matters.
        assertTrue(info.getInstallTime(context) > 777L);
        assertEquals(777L, info.getInstallTime(context));
    }
}
