package com.renrafen.launcher.lib.protocol.data.base;

import android.content.Context;

import com.renrafen.launcher.lib.protocol.base.protocol.IProtocol;

/**
 * The clock: a skin sends it to ask the launcher to open the clock. It carries no data.
 */
public class ClockProtocol extends IProtocol {

    public ClockProtocol(Context context) {
        super(context);
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public String getVersionInfo() {
        return "";
    }

    @Override
    public String createJson() {
        return "{}";
    }

    @Override
    public void revertJson(String json, int version) {
    }
}
