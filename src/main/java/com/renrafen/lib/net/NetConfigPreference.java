/*
 * Keeps the network timeouts in a private config table named "__toollib_net_config", reached
 * through a lazily created singleton. HttpManager.createOkHttpClient reads these values whenever
 * it is given a timeout of zero or below, so changes reach only clients built afterwards.
 */
package com.renrafen.lib.net;

import android.content.Context;

import com.renrafen.lib.storage.impl.AbsConfigSharedPreference;

public class NetConfigPreference extends AbsConfigSharedPreference {
    private static NetConfigPreference mInstance;
    private Context context;

    public NetConfigPreference(Context context){
        super(context);
    }

    /**
     * The first context passed creates the instance; contexts passed to later calls are ignored.
     */
    public static NetConfigPreference getInstance(Context context) {
        if (mInstance == null) {
            synchronized (NetConfigPreference.class) {
                if (mInstance == null) {
                    mInstance = new NetConfigPreference(context);
                }
            }
        }
        return mInstance;
    }

    @Override
    protected String getTabName(Context context) {
        return "__toollib_net_config";
    }

    @Override
    protected int getTabMode(Context context) {
        return Context.MODE_PRIVATE;
    }

    private final String CONNECT_TIMEOUT = "connect_timeout";
    private final String WRITE_TIMEOUT = "write_timeout";
    private final String READ_TIMEOUT = "read_timeout";

    /**
     * 设置连接超时时间
     * @param connectTimeout 毫秒
     */
    public void setConnectTimeout(long connectTimeout){
        // A stored 0 goes to OkHttp unchanged, and OkHttp treats 0 as no timeout.
        setConfig(context, CONNECT_TIMEOUT, connectTimeout);
    }

    public long getConnectTimeout(){
        // Passes 10000L, ten seconds, as the value to use when nothing is stored.
        return getConfig(context, CONNECT_TIMEOUT, 10000L);
    }

    /**
     * 设置写超时时间
     * @param writeTimeout 毫秒
     */
    public void setWriteTimeout(long writeTimeout){
        setConfig(context, WRITE_TIMEOUT, writeTimeout);
    }

    public long getWriteTimeout(){
        return getConfig(context, WRITE_TIMEOUT, 10000L);
    }

    /**
     * 设置读超时时间
     * @param readTimeout 毫秒
     */
    public void setReadTimeout(long readTimeout){
        setConfig(context, READ_TIMEOUT, readTimeout);
    }

    public long getReadTimeout(){
        // The read timeout gets the longest fallback, 20000L or twenty seconds.
        return getConfig(context, READ_TIMEOUT, 20000L);
    }
}
