/*
 * Shows a three-column, paged grid of theme items fetched from the store service and opens the
 * store listing of a tapped item. requestThemeData runs on the io scheduler and delivers on the
 * main thread. It drops items whose package is already installed and enabled, then replaces or
 * appends to ThemeAdapter depending on mCurrentPage. The adapter's load-more callback and the
 * empty view's retry both call requestThemeData again, so mCurrentPage and mStoreDisposable are
 * shared across those requests. Taps go through clickItem, which opens the store page and reports
 * an analytics event.
 */
package com.priletix.skincommon;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.renrafen.launcher.lib.store.StoreEmptyView;
import com.renrafen.launcher.lib.store.StoreItemImageView;
import com.renrafen.launcher.lib.store.model.StoreResult;
import com.renrafen.launcher.lib.store.model.entity.StoreItem;
import com.renrafen.launcher.lib.store.network.StoreClient;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.priletix.skincommon.ana.FirebaseTool;
import com.priletix.skincommon.ana.UmengEventTool;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StoreActivity extends AppCompatActivity {
    /**
     * Page size: page n asks for ONE_PAGE_NUM items starting at offset n * ONE_PAGE_NUM, so page 2
     * starts at 24.
     */
    private static final int ONE_PAGE_NUM = 12;
    private Context context;
    private Disposable mStoreDisposable;
    /**
     * Zero-based index of the next page to request; it advances only after a non-empty response.
     */
    private int mCurrentPage;
    private ThemeAdapter mAdapter;
    RecyclerView mRecyclerView;
    private StoreEmptyView mEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_store);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.store_title));
        }
        setupView();
    }

    private void setupView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_skin_theme_store);
        mRecyclerView.setHasFixedSize(true);
        GridLayoutManager lm = new GridLayoutManager(context, 3);
        lm.setOrientation(GridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(lm);
        mAdapter = new ThemeAdapter();
        mEmptyView = new StoreEmptyView(context);
        mEmptyView.setOnclickListenerOnEmptyState(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click sets STATE_LOADING before retrying, and checkIfEmpty sets STATE_EMPTY.
                mEmptyView.setState(StoreEmptyView.STATE_LOADING);
                requestThemeData();
            }
        });
        mAdapter.setEmptyView(mEmptyView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                clickItem(position);
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // convert registers a child click only on the preview image, so an image tap gets
                // the same action as an item tap.
                if (view.getId() == R.id.img_store_theme_item_pic) {
                    clickItem(position);
                }
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestThemeData();
            }
        }, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        requestThemeData();
    }

    private void clickItem(int position) {
        // getItem returns null for a position outside the data list, so the null check below is
        // still needed after this range check.
        if (position >= 0 && position < mAdapter.getItemCount()) {
            StoreItem clickItem = mAdapter.getItem(position);
            if (clickItem != null) {
                //jump to google play
                Utilities.downloadAppByPackageName(context, clickItem.pkgName, "skin_store");

                String eventName = "click_theme_item";
                Map<String, String> eventMap = new HashMap<>();
                eventMap.put("pkg", clickItem.pkgName);
                eventMap.put("position", String.valueOf(position));
                // The same event name and map, holding the package and adapter position, go to
                // both analytics tools.
                UmengEventTool.sendEvent(context, eventName, eventMap);
                FirebaseTool.getInstance(context).sendEvent(context, eventName, eventMap);
            }
        }
    }

    private void requestThemeData() {
        // mCurrentPage is read when the request is built, so a response that arrives later does
        // not change which offset this call asked for.
        StoreClient.getLauncherStoreRetrofitInstance()
                .requestStoreThemesByPageIndex(Locale.getDefault().toString(), mCurrentPage * ONE_PAGE_NUM, ONE_PAGE_NUM)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<StoreResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Only one request is tracked: a new subscription disposes any earlier one
                        // still running, so a stale response cannot add data out of order.
                        if (mStoreDisposable != null && !mStoreDisposable.isDisposed()) {
                            mStoreDisposable.dispose();
                        }
                        mStoreDisposable = d;
                    }

                    @Override
                    public void onNext(StoreResult storeResult) {
                        List<StoreItem> storeItems = StoreItem.convertFromResult(storeResult);
                        // A null or empty result means the end of the list: loadMoreEnd marks it
                        // finished and mCurrentPage stays where it is.
                        if (storeItems != null && !storeItems.isEmpty()) {
                            Iterator<StoreItem> it = storeItems.iterator();
                            while (it.hasNext()) {
                                StoreItem storeItem = it.next();
                                // Installed and enabled apps are removed, so a page can show fewer
                                // than ONE_PAGE_NUM items or none, while mCurrentPage still
                                // advances.
                                boolean isItemInstalled = Utilities.isAppEnabled(context, storeItem.pkgName);
                                if (isItemInstalled) {
                                    it.remove();
                                }
                            }
                            if (mCurrentPage == 0) {
                                mAdapter.setNewData(storeItems);
                            } else {
                                mAdapter.addData(storeItems);
                            }
                            mAdapter.loadMoreComplete();
                            mCurrentPage++;
                        } else {
                            mAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Toast.makeText(context, R.string.request_failed, Toast.LENGTH_SHORT).show();
                        // mCurrentPage is left unchanged, so the next load-more retry asks for the
                        // same offset.
                        mAdapter.loadMoreFail();
                        checkIfEmpty();
                    }

                    @Override
                    public void onComplete() {
                        // Runs after onNext, so a first page that comes back empty, including one
                        // emptied by the installed-app filter, switches the empty view to
                        // STATE_EMPTY.
                        checkIfEmpty();
                    }
                });
    }

    /**
     * Sets the empty view to STATE_EMPTY only when no data has been loaded at all. It runs after
     * both completion and error.
     */
    private void checkIfEmpty() {
        if (mAdapter.getData().isEmpty()) {
            View view = mAdapter.getEmptyView();
            if (view != null) {
                mEmptyView.setState(StoreEmptyView.STATE_EMPTY);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recorded on every resume as "true" or "false", so the property follows an install or
        // removal made while the activity was in the background.
        FirebaseTool.getInstance(this).setUserProperty("main_installed", String.valueOf(isHadLauncher()));
    }

    private boolean isHadLauncher() {
        return !TextUtils.isEmpty(LauncherConfig.getInstance().getInstallLauncher(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing the request still in flight stops its callbacks from touching the adapter
        // after the activity is gone.
        if (mStoreDisposable != null && !mStoreDisposable.isDisposed()) {
            mStoreDisposable.dispose();
        }
    }

    private class ThemeAdapter extends BaseQuickAdapter<StoreItem, BaseViewHolder> {

        public ThemeAdapter() {
            super(R.layout.item_store_theme);
        }

        @Override
        protected void convert(BaseViewHolder holder, StoreItem item) {
            holder.setText(R.id.text_store_theme_item_title, item.name);
            StoreItemImageView previewImage = (StoreItemImageView) holder.getView(R.id.img_store_theme_item_pic);
            holder.setImageResource(R.id.img_store_theme_item_download, R.drawable.ic_gp);
            // Registers only the image view for onItemChildClick; the download icon is not
            // registered.
            holder.addOnClickListener(previewImage.getId());
            previewImage.loadImg(item.imgUrl, item.gifUrl);
        }
    }
}
