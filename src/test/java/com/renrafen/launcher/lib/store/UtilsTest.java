/*
 * Covers Utils' wallpaper file storage: saving, refusing a duplicate name, listing oldest first by
 * modification time, reading one by name, and deleting.
 */
package com.renrafen.launcher.lib.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.renrafen.launcher.lib.store.model.entity.StoreItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void wallpaperFilesAreSavedOnceListedOldestFirstReadAndDeleted() {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // With nothing saved, the list is null, not empty.
        assertNull(Utils.readAllWallpaperFromFile(context));

        String newer = Utils.saveWallpaperToFile(context, bitmap, "wp2");
        String older = Utils.saveWallpaperToFile(context, bitmap, "wp1");
        // Saving an existing name again returns null.
        assertNull(Utils.saveWallpaperToFile(context, bitmap, "wp1"));
        // Fixed modification times make the order independent of save order. wp2 was saved first
        // but is marked newer, so wp1 is listed first.
        new File(newer).setLastModified(2_000_000L);
        new File(older).setLastModified(1_000_000L);

        List<StoreItem> all = Utils.readAllWallpaperFromFile(context);
        assertEquals(2, all.size());
        assertEquals("wp1", all.get(0).pkgName);
        assertEquals(older, all.get(0).imgUrl);
        // Items read from files are typed TYPE_SWP.
        assertEquals(StoreType.TYPE_SWP, all.get(1).storeType);

        StoreItem read = Utils.readWallpaperFromFile(context, "wp2");
        assertEquals(newer, read.imgUrl);
        // Delete returns true once and false when the file is already gone.
        assertTrue(Utils.deleteWallpaperFromFile(newer));
        assertFalse(Utils.deleteWallpaperFromFile(newer));
        assertNull(Utils.readWallpaperFromFile(context, "wp2"));
        assertEquals(1, Utils.readAllWallpaperFromFile(context).size());
    }
}
