/*
 * Stores typed settings in a single SharedPreferences file, whose name and mode subclasses supply
 * through getTabName and getTabMode; the file is opened once in the constructor and reused by
 * every call. Int, long, String, boolean and float values map straight onto the matching
 * SharedPreferences calls. Byte, short, double and Double values are stored as decimal strings and
 * parsed back when read. Every setter commits synchronously and returns the result of commit; the
 * Context parameters required by IConfig are not used.
 */
package com.renrafen.lib.storage.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.renrafen.lib.storage.IConfig;

public abstract class AbsConfigSharedPreference implements IConfig{
    private SharedPreferences mPreferences = null;

    public AbsConfigSharedPreference(Context context) {
        // The abstract getters run from this constructor, before any subclass fields are
        // initialised, so overrides must return their values without relying on subclass instance
        // state.
        mPreferences = context.getSharedPreferences(getTabName(context), getTabMode(context));
    }

    protected abstract String getTabName(Context context);

    protected abstract int getTabMode(Context context);

    @Override
    public boolean setConfig(Context context, String key, int value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt(key, value);
        // commit writes to disk on the calling thread and returns false when the write fails; each
        // setter in this class reports its result the same way.
        return editor.commit();
    }

    @Override
    public int getConfig(Context context, String key, int defaultValue) {
        return mPreferences.getInt(key, defaultValue);
    }

    @Override
    public boolean setConfig(Context context, String key, long value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    @Override
    public long getConfig(Context context, String key, long defaultValue) {
        return mPreferences.getLong(key, defaultValue);
    }

    @Override
    public boolean setConfig(Context context, String key, String value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    @Override
    public String getConfig(Context context, String key, String defaultValue) {
        return mPreferences.getString(key, defaultValue);
    }

    @Override
    public boolean setConfig(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    @Override
    public boolean getConfig(Context context, String key, boolean defaultValue) {
        return mPreferences.getBoolean(key, defaultValue);
    }

    @Override
    public boolean setConfig(Context context, String key, byte value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        // A byte is stored as its text form, for example 12 becomes "12", so the key holds a
        // String rather than an int.
        editor.putString(key, value + "");
        return editor.commit();
    }

    @Override
    public byte getConfig(Context context, String key, byte defaultValue) {
        // A missing key falls back to the default's own text, so the default comes back through
        // parsing. A stored value that is empty or unparseable yields 0 rather than defaultValue;
        // for example, "300" overflows a byte, the NumberFormatException is caught, and the method
        // returns 0.
        String result = mPreferences.getString(key, defaultValue + "");
        if(!TextUtils.isEmpty(result)) {
            try {
                return Byte.parseByte(result);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    @Override
    public boolean setConfig(Context context, String key, double value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        // A double is stored in Java's string form, for example 1.5 becomes "1.5", which
        // parseDouble reads back to the same value.
        editor.putString(key, value + "");
        return editor.commit();
    }

    @Override
    public double getConfig(Context context, String key, double defaultValue) {
        // Only a missing key yields defaultValue; a stored empty or unparseable string yields 0
        // instead.
        String result = mPreferences.getString(key, defaultValue + "");
        if(!TextUtils.isEmpty(result)) {
            try {
                return Double.parseDouble(result);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    @Deprecated
    @Override
    public boolean setConfig(Context context, String key, Double value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        // A null value is concatenated to the text "null", which later fails to parse, so the
        // getter below returns 0.0 for it rather than null.
        editor.putString(key, value + "");
        return editor.commit();
    }

    @Deprecated
    @Override
    public Double getConfig(Context context, String key, Double defaultValue) {
        // A missing key returns defaultValue as it is, null included.
        String result = mPreferences.getString(key, null);
        // A null result only arises when the key is absent, because the lookup default here is
        // null.
        if(result == null) {
            return defaultValue;
        }
        if(!TextUtils.isEmpty(result)) {
            try {
                return Double.parseDouble(result);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        // An empty or unparseable stored string yields 0.0, not defaultValue.
        return 0.0;
    }

    @Override
    public boolean setConfig(Context context, String key, float value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putFloat(key, value);
        return editor.commit();
    }

    @Override
    public float getConfig(Context context, String key, float defaultValue) {
        return mPreferences.getFloat(key, defaultValue);
    }

    @Override
    public boolean setConfig(Context context, String key, short value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(key, value + "");
        return editor.commit();
    }

    @Override
    public short getConfig(Context context, String key, short defaultValue) {
        // An out-of-range string such as "70000" fails parseShort, and the method returns 0.
        String result = mPreferences.getString(key, defaultValue + "");
        if(!TextUtils.isEmpty(result)) {
            try {
                return Short.parseShort(result);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    @Override
    public boolean contains(Context context, String key) {
        return mPreferences.contains(key);
    }
}
