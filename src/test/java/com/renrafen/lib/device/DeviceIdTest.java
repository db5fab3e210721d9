/*
 * Checks how DeviceId builds its id, both from the Android id and without one, and that it keeps
 * the id. The restart helper clears the static in-memory id so that each call has to find the id
 * again. The id still comes back unchanged after a restart even when ANDROID_ID changes, so
 * DeviceId keeps the id somewhere other than that field.
 */
package com.renrafen.lib.device;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** A new process starts without the id in memory. */
    private static void restart() throws Exception {
        // Reflection sets the private static DEVICE_ID field to null so the next getDeviceId
        // cannot answer from memory.
        Field id = DeviceId.class.getDeclaredField("DEVICE_ID");
        id.setAccessible(true);
        id.set(null, null);
    }

    @Test
    public void givesOneIdFromTheAndroidIdAndKeepsIt() throws Exception {
        restart();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // No advertising id here (no Play services): "Z", the MD5 of the Android id, then "1" + "1".
        String md5 = String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest("a1b2c3".getBytes())));
        String id = DeviceId.getDeviceId(context);
        assertEquals("Z" + md5 + "11", id);
        assertEquals(id, DeviceId.getDeviceId(context));

        restart();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "other");
        // After the restart the changed ANDROID_ID is ignored: both the id and getDeviceAndroidID
        // still give what was stored from "a1b2c3".
        assertEquals(id, DeviceId.getDeviceId(context));
        assertEquals("a1b2c3", DeviceId.getDeviceAndroidID(context));
    }

    @Test
    public void withoutAnAndroidIdTheBuildPropertiesGiveTheId() throws Exception {
        restart();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        String id = DeviceId.getDeviceId(context);
        // 35 characters is one prefix character, 32 hex digits and a two-digit suffix. Here the
        // suffix is "13", where the Android-id case gave "11".
        assertEquals(35, id.length());
        assertEquals("13", id.substring(33));
    }
}
