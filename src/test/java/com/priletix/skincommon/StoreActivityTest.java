/*
 * Robolectric tests that run StoreActivity against a local StoreServer. They cover a theme list
 * filled page by page through the adapter's load-more footer, installed themes left out, a
 * thumbnail tap that opens Play and logs an analytics event, and a failed request shown as a toast
 * with a tappable empty view that retries. Each test must start a server, because tearDown stops
 * it and also tears Glide down.
 */
package com.priletix.skincommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.priletix.skincommon.ana.FirebaseToolTest;
import com.renrafen.launcher.lib.store.StoreTestSupport;
import com.renrafen.launcher.lib.store.model.entity.StoreItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import storeserver.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class StoreActivityTest {
    /**
     * Assigned by every test; tearDown calls stop on it, so a test that left it null would fail
     * there.
     */
    private StoreServer server;

    @After
    public void tearDown() {
        Glide.tearDown();
        server.stop();
    }

    private static StoreActivity start() {
        return Robolectric.buildActivity(StoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StoreActivity.class)).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static BaseQuickAdapter<StoreItem, ?> adapter(StoreActivity activity) {
        return (BaseQuickAdapter<StoreItem, ?>) ((RecyclerView) activity.findViewById(R.id.rv_skin_theme_store)).getAdapter();
    }

    private static void scrollToEndAndWaitFor(final StoreActivity activity, final int size) throws Exception {
        RecyclerView list = activity.findViewById(R.id.rv_skin_theme_store);
        // Scrolling to the last row brings the load-more footer into view, which requests the next
        // page; the wait ends when the data reaches the expected size.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        StoreTestSupport.idleUntil(() -> adapter(activity).getData().size() == size);
    }

    @Test
    public void pagesLoadToTheEndWithoutInstalledThemesAndATapOpensPlay() throws Exception {
        // The installed, enabled theme02 must be missing from every page.
        server = StoreTestSupport.startServer(0);
        PackageInfo installed = new PackageInfo();
        installed.packageName = "sample.store.theme02";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        installed.applicationInfo.enabled = true;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);

        final StoreActivity activity = start();
        assertEquals("More Themes", activity.getSupportActionBar().getTitle());
        // 26 themes in pages of 12, one installed: 11, 23, 25, then the end.
        StoreTestSupport.idleUntil(() -> adapter(activity).getData().size() == 11);
        scrollToEndAndWaitFor(activity, 23);
        scrollToEndAndWaitFor(activity, 25);
        // Once more at the end, the footer asks again and gets nothing: it shows the end.
        final RecyclerView list = activity.findViewById(R.id.rv_skin_theme_store);
        // The scroll is repeated on every poll, so the footer comes into view again until its
        // load-end view is attached and visible; findViewById gives null before then.
        StoreTestSupport.idleUntil(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            View end = activity.findViewById(com.renrafen.launcher.lib.store.R.id.load_more_load_end_view);
            return end != null && end.getVisibility() == View.VISIBLE;
        });
        for (StoreItem item : adapter(activity).getData()) {
            assertFalse(item.pkgName.equals("sample.store.theme02"));
        }
        // 26 themes minus the installed one leaves 25.
        assertEquals(25, adapter(activity).getData().size());

        list.scrollToPosition(0);
        StoreTestSupport.idleUntil(() -> list.findViewHolderForAdapterPosition(2) != null);
        // With theme02 filtered out, position 2 holds theme04 rather than theme03.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.img_store_theme_item_pic).performClick();
        // The referrer carries utm_campaign=skin_store, then <><><> and the skin's package name;
        // the same tap logs click_theme_item with the package and position.
        assertEquals("market://details?id=sample.store.theme04&referrer=utm_source%3DLAUNCHER_SKIN%26utm_campaign%3Dskin_store"
                        + "<><><>com.renrafen.launcher.skin.cool.black.golden",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(FirebaseToolTest.firebaseEvents().contains("event click_theme_item pkg=sample.store.theme04 position=2"));
    }

    @Test
    public void unreachableServerShowsToastAndEmptyViewWhoseTapRetries() throws Exception {
        server = StoreTestSupport.startServer(0);
        // Starting and stopping at once leaves a known port with nothing listening, so the first
        // request fails.
        server.stop();
        final StoreActivity activity = start();
        final View empty = activity.findViewById(com.renrafen.launcher.lib.store.R.id.store_empty_empty);
        StoreTestSupport.idleUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.request_failed), ShadowToast.getTextOfLatestToast());

        // Restarting on the same port lets the retried request reach the address the activity
        // already uses.
        server = StoreTestSupport.startServer(server.port());
        empty.performClick();
        // A full first page of 12, starting with Theme 1, since no theme is installed in this
        // test.
        StoreTestSupport.idleUntil(() -> adapter(activity).getData().size() == 12);
        assertEquals("Theme 1", adapter(activity).getItem(0).name);

        // The action bar's home item finishes the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
