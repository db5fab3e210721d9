package com.renrafen.launcher.lib.protocol.base.interf;

/**
 * Lifecycle callbacks of a module view, driven by {@link ILifeCycleController}.
 */
public interface ILifeCycle {
    void onCreate(int coordinateX, int coordinateY, int spanX, int spanY);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onLatticeChange(int coordinateX, int coordinateY, int spanX, int spanY, int allSpanX, int allSpanY);
}
