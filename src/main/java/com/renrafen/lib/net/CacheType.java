/*
 * Holds the four int cache policies that HttpManager's GET methods take and switch on.
 */
package com.renrafen.lib.net;

public @interface CacheType {
    /**
     * 仅从网络获取，不使用缓存
     */
    int ONLY_NETWORK = 0;
    /**
     * 仅用缓存，不兼顾网络
     */
    int ONLY_CACHED = 1;
    /**
     * 优先使用缓存，没有缓存的时候使用网络获取
     */
    int CACHED_ELSE_NETWORK = 2;
    /**
     * 优先使用网络，没有网络的时候使用缓存
     */
    int NETWORK_ELSE_CACHED = 3;
}
