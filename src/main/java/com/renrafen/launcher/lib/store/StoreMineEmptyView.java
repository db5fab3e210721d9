/*
 * A placeholder for the mine list that switches between a loading panel with a spinning image and
 * an empty-state panel, both inflated from one layout. setState picks which panel is visible and
 * starts or cancels the rotation animator. The attach and detach callbacks stop the animator while
 * off screen and restart it on return if loading is still showing. The view starts in the loading
 * state.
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

public class StoreMineEmptyView extends FrameLayout {
    private ViewGroup mLoadingView;
    private ViewGroup mEmptyView;
    private ImageView mLoadingImg;

    public static final int STATE_LOADING = 0x65;
    public static final int STATE_EMPTY = 0x66;

    public StoreMineEmptyView(@NonNull Context context) {
        this(context, null);
    }

    public StoreMineEmptyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // init must run before setState, because setState uses the animator and the panel views.
        init(context);
    }

    private void init(Context context) {
        View.inflate(context, R.layout.store_mine_empty_view, this);
        mLoadingView = findViewById(R.id.store_mine_empty_loading);
        mEmptyView = findViewById(R.id.store_mine_empty);
        mLoadingImg = findViewById(R.id.img_mine_empty_view_loading);
        initAnim();
        setState(STATE_LOADING);
    }

    private ObjectAnimator animator;

    private void initAnim() {
        // Each one-second cycle turns the image from 0 to 360 degrees at a steady rate, so
        // restarts join without a visible jump.
        animator = ObjectAnimator.ofFloat(mLoadingImg, "rotation", 0f, 360f);
        // -1 repeats forever; the spinner stops when the empty state cancels it or the view
        // leaves its window.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(1000);
    }

    public void setState(int state) {
        switch (state) {
            case STATE_LOADING:
                animator.start();
                mLoadingView.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
                break;
            case STATE_EMPTY:
                animator.cancel();
                mLoadingView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
                break;
            // Any value other than the two constants hides both panels, and a running spinner is
            // left as it is.
            default:
                mLoadingView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // isStarted stops an already running spinner from restarting at 0 degrees; the visibility
        // check keeps an empty state from spinning.
        if (mLoadingView.getVisibility() == View.VISIBLE && !animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }
}
