package com.priletix.skincommon;

import static org.junit.Assert.assertEquals;

import android.content.ComponentName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    @Test
    public void classRulesComeBeforePackageRulesAndAnUnknownClassFallsBackToItsPackage() {
        // Launcher entries by class-name suffix win over everything.
        assertEquals(201, Utilities.readTypeFromComponent(new ComponentName("com.android.camera", "x.LauncherStoreActivity"), null));
        // A listed class wins over the package it comes in.
        assertEquals(101, Utilities.readTypeFromComponent(new ComponentName("com.android.camera", "com.android.dialer.DialtactsActivity"), null));
        // An unlisted class falls back to its component's package, not the package passed.
        assertEquals(108, Utilities.readTypeFromComponent(new ComponentName("com.android.camera", "a.Main"), "com.android.email"));
        // Without a component only the package counts.
        assertEquals(111, Utilities.readTypeFromComponent(null, "com.android.email"));
        assertEquals(-1, Utilities.readTypeFromComponent(new ComponentName("com.example", "com.example.Main"), null));
    }
}
