/*
 * Callback that receives an event's type mask, name and params before senders are called.
 */
package com.renrafen.lib.statistical;

import android.support.annotation.Nullable;

import java.util.Map;

public interface Logger {
    void onLog(int type, @Nullable String name, @Nullable Map<String, String> map);
}
