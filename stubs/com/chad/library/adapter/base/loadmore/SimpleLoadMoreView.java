/*
 * Stand-in for BaseRecyclerViewAdapterHelper's SimpleLoadMoreView (the library is not served): the
 * adapter's default footer, layout brvah_quick_view_load_more (in the store library's resources).
 */
package com.chad.library.adapter.base.loadmore;

import com.renrafen.launcher.lib.store.R;

public final class SimpleLoadMoreView extends LoadMoreView {
    @Override
    public int getLayoutId() {
        return R.layout.brvah_quick_view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
