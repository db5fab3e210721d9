/*
 * Declares a typed key-value configuration store keyed by string, with a Context passed to every
 * call. Each primitive type, plus String and a boxed Double, has a setConfig that reports success
 * as a boolean and a getConfig that takes the value to return when the key is absent. contains
 * reports whether a key is present, whatever its type.
 */
package com.renrafen.lib.storage;

import android.content.Context;

public interface IConfig {

    public boolean setConfig(Context context, String key, int value);

    public int getConfig(Context context, String key, int defaultValue);

    public boolean setConfig(Context context, String key, long value);

    public long getConfig(Context context, String key, long defaultValue);

    public boolean setConfig(Context context, String key, String value);

    public String getConfig(Context context, String key, String defaultValue);

    public boolean setConfig(Context context, String key, boolean value);

    public boolean getConfig(Context context, String key, boolean defaultValue);

    public boolean setConfig(Context context, String key, byte value);

    public byte getConfig(Context context, String key, byte defaultValue);

    /**
     * The boxed Double pair sits beside the primitive double pair; a call with a plain double
     * value binds to the primitive overloads.
     */
    @Deprecated
    public boolean setConfig(Context context, String key, Double value);

    @Deprecated
    public Double getConfig(Context context, String key, Double defaultValue);

    public boolean setConfig(Context context, String key, double value);

    public double getConfig(Context context, String key, double defaultValue);

    public boolean setConfig(Context context, String key, float value);

    public float getConfig(Context context, String key, float defaultValue);

    public boolean setConfig(Context context, String key, short value);

    public short getConfig(Context context, String key, short defaultValue);

    /**
     * Checks the key alone, so it is true even when the stored value has a different type than the
     * getter a caller plans to use.
     */
    public boolean contains(Context context, String key);
}
