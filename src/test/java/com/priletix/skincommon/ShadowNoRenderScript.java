package com.priletix.skincommon;

import android.content.Context;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host side: Robolectric has no RenderScript (its calls do nothing), so this tells the app so,
 * as a device without it would; Blurry then blurs the backdrop in Java.
 */
@Implements(RenderScript.class)
public class ShadowNoRenderScript {
    @Implementation
    protected static RenderScript create(Context context) {
        throw new RSRuntimeException("no RenderScript on this host");
    }
}
