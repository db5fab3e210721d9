package com.renrafen.launcher.lib.store.network;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client of the store. The base URL is the system property {@code store.base.url}, else
 * the origin of {@link ILauncherStore#swpPreUrl}; the static-wallpaper list, an absolute URL in
 * {@link ILauncherStore}, goes to {@code store.swp.url} instead when that property is set.
 */
public class StoreClient {

    public static ILauncherStore getLauncherStoreRetrofitInstance() {
        final String swpUrl = System.getProperty("store.swp.url");
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        if (swpUrl != null) {
            client.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    if (request.url().toString().startsWith(ILauncherStore.swpPreUrl)) {
                        request = request.newBuilder().url(swpUrl + "?" + request.url().encodedQuery()).build();
                    }
                    return chain.proceed(request);
                }
            });
        }
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("store.base.url", HttpUrl.get(ILauncherStore.swpPreUrl).resolve("/").toString()))
                .client(client.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ILauncherStore.class);
    }
}
