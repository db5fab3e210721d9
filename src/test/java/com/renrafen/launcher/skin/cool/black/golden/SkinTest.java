/*
 * Checks SkinHelper's icon rendering for this skin package, using native graphics so pixels are
 * real. The dialer activity and the camera package get the skin's own icons, while any other app
 * gets its own bitmap masked over the common background.
 */
package com.renrafen.launcher.skin.cool.black.golden;

import static org.junit.Assert.assertEquals;

import android.content.ComponentName;
import android.graphics.Bitmap;

import com.priletix.skincommon.SkinHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SkinTest {

    @Test
    public void specialTypeGetsTheSkinIconAndOtherAppsTheirOwnIconMaskedOnTheCommonBackground() {
        Object skin = SkinHelper.getSkin("com.renrafen.launcher.skin.cool.black.golden");
        Bitmap own = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // A single solid colour makes it visible where the app's own icon shows through.
        own.eraseColor(0xFF8E24AA);

        // The dialer is matched by its activity class name with an empty package, and the camera
        // by package name.
        Bitmap dial = SkinHelper.getAppIconBitmap(skin, new ComponentName("", "com.android.dialer.DialtactsActivity"), own);
        Bitmap camera = SkinHelper.getAppIconBitmap(skin, "com.android.camera", own);
        Bitmap other = SkinHelper.getAppIconBitmap(skin, "com.example.notes", own);

        assertEquals(0xFF43A047, dial.getPixel(50, 50)); // ic_app_phone
        assertEquals(0xFF546E7A, camera.getPixel(50, 50)); // ic_app_camera
        assertEquals(0xFF8E24AA, other.getPixel(50, 50)); // the app's own icon inside the 16% padding
        assertEquals(0xFF1C1C1C, other.getPixel(8, 50)); // the mask over the common background
        assertEquals(0, other.getPixel(1, 1)); // outside the round background
    }
}
