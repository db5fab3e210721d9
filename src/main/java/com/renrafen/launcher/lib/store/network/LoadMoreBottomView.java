/*
 * Supplies the footer for the adapter library's load-more feature: one layout with separate child
 * views for the loading, load-failed and no-more-items states, which the base class switches
 * between by ID.
 */
package com.renrafen.launcher.lib.store.network;

import com.renrafen.launcher.lib.store.R;
import com.chad.library.adapter.base.loadmore.LoadMoreView;

public class LoadMoreBottomView extends LoadMoreView {
    @Override
    public int getLayoutId() {
        return R.layout.loading_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.bottom_loading_layout;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.bottom_loading_failed;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.bottom_loading_no_more;
    }
}
