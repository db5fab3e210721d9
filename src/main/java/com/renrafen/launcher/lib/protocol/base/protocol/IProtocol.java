package com.renrafen.launcher.lib.protocol.base.protocol;

import android.content.Context;
import android.os.Bundle;

import com.renrafen.launcher.lib.protocol.base.Debug;
import com.renrafen.launcher.lib.protocol.base.util.ReflectUtil;

/**
 * Data exchanged between a launcher and a skin. It travels as JSON, so it can be rebuilt as the
 * same class inside another ClassLoader.
 */
public abstract class IProtocol {

    public IProtocol(Context context) {
    }

    public abstract int getVersion();

    public abstract String getVersionInfo();

    public abstract String createJson();

    public abstract void revertJson(String json, int version);

    /**
     * Rebuilds this protocol as the class of the same name in the skin's ClassLoader, made with
     * the skin's context and filled from this one's JSON; null when that fails.
     *
     * @param context     the launcher's context
     * @param skinContext the skin's context
     */
    public Object createOtherProtocol(Context context, Context skinContext) {
        try {
            Class<?> other = ReflectUtil.getOtherClassInSame(skinContext.getClassLoader(), getClass());
            Object result = other.getConstructor(Context.class).newInstance(skinContext);
            ReflectUtil.runMethod(result, "revertJson", new Class[]{String.class, int.class}, createJson(), getVersion());
            return result;
        } catch (Exception e) {
            Debug.showLog("createOtherProtocol " + getClass().getName(), e.toString());
            return null;
        }
    }

    /**
     * Builds the Bundle of parameters sent with a request.
     */
    public static class IProtocolBuilder {
        private final Bundle mBundle;

        public IProtocolBuilder() {
            this(new Bundle());
        }

        public IProtocolBuilder(Bundle bundle) {
            mBundle = bundle;
        }

        protected Bundle getBundle() {
            return mBundle;
        }

        public Bundle build() {
            return mBundle;
        }
    }
}
