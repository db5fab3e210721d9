/*
 * Tracks a view's lifecycle as a state machine in mStatus and runs the subclass callbacks only on
 * allowed transitions. Each perform method checks the current state and ignores repeated or
 * out-of-order calls; DESTROY is terminal, and before performCreate the window and size hooks do
 * nothing. Attaching and size changes drive start and resume, and detaching drives pause and stop.
 * The perform methods and latticeChange all synchronize on the view, so callbacks run while its
 * lock is held.
 */
package com.renrafen.launcher.lib.protocol.base.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.renrafen.launcher.lib.protocol.base.Debug;
import com.renrafen.launcher.lib.protocol.base.interf.IBasisInfo;
import com.renrafen.launcher.lib.protocol.base.interf.ILifeCycle;
import com.renrafen.launcher.lib.protocol.base.interf.ILifeCycleController;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 当前模块顶层View
 */
public abstract class AbsBaseView extends FrameLayout implements ILifeCycle , ILifeCycleController,IBasisInfo {

    /** 当前界面的生命周期标识*/
    private @Status int mStatus = Status.NULL;

    /**创建当前警部模块View的上下文对象*/
    private Context mContext;

    /** Launcher的上下文对象*/
    private Context mLauncherContext;

    /** 构造函数*/
    public AbsBaseView(Context context , Context launcherContext) {
        super(context);
        this.mContext = context;
        this.mLauncherContext = launcherContext;
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Runs on each size change, including the first layout; if the view is already resumed
        // both calls do nothing, and after a detach-driven stop they start and resume it again.
        Debug.showLog("onSizeChanged");
        super.onSizeChanged(w, h, oldw, oldh);
        performStart();
        performResume();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Debug.showLog("onAttachedToWindow");
        performStart();
        performResume();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Debug.showLog("onDetachedFromWindow");
        // Pause must come first because stop accepts only START or PAUSE, so from RESUME a lone
        // stop call would leave the view resumed.
        performPause();
        performStop();
    }

    @Override
    public synchronized final void performCreate(int coordinateX , int coordinateY , int spanX , int spanY) {
        Debug.showLog("performCreate "+mStatus);
        /** 判断是否可状态是否可以切换*/
        if(mStatus == Status.NULL){
            Debug.showLog("onCreate");
            /** 调用回调onCreate方法*/
            onCreate(coordinateX, coordinateY, spanX, spanY);
            /** 更新当前生命周期回调标识*/
            mStatus = Status.CREATE;
            /** 判断是否可以启动*/
            if(mStatus == Status.CREATE){
                /** 更新当前生命周期的回调标识*/
                mStatus = Status.START;
                Debug.showLog("onStart");
                /** 调用onStart回调*/
                onStart();
            }
        }
    }

    @Override
    public synchronized final void performStart() {
        Debug.showLog("performStart :"+mStatus);
        if(mStatus == Status.CREATE || mStatus == Status.STOP){
            /** 更新当前生命周期回调标识*/
            mStatus = Status.START;
            Debug.showLog("onStart");
            /** 调用回调onStart方法*/
            onStart();
        }
    }

    @Override
    public synchronized final void performResume() {
        Debug.showLog("performResume :"+mStatus);
        if((mStatus == Status.START || mStatus == Status.PAUSE)){
            /** 更新当前生命周期回调标识*/
            mStatus = Status.RESUME;
            Debug.showLog("onResume");
            /** 调用回调onResume方法*/
            onResume();
        }
    }

    @Override
    public synchronized final void performPause() {
        Debug.showLog("performPause :"+mStatus);
        if(mStatus == Status.RESUME){
            /** 更新当前生命周期回调标识*/
            mStatus = Status.PAUSE;
            Debug.showLog("onPause");
            /** 调用回调onPause方法*/
            onPause();
        }
    }

    @Override
    public synchronized final void performStop() {
        Debug.showLog("performStop :"+mStatus);
        // Stop also accepts START, so a view that was started but never resumed can still be
        // stopped.
        if(mStatus == Status.START || mStatus == Status.PAUSE){
            /** 更新当前生命周期回调标识*/
            mStatus = Status.STOP;
            Debug.showLog("onStop");
            /** 调用回调onStop方法*/
            onStop();
        }
    }

    @Override
    public synchronized final void performDestroy() {
        Debug.showLog("performDestroy :"+mStatus);
        // Only CREATE or STOP qualify, so a started or resumed view must be stopped first; after
        // this no perform method matches, and both context getters return null.
        if((mStatus == Status.CREATE) || (mStatus == Status.STOP)){
            /** 更新当前生命周期回调标识*/
            mStatus = Status.DESTROY;
            Debug.showLog("onDestroy");
            /** 调用回调onDestroy方法*/
            onDestroy();
            /** 释放上下文对象*/
            mContext = null;
            mLauncherContext = null;
        }
    }

    @Override
    public synchronized final void latticeChange(int coordinateX, int coordinateY,
                                                 int spanX, int spanY , int allSpanX , int allSpanY) {
            // Forwards every call regardless of lifecycle state, including before creation and
            // after destruction.
            onLatticeChange(coordinateX, coordinateY, spanX, spanY , allSpanX , allSpanY);
    }


    /**
     * 获取当前View的上下文参数
     * @return 当前View的上下文
     */
    public final Context getSelfContext(){
        return mContext;
    }

    /**
     * 获取 Launcher 的上下文参数对象
     * @return Launcher的上下文
     */
    public final Context getLauncherContext(){
        return mLauncherContext;
    }


    /**
     * 当前组件生命周期周期的状态标识
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface Status{

        /** 当前组件未启用*/
        int NULL = 0;
        /** 当前组件已创建*/
        int CREATE = 1;
        /** 当前组件已启动*/
        int START = 2;
        /** 当前组件已恢复*/
        int RESUME = 3;
        /** 当前组件已暂停*/
        int PAUSE = 4;
        /** 当前组件已停止*/
        int STOP = 5;
        /** 当前组件已销毁*/
        int DESTROY = 6;
    }



}
