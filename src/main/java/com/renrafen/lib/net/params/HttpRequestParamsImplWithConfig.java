package com.renrafen.lib.net.params;

/**
 * Params that carry their own timeouts in milliseconds; HttpManager builds a client with them,
 * and a value of 0 or less takes the one stored in NetConfigPreference.
 */
public class HttpRequestParamsImplWithConfig extends HttpRequestParamsImpl {
    private final long mConnectTimeout;
    private final long mWriteTimeout;
    private final long mReadTimeout;

    public HttpRequestParamsImplWithConfig(long connectTimeout, long writeTimeout, long readTimeout) {
        mConnectTimeout = connectTimeout;
        mWriteTimeout = writeTimeout;
        mReadTimeout = readTimeout;
    }

    public long getConnectTimeout() {
        return mConnectTimeout;
    }

    public long getWriteTimeout() {
        return mWriteTimeout;
    }

    public long getReadTimeout() {
        return mReadTimeout;
    }
}
