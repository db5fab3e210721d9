/*
 * Switches between a spinning loading indicator and an empty-state panel inside one frame. The
 * view starts in the loading state. The rotation is cancelled on detach and restarted on attach
 * while the loading panel is visible.
 */
package com.renrafen.launcher.lib.store;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class StoreEmptyView extends FrameLayout {
    private ViewGroup mLoadingView;
    private ViewGroup mEmptyView;
    private ImageView mLoadingImg;
    /**
     * Rotates mLoadingImg one full turn per second at constant speed and repeats until cancelled.
     */
    private ObjectAnimator animator;

    /**
     * Values accepted by setState; any other value hides both panels.
     */
    public final static int STATE_LOADING = 101;
    public final static int STATE_EMPTY = 102;

    public StoreEmptyView(@NonNull Context context) {
        this(context, null);
    }

    public StoreEmptyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View.inflate(context, R.layout.store_empty_view, this);
        mLoadingView = findViewById(R.id.store_empty_loading);
        mEmptyView = findViewById(R.id.store_empty_empty);
        mLoadingImg = findViewById(R.id.img_empty_view_loading);

        initAnim();
        // Runs after initAnim, because entering the loading state starts the animator.
        setState(STATE_LOADING);
    }

    private void initAnim() {
        animator = ObjectAnimator.ofFloat(mLoadingImg, "rotation", 0, 360);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(1000);
    }

    /**
     * A null listener is ignored, so any listener set before stays in place.
     */
    public void setOnclickListenerOnEmptyState(OnClickListener listener) {
        if (listener != null) {
            mEmptyView.setOnClickListener(listener);
        }
    }

    public void setState(int state) {
        switch (state) {
            case STATE_LOADING:
                animator.start();
                mLoadingView.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
                break;
            case STATE_EMPTY:
                // Cancelling leaves the image at whatever angle it had reached.
                animator.cancel();
                mLoadingView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
                break;
            default:
                mLoadingView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isStarted check keeps an animator that setState already started from restarting.
        // Detaching cancels the animator, so reattaching in the loading state needs this restart.
        if (mLoadingView.getVisibility() == View.VISIBLE && !animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the endless animation while the view is off-screen.
        animator.cancel();
        super.onDetachedFromWindow();
    }
}
