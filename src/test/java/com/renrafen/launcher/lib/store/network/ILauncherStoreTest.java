/*
 * Runs StoreClient's Retrofit interface against a StoreServer started per test on a free port, and
 * turns the responses into StoreItem lists. StoreTestSupport sets the base URL system properties
 * from that server.
 */
package com.renrafen.launcher.lib.store.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.renrafen.launcher.lib.store.StoreTestSupport;
import com.renrafen.launcher.lib.store.model.entity.StoreItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import storeserver.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class ILauncherStoreTest {
    private StoreServer server;

    @Before
    public void setUp() throws Exception {
        server = StoreTestSupport.startServer(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void withoutTheSettingTheClientStillBuilds() {
        // The client still builds without the base URL property. setUp sets it again before every
        // test.
        System.clearProperty("store.base.url");
        assertNotNull(StoreClient.getLauncherStoreRetrofitInstance());
    }

    @Test
    public void liveWallpaperKeyboardAndStaticWallpaperPagesBecomeStoreItems() {
        ILauncherStore store = StoreClient.getLauncherStoreRetrofitInstance();

        // blockingFirst waits for the first response, so the checks run on the test thread.
        List<StoreItem> lwps = StoreItem.convertFromResult(store.requestStoreLWPsByPageIndex("en", 1, 5).blockingFirst());
        assertEquals(2, lwps.size());
        assertEquals("sample.store.live02", lwps.get(0).pkgName);
        // The item's relative image path comes back prefixed with the server's base URL.
        assertEquals(server.baseUrl() + "images/gold.png", lwps.get(1).imgUrl);

        List<StoreItem> keyboards = StoreItem.convertFromResult(store.requestStoreKeyboardsByPageIndex("en", 0, 2).blockingFirst());
        assertEquals(2, keyboards.size());
        assertEquals("Keyboard 2", keyboards.get(1).name);
        // A page past the end converts to null, not an empty list.
        assertNull(StoreItem.convertFromResult(store.requestStoreKeyboardsByPageIndex("en", 3, 2).blockingFirst()));

        List<StoreItem> wallpapers = StoreItem.convertFromStaticWallpaperResult(
                store.requestStoreSWPsByPageIndex(1080, 1920, 2, 12).blockingFirst());
        assertEquals(1, wallpapers.size());
        assertEquals("wp3", wallpapers.get(0).pkgName);
        assertEquals("Wallpaper 3", wallpapers.get(0).name);
        // The preview list holds just the image URL, and iconUrl is an empty string rather than
        // null.
        assertEquals("[" + server.baseUrl() + "images/gold.png]", wallpapers.get(0).previewUrls.toString());
        assertEquals("", wallpapers.get(0).iconUrl);
        assertNull(StoreItem.convertFromStaticWallpaperResult(store.requestStoreSWPsByPageIndex(1080, 1920, 3, 12).blockingFirst()));
    }
}
