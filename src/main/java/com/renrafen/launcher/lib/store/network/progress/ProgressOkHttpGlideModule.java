/*
 * Glide app module that, on Android 5.0 and later, replaces the loader for GlideUrl streams with
 * an OkHttp client carrying a ProgressInterceptor, so Glide's URL image loads pass through that
 * interceptor. On older versions Glide keeps its default network loader.
 */
package com.renrafen.launcher.lib.store.network.progress;

import android.content.Context;
import android.os.Build;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

import okhttp3.OkHttpClient;

@GlideModule
public class ProgressOkHttpGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.addInterceptor(new ProgressInterceptor());
            OkHttpClient okHttpClient = builder.build();
            registry.replace(GlideUrl.class,
                            InputStream.class,
                            new OkHttpUrlLoader.Factory(okHttpClient));
        }
    }

    /**
     * Returning false makes Glide skip scanning the manifest for older-style modules, so only this
     * annotated module configures it.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
