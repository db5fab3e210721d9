/*
 * Shows one store wallpaper image, first from Glide's cache and, if that misses, from the network,
 * with a percentage readout during the download and a reload button on failure. The constructor
 * inflates the layout and then starts loadImg, which uses those views. Both attempts use the
 * low-resolution image at mPreUrl as a thumbnail. Progress arrives through ProgressInterceptor,
 * keyed by mUrl, and is posted to the supplied handler. A successful load sets the completed flag
 * and reports this view's index to the listener.
 */
package com.renrafen.launcher.lib.store;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrafen.launcher.lib.store.network.progress.GlideApp;
import com.renrafen.launcher.lib.store.network.progress.ProgressInterceptor;
import com.renrafen.launcher.lib.store.network.progress.ProgressListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

public class StoreDetailImageView extends ConstraintLayout implements View.OnClickListener {
    private ImageView mImageView;
    private ProgressBar mProgressBar;
    private TextView mTvPercent;
    private Button mBtnReload;
    private String mUrl;
    private String mPreUrl;
    /**
     * Set true by either load path on success and never reset, so it stays true after a later
     * reload.
     */
    private boolean mIsCompleted = false;
    private Context mContext;
    private int mIndex;
    private boolean mIsHandled = false;
    /**
     * Must be bound to the main looper, because its runnables touch views, both for progress
     * updates and for the deferred network load.
     */
    private Handler mHandler;
    private OnLoadingCompletedListener mListener;
    /**
     * When true, a cache miss shows the progress bar and the percent text at 0% before the network
     * load starts.
     */
    private boolean mIsFromWallpaper;

    public boolean isCompleted() {
        return mIsCompleted;
    }

    /**
     * url is the full image and preUrl its thumbnail; index is passed back unchanged in
     * onFinishLoading.
     */
    public StoreDetailImageView(@NonNull Context context, @Nullable String url, @Nullable String preUrl, int index, Handler handler, boolean isFromWallpaper, OnLoadingCompletedListener listener) {
        super(context);
        mUrl = url;
        mPreUrl = preUrl;
        mContext = context;
        mListener = listener;
        mIndex = index;
        mHandler = handler;
        mIsFromWallpaper = isFromWallpaper;
        initView();
        loadImg();
    }

    private void initView() {
        View.inflate(mContext, R.layout.store_detail_wallpaper_view, this);
        mImageView = findViewById(R.id.store_detail_wallpaper_img);
        mProgressBar = findViewById(R.id.store_detail_wallpaper_progressbar);
        mTvPercent = findViewById(R.id.store_detail_wallpaper_text_percent);
        mBtnReload = findViewById(R.id.store_detail_wallpaper_button_reload);
        mBtnReload.setOnClickListener(this);
    }

    public void loadImg() {
        RequestBuilder<Drawable> builder = Glide.with(mContext)
                .load(mPreUrl);
        // onlyRetrieveFromCache makes this first attempt fail instead of downloading when the
        // image is not cached, which sends control to onLoadFailed below.
        Glide.with(mContext).load(mUrl).apply(new RequestOptions().onlyRetrieveFromCache(true))
                .thumbnail(builder)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Registered before the network load is posted, so the first progress
                        // reports find it; it is removed only when a load succeeds.
                        ProgressInterceptor.addListener(mUrl, new ProgressListener() {
                            @Override
                            public void onProgress(final int progress) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Example: progress 42 sets the bar to 42 and the text to
                                        // "42%".
                                        mProgressBar.setProgress(progress);
                                        String text = progress + "%";
                                        mTvPercent.setText(text);
                                    }
                                });
                            }
                        });
                        if (mIsFromWallpaper) {
                            mProgressBar.setVisibility(VISIBLE);
                            mProgressBar.setProgress(0);
                            mTvPercent.setVisibility(VISIBLE);
                            mTvPercent.setText("0%");
                            mBtnReload.setVisibility(GONE);
                        }
                        // Glide refuses a new load into this target from inside its own callback:
                        // the network load starts from the handler once this callback returns.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                        // imgOptions decodes as RGB_565, caches the resource on disk and shows the
                        // static wallpaper drawable on error.
                        GlideApp.with(mContext)
                                .load(mUrl)
                                .apply(imgOptions)
                                .thumbnail(builder)
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        // Swaps the progress readout for the reload button;
                                        // returning false lets Glide still put the error drawable
                                        // into the image view.
                                        mProgressBar.setVisibility(GONE);
                                        mTvPercent.setVisibility(GONE);
                                        mBtnReload.setVisibility(VISIBLE);
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        // Reports the index and hides the readout, and dropping
                                        // the progress listener stops further updates from being
                                        // posted.
                                        mIsCompleted = true;
                                        mListener.onFinishLoading(mIndex);
                                        mProgressBar.setVisibility(GONE);
                                        mTvPercent.setVisibility(GONE);
                                        ProgressInterceptor.removeListener(mUrl);
                                        return false;
                                    }
                                }).into(mImageView);
                            }
                        });
                        // Returning false leaves Glide's usual failure handling on the target; the
                        // real result comes from the posted network load.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // On a cache hit no network load runs, and the progress views are not
                        // touched.
                        mIsCompleted = true;
                        mListener.onFinishLoading(mIndex);
                        ProgressInterceptor.removeListener(mUrl);
                        return false;
                    }
                }).into(mImageView);
    }

    public ImageView getImageView() {
        return mImageView;
    }

    private RequestOptions requestOptions = new RequestOptions()
            .placeholder(R.drawable.bg_static_wallpaper)
            .format(DecodeFormat.PREFER_RGB_565)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .error(R.drawable.bg_static_wallpaper);
    /**
     * Field initializers run before the constructor body, so this is ready when the constructor
     * calls loadImg.
     */
    private RequestOptions imgOptions = new RequestOptions()
            .format(DecodeFormat.PREFER_RGB_565)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .error(R.drawable.bg_static_wallpaper);

    @Override
    public void onClick(View v) {
        // Restarts from the cache attempt, then tells the listener that a load had failed.
        if (v.getId() == R.id.store_detail_wallpaper_button_reload) {
            loadImg();
            mListener.onFailedLoading();
        }
    }

    public interface OnLoadingCompletedListener {
        void onFinishLoading(int index);

        void onFailedLoading();
    }
}
