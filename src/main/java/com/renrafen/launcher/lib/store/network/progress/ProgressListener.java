/*
 * Callback that receives a download progress value as one int.
 */
package com.renrafen.launcher.lib.store.network.progress;

public interface ProgressListener {
    void onProgress(int progress);
}
