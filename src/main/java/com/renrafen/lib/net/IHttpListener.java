package com.renrafen.lib.net;

import android.content.Context;

/**
 * Callback of HttpManager's get and post; cacheType is the request's {@link CacheType} (0 for post),
 * code 0 on success or a negative code on failure. onFinal comes last in both cases.
 */
public interface IHttpListener<T> {

    void onSuccess(Context context, int cacheType, int code, T data);

    void onFail(Context context, int cacheType, int code, String message);

    void onFinal(Context context, int cacheType);
}
