/*
 * Drives BaseQuickAdapter's load-more footer, drawn by LoadMoreBottomView, inside a RecyclerView.
 * It checks the loading, failed and end states and how often the load-more listener fires, counted
 * in requests.
 */
package com.renrafen.launcher.lib.store.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrafen.launcher.lib.store.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LoadMoreBottomViewTest {
    private int requests;

    @Test
    public void footerAsksForMoreAndShowsFailedAndEndStates() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // Rows need no binding, because only the footer is inspected.
        BaseQuickAdapter<String, BaseViewHolder> adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.loading_more) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
            }
        };
        adapter.setLoadMoreView(new LoadMoreBottomView());
        // Passing the list lets the adapter watch it for reaching the end.
        adapter.setOnLoadMoreListener(() -> requests++, list);
        list.setAdapter(adapter);
        activity.setContentView(list);
        // With two rows the footer sits at position 2.
        adapter.setNewData(new ArrayList<>(Arrays.asList("a", "b")));
        // Binding the footer during this idle fires the first load-more request.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, requests);
        View footer = list.getLayoutManager().findViewByPosition(2);
        assertEquals(View.VISIBLE, footer.findViewById(R.id.bottom_loading_layout).getVisibility());
        assertEquals(View.GONE, footer.findViewById(R.id.bottom_loading_failed).getVisibility());

        // After a failure the footer shows its failed view, and a click on it asks again, making 2
        // requests.
        adapter.loadMoreFail();
        shadowOf(Looper.getMainLooper()).idle();
        footer = list.getLayoutManager().findViewByPosition(2);
        assertEquals(View.VISIBLE, footer.findViewById(R.id.bottom_loading_failed).getVisibility());
        footer.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, requests);

        // A third row moves the footer to position 3. loadMoreEnd shows the no-more text, hides
        // the loading layout and asks for nothing more.
        adapter.addData(Arrays.asList("c"));
        adapter.loadMoreEnd();
        shadowOf(Looper.getMainLooper()).idle();
        footer = list.getLayoutManager().findViewByPosition(3);
        TextView end = footer.findViewById(R.id.bottom_loading_no_more);
        assertEquals(View.VISIBLE, end.getVisibility());
        assertEquals(View.GONE, footer.findViewById(R.id.bottom_loading_layout).getVisibility());
        assertEquals(2, requests);
    }
}
