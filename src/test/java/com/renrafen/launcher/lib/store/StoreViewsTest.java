/*
 * Exercises the store views under Robolectric. These are StoreDetailImageView failing and then
 * reloading against a local StoreServer, StoreMineEmptyView's states, empty-view spinners, a
 * reused StoreItemImageView and DeleteWallpaperDialog's buttons. Listener callbacks append to
 * calls in order, and tearDown resets Glide and stops any server a test started.
 */
package com.renrafen.launcher.lib.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import storeserver.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class StoreViewsTest {
    /**
     * JUnit makes a new instance for each test, so this list starts empty every time.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Only the detail-image test starts a server, which is why tearDown checks for null.
     */
    private StoreServer server;

    @After
    public void tearDown() {
        // Resets Glide's global instance so loads from one test cannot reach the next.
        Glide.tearDown();
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void detailImageShowsItsPercentAndReloadsAfterAFailure() throws Exception {
        // The server is down for the first load and back for the reload.
        server = StoreTestSupport.startServer(0);
        // The server is started only to get a free port and is then stopped, so the first load
        // hits a closed port and fails.
        int port = server.port();
        server.stop();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The index 3 is echoed back through onFinishLoading as "finish 3".
        final StoreDetailImageView view = new StoreDetailImageView(activity,
                "http://127.0.0.1:" + port + "/images/gold.png", null, 3,
                new Handler(Looper.getMainLooper()), true, new StoreDetailImageView.OnLoadingCompletedListener() {
            @Override
            public void onFinishLoading(int index) {
                calls.add("finish " + index);
            }

            @Override
            public void onFailedLoading() {
                calls.add("failed");
            }
        });
        activity.setContentView(view);
        final View reload = view.findViewById(R.id.store_detail_wallpaper_button_reload);
        TextView percent = view.findViewById(R.id.store_detail_wallpaper_text_percent);
        // The reload button becoming visible marks the failed load, and the percent text is hidden
        // by then.
        StoreTestSupport.idleUntil(() -> reload.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, percent.getVisibility());

        // The server restarts on the same port so the URL already given to the view answers.
        server = StoreTestSupport.startServer(port);
        reload.performClick();
        StoreTestSupport.idleUntil(view::isCompleted);
        // One failure from the first attempt, then completion with the view's index.
        assertEquals("[failed, finish 3]", calls.toString());
        // After success the text reads 100% but stays hidden, as does the reload button.
        assertEquals("100%", percent.getText().toString());
        assertEquals(View.GONE, percent.getVisibility());
        assertEquals(View.GONE, reload.getVisibility());
    }

    @Test
    public void mineEmptyViewShowsLoadingThenEmptyThenNeither() {
        StoreMineEmptyView view = new StoreMineEmptyView(Robolectric.buildActivity(Activity.class).setup().get());
        View loading = view.findViewById(R.id.store_mine_empty_loading);
        View empty = view.findViewById(R.id.store_mine_empty);
        // A new view starts in the loading state.
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
        view.setState(StoreMineEmptyView.STATE_EMPTY);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, empty.getVisibility());
        // State 0 matches neither shown state, so the empty view hides again.
        view.setState(0);
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void emptyViewsSpinOnlyWhileAttached() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        View[] views = {new StoreEmptyView(activity), new StoreMineEmptyView(activity)};
        // Spinner ids are listed in the same order as the views above.
        int[] spinners = {R.id.img_empty_view_loading, R.id.img_mine_empty_view_loading};
        for (int i = 0; i < views.length; i++) {
            View spinner = views[i].findViewById(spinners[i]);
            root.addView(views[i]);
            // Adding and removing first means the spinner must stop on detach. Its rotation then
            // stays unchanged through 250 ms of looper time.
            root.removeView(views[i]);
            float stopped = spinner.getRotation();
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            assertEquals(stopped, spinner.getRotation(), 0f);
            // Reattaching restarts the spin, so the rotation moves.
            root.addView(views[i]);
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            assertNotEquals(stopped, spinner.getRotation(), 0f);
        }
    }

    @Test
    public void recycledTileKeepsTheImageSetAfterAPendingLoad() throws Exception {
        File png = File.createTempFile("tile", ".png");
        File gif = File.createTempFile("tile", ".gif");
        png.deleteOnExit();
        gif.deleteOnExit();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "gif", gif);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StoreItemImageView tile = new StoreItemImageView(activity);
        activity.setContentView(tile);
        // Lets pending layout work run before loading starts.
        ShadowLooper.idleMainLooper();
        tile.loadImg(png.getPath(), gif.getPath());
        // The image set directly after loadImg must win over the loads still pending.
        tile.setImageResource(R.color.black_5);
        // Main-looper idling is interleaved with real sleeps, about one second in all, so
        // background loads can finish and post their results.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // The first child still holds the colour set directly, and the second child got nothing
        // from the pending load.
        assertTrue(((ImageView) tile.getChildAt(0)).getDrawable() instanceof ColorDrawable);
        assertNull(((ImageView) tile.getChildAt(1)).getDrawable());
    }

    @Test
    public void deleteDialogButtonsReachTheListenerAndClose() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        for (int button : new int[]{R.id.button_delete_wallpaper_yes, R.id.button_delete_wallpaper_no}) {
            DeleteWallpaperDialog dialog = new DeleteWallpaperDialog();
            dialog.setListener(new DeleteWallpaperDialog.OnDeleteWallpaperDialogClickListener() {
                @Override
                public void onDeleteClick() {
                    calls.add("delete");
                }

                @Override
                public void onCancelClick() {
                    calls.add("cancel");
                }

                @Override
                public void onDialogClose() {
                    calls.add("close");
                }
            });
            dialog.show(activity.getSupportFragmentManager(), "delete");
            // Running pending transactions creates the dialog's view so its buttons can be found.
            activity.getSupportFragmentManager().executePendingTransactions();
            dialog.getView().findViewById(button).performClick();
            ShadowLooper.idleMainLooper();
            assertFalse(dialog.isAdded());
        }
        // Each button fires its own callback followed by onDialogClose, yes first and then no.
        assertEquals("[delete, close, cancel, close]", calls.toString());
    }
}
