package com.renrafen.launcher.lib.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import storeserver.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class StoreViewsTest {
    private final List<String> calls = new ArrayList<>();
    private StoreServer server;

    @After
    public void tearDown() {
        Glide.tearDown();
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void detailImageShowsItsPercentAndReloadsAfterAFailure() throws Exception {
        // The server is down for the first load and back for the reload.
        server = StoreTestSupport.startServer(0);
        int port = server.port();
        server.stop();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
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
        StoreTestSupport.idleUntil(() -> reload.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, percent.getVisibility());

        server = StoreTestSupport.startServer(port);
        reload.performClick();
        StoreTestSupport.idleUntil(view::isCompleted);
        assertEquals("[failed, finish 3]", calls.toString());
        assertEquals("100%", percent.getText().toString());
        assertEquals(View.GONE, percent.getVisibility());
        assertEquals(View.GONE, reload.getVisibility());
    }

    @Test
    public void mineEmptyViewShowsLoadingThenEmptyThenNeither() {
        StoreMineEmptyView view = new StoreMineEmptyView(Robolectric.buildActivity(Activity.class).setup().get());
        View loading = view.findViewById(R.id.store_mine_empty_loading);
        View empty = view.findViewById(R.id.store_mine_empty);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
        view.setState(StoreMineEmptyView.STATE_EMPTY);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, empty.getVisibility());
        view.setState(0);
        assertEquals(View.GONE, empty.getVisibility());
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
            activity.getSupportFragmentManager().executePendingTransactions();
            dialog.getView().findViewById(button).performClick();
            ShadowLooper.idleMainLooper();
            assertFalse(dialog.isAdded());
        }
        assertEquals("[delete, close, cancel, close]", calls.toString());
    }
}
