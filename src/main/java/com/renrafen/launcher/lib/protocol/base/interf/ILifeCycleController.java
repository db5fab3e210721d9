package com.renrafen.launcher.lib.protocol.base.interf;

/**
 * What the launcher calls to move a module view through its lifecycle.
 */
public interface ILifeCycleController {
    void performCreate(int coordinateX, int coordinateY, int spanX, int spanY);

    void performStart();

    void performResume();

    void performPause();

    void performStop();

    void performDestroy();

    void latticeChange(int coordinateX, int coordinateY, int spanX, int spanY, int allSpanX, int allSpanY);
}
