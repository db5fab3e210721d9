/*
 * Checks that StoreItem keeps its fields through a Parcel and through the per-type file cache,
 * compared as describe strings, while mIsInnerTheme comes back false both ways.
 */
package com.renrafen.launcher.lib.store.model.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Parcel;

import com.renrafen.launcher.lib.store.StoreTestSupport;
import com.renrafen.launcher.lib.store.StoreType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StoreItemTest {

    /**
     * Each call builds a new item, and mIsInnerTheme is set true so dropping it shows.
     */
    private static StoreItem item() {
        StoreItem item = new StoreItem();
        item.name = "Gold";
        item.pkgName = "sample.store.theme01";
        item.imgUrl = "http://127.0.0.1/images/gold.png";
        item.previewUrls = Arrays.asList("p1", "p2");
        item.tags = Collections.singletonList("gold");
        item.storeType = StoreType.TYPE_LWP;
        item.mIsInnerTheme = true;
        return item;
    }

    /**
     * Joins the compared fields. iconUrl and gifUrl are never set and print as "null" on both
     * sides.
     */
    private static String describe(StoreItem i) {
        return i.name + "|" + i.pkgName + "|" + i.iconUrl + "|" + i.imgUrl + "|" + i.previewUrls + "|" + i.tags
                + "|" + i.gifUrl + "|" + i.storeType;
    }

    @Test
    public void parcelAndFileCacheKeepTheFieldsButNotTheInnerThemeFlag() throws Exception {
        Parcel parcel = Parcel.obtain();
        item().writeToParcel(parcel, 0);
        // Rewinds the parcel, or reading would start at the end of the written data.
        parcel.setDataPosition(0);
        StoreItem parcelled = StoreItem.CREATOR.createFromParcel(parcel);
        assertEquals(describe(item()), describe(parcelled));
        assertFalse(parcelled.mIsInnerTheme);

        final Context context = RuntimeEnvironment.getApplication();
        // Before any save, the TYPE_LWP cache reads as null.
        assertNull(StoreItem.readItemsFromFileCache(context, StoreType.TYPE_LWP));
        // The save runs asynchronously, so the test polls until both items read back. The blank
        // second item shows that empty items are kept.
        StoreItem.saveListToFileAsync(context, Arrays.asList(item(), new StoreItem()), StoreType.TYPE_LWP);
        StoreTestSupport.idleUntil(() -> {
            List<StoreItem> read = StoreItem.readItemsFromFileCache(context, StoreType.TYPE_LWP);
            return read != null && read.size() == 2;
        });
        List<StoreItem> cached = StoreItem.readItemsFromFileCache(context, StoreType.TYPE_LWP);
        assertEquals(describe(item()), describe(cached.get(0)));
        assertFalse(cached.get(0).mIsInnerTheme);
        // TYPE_THEME has its own cache, which is still empty.
        assertNull(StoreItem.readItemsFromFileCache(context, StoreType.TYPE_THEME));
    }
}
