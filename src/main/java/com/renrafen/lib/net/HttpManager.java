/*
 * Sends GET and form POST requests through one shared OkHttp client, adding shared parameters
 * (device_id plus whatever init was given) and a User-Agent built from app and device data. init
 * may run before getInstance; its parameters wait in a static map until the constructor merges
 * them. GET requests set Cache-Control from a CacheType, and the two fallback types retry once
 * with the other source when the first answer fails. Synchronous methods return the body as text,
 * bytes or an open stream, while get and post do the same work on a new thread and report through
 * an IHttpListener.
 */
package com.renrafen.lib.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renrafen.lib.device.DeviceId;
import com.renrafen.lib.net.params.HttpRequestParamsImplWithConfig;
import com.renrafen.lib.net.params.IHttpRequestParams;
import com.renrafen.lib.net.result.ResultCode;
import com.renrafen.lib.tools.AppUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * http请求管理器，*/
public class HttpManager {
    /**
     * The form-urlencoded type, matching the key=value body built by getParams.
     */
    private static final MediaType MEDIA_TYPE_FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
    private static final MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("text/x-markdown; charset=utf-8");
    /**
     * Written once under the class lock in getInstance; volatile so other threads see the finished
     * object.
     */
    private static volatile HttpManager mInstance;
    /**
     * Static and set from the application context; the cache interceptor and createOkHttpClient
     * read it.
     */
    private static Context mContext;
    /**
     * Non-null only between an init call and the constructor, which merges it and then drops it.
     */
    private static Map<String, String> mCacheParams;//预存，用于在需要init的时候调用

    /**
     * Base client built once in the constructor; clients with other timeouts are derived from it
     * per request.
     */
    private OkHttpClient mOkHttpClient;
    /**
     * 请求公共参数
     */
    private Map<String, String> mParams;
    /**
     * Used by the get overload without a cacheType and by the three-argument getDataSync; only
     * setDefaultCacheType changes it.
     */
    private int mCacheType = CacheType.ONLY_NETWORK;//设置默认缓存方式

    @Deprecated
    public void setCertificates() {
        //no use
    }

    /**
     * Cached start of the User-Agent, filled on first use by getHeaderStart and reused after that.
     */
    private String UA_START = "";
    private Handler mOkHttpHandler;

    /**
     * 有网络时缓存60秒，无网络时只读缓存（最长过期28天）
     */
    private Interceptor REWRITE_CACHE_CONTROL_INTERCEPTOR = new Interceptor() {
        @Override
        @SuppressLint("MissingPermission")
        public Response intercept(Chain chain) throws IOException {
            // 2419200 is 28 × 24 × 3600 seconds, the 28-day limit on how stale an accepted cached
            // response may be.
            int maxAge = 60;
            int maxStale = 2419200;
            Request request = chain.request();
            Response response;
            if (NetUtil.hasNetWork(mContext)) {
                CacheControl.Builder cacheBuilder = new CacheControl.Builder();
                cacheBuilder.maxAge(maxAge, TimeUnit.SECONDS);
                cacheBuilder.maxStale(maxStale, TimeUnit.SECONDS);
                request = request.newBuilder().cacheControl(cacheBuilder.build()).build();
                Response originalResponse = chain.proceed(request);
                response = originalResponse.newBuilder().build();
            } else {
                CacheControl.Builder cacheBuilder = new CacheControl.Builder();
                cacheBuilder.maxStale(maxStale, TimeUnit.SECONDS);
                // onlyIfCached keeps OkHttp off the network; when nothing usable is cached it
                // answers with a 504 response instead.
                cacheBuilder.onlyIfCached();
                request = request.newBuilder().cacheControl(cacheBuilder.build()).build();
                Response originalResponse = chain.proceed(request);
                response = originalResponse.newBuilder().build();
            }
            return response;
        }
    };

    private HttpManager(Context context) {
        mContext = context.getApplicationContext();
        // mOkHttpClient is still null here, so this builds the base client with its cache and
        // interceptor; the zeros select the stored timeouts.
        mOkHttpClient = createOkHttpClient(0, 0, 0);
        mParams = new HashMap<>();
        mParams.put("device_id", DeviceId.getDeviceId(context));
        // Runs under the class lock held by getInstance; pending params go in after device_id, so
        // a pending device_id key replaces the one just read.
        if (mCacheParams != null && mCacheParams.size() > 0) {
            mParams.putAll(mCacheParams);
            mCacheParams.clear();
        }
        mCacheParams = null;
    }

    /**
     * 初始化单例对象
     *
     * @param context 上下文对象
     * @return
     */
    public static HttpManager getInstance(Context context) {
        // Double-checked locking on the class, the same lock init takes, so init's params either
        // land in the pending map before the constructor reads it or go to the finished instance.
        if (mInstance == null) {
            synchronized (HttpManager.class) {
                if (mInstance == null) {
                    mInstance = new HttpManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * An empty appid or token is left out; if both are empty nothing is recorded.
     */
    public static void init(String appid, String token) {
        Map<String, String> maps = new HashMap<>();
        if (!TextUtils.isEmpty(appid)) {
            maps.put("appid", appid);
        }

        if (!TextUtils.isEmpty(token)) {
            maps.put("token", token);
        }
        init(maps);
    }

    /**
     * Before the singleton exists the map is kept as pending params, and a later call before
     * construction replaces that map rather than merging into it. Once the instance exists the
     * params go straight into mParams.
     */
    private static void init(Map<String, String> maps) {
        if (maps == null || maps.size() == 0) {
            return;
        }
        if (mInstance == null) {
            synchronized (HttpManager.class) {
                // Rechecked under the lock because getInstance may have finished the constructor
                // since the unlocked check.
                if (mInstance != null) {
                    mInstance.addParams(maps);
                } else {
                    mCacheParams = new HashMap<>();
                    mCacheParams.putAll(maps);
                }
            }
        } else {
            mInstance.addParams(maps);
        }
    }

    /**
     * 添加请求公共参数，遇到空的字段名时停止
     *
     * @param maps 参数列表
     */
    private synchronized void addParams(Map<String, String> maps) {
        // Entries before an empty key are already applied when the loop stops, and values, even
        // empty ones, are stored as given, unlike in addParam.
        if (maps == null || maps.size() <= 0 || maps.entrySet() == null) {
            return;
        }

        Iterator<Map.Entry<String, String>> strIter = maps.entrySet().iterator();
        if (strIter == null) {
            return;
        }

        while (strIter.hasNext()) {
            Map.Entry<String, String> entry = strIter.next();
            if (TextUtils.isEmpty(entry.getKey())) {
                return;
            }
            // Remove then put leaves an existing key with the new value, the same as a plain put.
            if (mParams.containsKey(entry.getKey())) {
                mParams.remove(entry.getKey());
            }
            mParams.put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * 添加一个请求公共参数
     *
     * @param key   字段名
     * @param value 字段值
     */
    private synchronized void addParam(String key, String value) {

        // Empty keys or values are ignored, so this cannot clear a parameter; removeParam does
        // that.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        if (mParams.containsKey(key)) {
            mParams.remove(key);
        }
        mParams.put(key, value);
    }

    /**
     * 移除一个请求公共参数
     *
     * @param key   字段名
     */
    private synchronized void removeParam(String key) {

        if (mParams.containsKey(key)) {
            mParams.remove(key);
        }
    }

    /**
     * 设置默认的缓存方式
     *
     * @param cacheType 缓存类型 ONLY_NETWORK, ONLY_CACHED, CACHED_ELSE_NETWORK, NETWORK_ELSE_CACHED
     */
    private void setDefaultCacheType(@CacheType int cacheType) {
        // Only requests started after this see the new type, since each get passes the type it
        // read when called.
        mCacheType = cacheType;
    }

    /**
     * 创建一个OkHttpClient对象
     *
     * @param connectTimeOut 连接超时时长
     * @param writeTimeOut   写数据超时时长
     * @param readTimeOut    读数据超时时长
     * @return 一个OkHttpClient对象
     */
    private OkHttpClient createOkHttpClient(long connectTimeOut, long writeTimeOut, long readTimeOut) {
        // A timeout of zero or below means "use the stored setting", in milliseconds; the
        // constructor passes zeros and per-request config values go through the same rule.
        if (connectTimeOut <= 0) {
            connectTimeOut = NetConfigPreference.getInstance(mContext).getConnectTimeout();
        }
        if (writeTimeOut <= 0) {
            writeTimeOut = NetConfigPreference.getInstance(mContext).getWriteTimeout();
        }
        if (readTimeOut <= 0) {
            readTimeOut = NetConfigPreference.getInstance(mContext).getReadTimeout();
        }
        // A client with other timeouts is derived from the shared one, so it shares its cache and
        // pools.
        if (mOkHttpClient != null) {
            return mOkHttpClient.newBuilder().connectTimeout(connectTimeOut, TimeUnit.MILLISECONDS)
                    .writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS).readTimeout(readTimeOut, TimeUnit.MILLISECONDS).build();
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //设置缓存路径大小为100Mb
        File cacheDir = new File(mContext.getCacheDir(), "net");
        // 100 × 1024 × 1024 = 104857600 bytes in the "net" folder under the app cache directory.
        Cache cache = new Cache(cacheDir, 100 * 1024 * 1024);
        builder.cache(cache);

        builder.connectTimeout(connectTimeOut, TimeUnit.MILLISECONDS);//连接超时时间
        builder.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);//写入超时时间
        builder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);//读取超时时间

        //将响应的Cache-Control改写为缓存28天
        builder.addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Response originalResponse = chain.proceed(request);
                // As a network interceptor this runs only on responses fetched from the server, so
                // each is stored with max-age 2419200 seconds (28 days) whatever the server sent;
                // responses served from the cache skip it.
                return originalResponse.newBuilder().removeHeader("Cache-Control").addHeader("Cache-Control", "max-age=" + (28 * 24 * 60 * 60)).build();
            }
        });
        return builder.build();
    }

    /**
     * 获取同步String对象
     *
     * @param context 上下文对象
     * @param url     请求url
     * @param param   地址参数
     * @return 返回文本字符串
     */
    public String getSyncString(Context context, String url, IHttpRequestParams param) {
        // string() reads the whole body and closes it, so only the failure path needs the explicit
        // close; a read error also falls through to that close and returns null.
        Response response = getDataSync(context, url, param);
        if (response != null && response.isSuccessful()) {
            try {
                return response.body().string();
            } catch (IOException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        if (response != null) {
            response.close();
        }
        return null;
    }

    /**
     * Output holder for the four-argument getSyncString; its fields are package-private, so only
     * code in this package can read them.
     */
    public static class ErrorMessage {
        public static final int ERROR_RESPONSE_NULL = -1;
        int errorCode;//错误码
        String errorMessage;//错误信息
    }

    /**
     * 获取同步String对象
     *
     * @param context 上下文对象
     * @param url     请求url
     * @param param   地址参数
     * @return 返回文本字符串
     */
    public String getSyncString(Context context, String url, IHttpRequestParams param, ErrorMessage errorMessage) {
        // errorMessage is filled only when there is no response or the status is not 2xx; a
        // failure while reading a successful body returns null and leaves it untouched.
        Response response = getDataSync(context, url, param);
        if (response != null && response.isSuccessful()) {
            try {
                return response.body().string();
            } catch (IOException | NullPointerException e) {
                e.printStackTrace();
            }
        } else {//response == null || (response.isSuccessful() == false)
            if (errorMessage != null) {
                if (response == null) {
                    // -1 marks "no response": getDataSync gave null after a malformed URL or an
                    // I/O error with no cache fallback.
                    errorMessage.errorCode = ErrorMessage.ERROR_RESPONSE_NULL;
                    errorMessage.errorMessage = "response_is_null";
                } else{//response.isSuccessful() == false
                    errorMessage.errorCode = response.code();
                    errorMessage.errorMessage = "http_code_" + response.code();
                }
            }
            if (response != null) {
                response.close();
            }
        }
        return null;
    }

    /**
     * 获取同步Stream对象
     *
     * @param context 上下文对象
     * @param url     请求url
     * @param param   地址参数
     * @return 返回输入流对象
     */
    public InputStream getSyncStream(Context context, String url, IHttpRequestParams param) {
        // On success the open stream is returned and the caller owns it, so closing it releases
        // the connection; on failure the response is closed here and null returned.
        Response response = getDataSync(context, url, param);
        if (response != null && !response.isSuccessful()) {
            response.close();
        }
        return response != null && response.isSuccessful() ? response.body().byteStream() : null;
    }

    /**
     * 获取同步Reader对象
     *
     * @param context 上下文对象
     * @param url     请求url
     * @param param   地址参数
     * @return 返回字符流对象
     */
    public Reader getSyncReader(Context context, String url, IHttpRequestParams param) {
        // Same ownership as getSyncStream: the caller must close the returned Reader.
        Response response = getDataSync(context, url, param);
        if (response != null && !response.isSuccessful()) {
            response.close();
        }
        return response != null && response.isSuccessful() ? response.body().charStream() : null;
    }

    /**
     * 获取同步byte数组对象
     *
     * @param context 上下文对象
     * @param url     请求url
     * @param param   地址参数
     * @return 返回字节数组对象
     */
    public byte[] getSyncBytes(Context context, String url, IHttpRequestParams param) {
        // bytes() reads and closes the body; any failure, including a read error, ends in close
        // and null.
        Response response = getDataSync(context, url, param);
        if (response != null && response.isSuccessful()) {
            try {
                return response.body().bytes();
            } catch (Exception e) {
            }
        }
        if (response != null) {
            response.close();
        }
        return null;
    }

    /**
     * 异步get请求http，结果以类型{@link IHttpStrListener}的回调返回
     *
     * @param context  上下文对象
     * @param url      请求URL地址
     * @param param    请求参数对象
     * @param listener 回调对象
     */
    public
    @Nullable
    void get(@Nullable final Context context, String url, @Nullable IHttpRequestParams param, @Nullable final IHttpListener<String> listener) {

        get(context, url, param, listener, mCacheType);
    }

    /**
     * @param context
     * @param url
     * @param param
     * @param listener
     * @param cacheType {@link CacheType}
     */
    public
    @Nullable
    void get(@Nullable final Context context, final String url, @Nullable final IHttpRequestParams param, @Nullable final IHttpListener listener, @CacheType final int cacheType) {
        // Each call starts a new thread, so listener callbacks run on that background thread, not
        // the main thread; onFinal runs after onSuccess or onFail, and cacheType is passed back so
        // one listener can tell cached and network answers apart.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Response response = getDataSync(context, url, param, cacheType, true);
                if (response != null) {
                    // obj is null when the listener type has no match or reading failed; a
                    // successful response then reports NET_ERROR_RESULT_TRANSITION and a non-2xx
                    // one NET_ERROR_RESULT.
                    Object obj = responseBody2Data(response.body(), listener);
                    if (response.isSuccessful() && obj != null) {
                        listener.onSuccess(context, cacheType, ResultCode.NET_SUCCESS, obj);
                    } else {
                        response.close();
                        listener.onFail(context, cacheType, response.isSuccessful() ? ResultCode.NET_ERROR_RESULT_TRANSITION : ResultCode.NET_ERROR_RESULT, null);
                    }
                } else {
                    listener.onFail(context, cacheType, ResultCode.NET_ERROR_RESULT, null);
                }
                listener.onFinal(context, cacheType);
            }
        }).start();
    }

    /**
     * Picks the body form by listener subtype in the order checked: bytes and string read the
     * whole body and close it, while byteStream and charStream stay open and pass to the listener,
     * which must close them. Any other listener type gets null.
     */
    private Object responseBody2Data(ResponseBody body, @Nullable IHttpListener listener) {
        Object data = null;
        if (body != null && listener != null) {
            if (listener instanceof IHttpBytesListener) {
                try {
                    data = body.bytes();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (listener instanceof IHttpInputStreamListener) {
                data = body.byteStream();
            } else if (listener instanceof IHttpStrListener) {
                try {
                    data = body.string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (listener instanceof IHttpReaderListener) {
                data = body.charStream();
            }
        }
        return data;
    }

    /**
     * 采用默认方式缓存
     */
    private Response getDataSync(final Context context, final String url, final IHttpRequestParams param) {
        return getDataSync(context, url, param, mCacheType, true);
    }

    /**
     * headParams is true only on the first attempt: it adds the User-Agent and appends the query,
     * and retries pass false with the already extended url so the query is not added twice. A
     * retry always uses a single-source type, which never retries, so at most one retry happens.
     */
    private Response getDataSync(final Context context, String url, final IHttpRequestParams param, @CacheType final int cacheType, boolean headParams) {
        Request.Builder builder = new Request.Builder();
        setRequestByCacheType(context, builder, cacheType);
        if (headParams) {
            String userAgent = getHeader(context);
            if (!TextUtils.isEmpty(userAgent)) {
                builder.addHeader("User-Agent", utf8ToUnicode(userAgent));
            }
            url = String.format("%s?%s", url, getParams(param));
        }
        try {
            // OkHttp's url() throws IllegalArgumentException for a malformed or non-http(s) url;
            // that is reported as a null response.
            builder.url(url);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        builder.get();
        Request request = builder.build();
        Call okHttpCall;
        // A param object with its own timeouts gets a client derived from the shared one, sharing
        // its cache.
        if (param instanceof HttpRequestParamsImplWithConfig) {
            HttpRequestParamsImplWithConfig config = (HttpRequestParamsImplWithConfig) param;
            OkHttpClient client = createOkHttpClient(config.getConnectTimeout(), config.getWriteTimeout(), config.getReadTimeout());
            okHttpCall = client.newCall(request);
        } else {
            okHttpCall = mOkHttpClient.newCall(request);
        }
        Response response = null;
        try {
            response = okHttpCall.execute();
            // On failure, a cache-first request retries from network and a network-first request
            // retries from cache, closing the failed response; other types return it.
            if (!response.isSuccessful()) {
                if (cacheType == CacheType.CACHED_ELSE_NETWORK) {
                    response.close();
                    response = getDataSync(context, url, param, CacheType.ONLY_NETWORK, false);
                } else if (cacheType == CacheType.NETWORK_ELSE_CACHED) {
                    response.close();
                    response = getDataSync(context, url, param, CacheType.ONLY_CACHED, false);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A network-first request that cannot reach the server retries from cache too.
            if (cacheType == CacheType.NETWORK_ELSE_CACHED) {
                response = getDataSync(context, url, param, CacheType.ONLY_CACHED, false);
            }
        }
        // May be null, unsuccessful or successful; callers close it unless they consume the body
        // or hand it on.
        return response;
    }

    /**
     * maxAge 300 s and maxStale 3600 s are set for every type. Without a network every type but
     * ONLY_NETWORK becomes ONLY_CACHED, so NETWORK_ELSE_CACHED goes straight to the cache instead
     * of first failing on the network.
     */
    private void setRequestByCacheType(Context context, @NonNull Request.Builder builder, @CacheType int cacheType) {
        CacheControl.Builder cacheControl = new CacheControl.Builder();
        cacheControl.maxAge(5 * 60, TimeUnit.SECONDS);
        cacheControl.maxStale(60 * 60, TimeUnit.SECONDS);
        if (!NetUtil.hasNetWork(context) && cacheType != CacheType.ONLY_NETWORK) {
            cacheType = CacheType.ONLY_CACHED;
        }

        switch (cacheType) {
            case CacheType.NETWORK_ELSE_CACHED:
            case CacheType.ONLY_NETWORK:
                // noCache makes OkHttp check any cached copy with the server but still lets it
                // store the response, which later cache-first or offline requests read.
                cacheControl.noCache();
                // 设置不使用缓存
                break;

            case CacheType.CACHED_ELSE_NETWORK:
            case CacheType.ONLY_CACHED:
                // onlyIfCached forbids the network, so a miss yields the unsuccessful 504 that
                // makes CACHED_ELSE_NETWORK fall back in getDataSync.
                cacheControl.onlyIfCached();
                // 设置只从缓存获取
                break;

            default:
                // An unknown type leaves the request without a Cache-Control of its own, so the
                // client's normal cache rules apply.
                return;
        }
        builder.cacheControl(cacheControl.build());
    }

    /**
     * 同步请求json，返回一个String
     *
     * @param context 上下文对象
     * @param url     基础的请求URL地址
     * @param param   请求参数对象
     * @return 同步请求的文本String对象
     */
    public String postSync(Context context, String url, IHttpRequestParams param) {
        // Returns "" rather than null on any failure, unlike getSyncString; posts take no
        // CacheType and are never retried.
        Response response = postDataSync(context, url, param);
        if (response != null && response.isSuccessful()) {
            try {
                return response.body().string();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (response != null) {
            response.close();
        }
        return "";
    }

    /**
     * 异步post请求json，结果以类型{@link IHttpStrListener}的回调返回
     *
     * @param context  上下文对象
     * @param url      基础的请求URL地址
     * @param param    请求参数对象
     * @param listener
     */
    public void post(final Context context, final String url, final IHttpRequestParams param, final IHttpListener listener) {
        // Same callback flow as get on a new thread, with 0, the value of ONLY_NETWORK, passed as
        // the cache type.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Response response = postDataSync(context, url, param);
                if (response != null) {
                    Object obj = responseBody2Data(response.body(), listener);
                    if (response.isSuccessful() && obj != null) {
                        listener.onSuccess(context, 0, ResultCode.NET_SUCCESS, obj);
                    } else {
                        response.close();
                        listener.onFail(context, 0, response.isSuccessful() ? ResultCode.NET_ERROR_RESULT_TRANSITION : ResultCode.NET_ERROR_RESULT, null);
                    }
                } else {
                    listener.onFail(context, 0, ResultCode.NET_ERROR_RESULT, null);
                }
                listener.onFinal(context, 0);
            }
        }).start();
    }

    /**
     * 同步post发送一个okHttp请求
     *
     * @param context 上下文对象
     * @param url     基础的请求URL地址
     * @param param   请求参数对象
     */
    private Response postDataSync(Context context, String url, IHttpRequestParams param) {
        // Unlike getDataSync, the url is used as given and the merged parameters go into a form
        // body; an I/O error gives null with no fallback.
        Request.Builder builder = new Request.Builder();
        String userAgent = getHeader(context);
        if (!TextUtils.isEmpty(userAgent)) {
            builder = builder.addHeader("User-Agent", utf8ToUnicode(userAgent));
        }
        builder = builder.url(url);
        String post = getParams(param);
        RequestBody requestBody = RequestBody.create(MEDIA_TYPE_FORM, post);
        Request request = builder.post(requestBody).build();
        Call okHttpCall;
        if (param instanceof HttpRequestParamsImplWithConfig) {
            HttpRequestParamsImplWithConfig config = (HttpRequestParamsImplWithConfig) param;
            OkHttpClient client = createOkHttpClient(config.getConnectTimeout(), config.getWriteTimeout(), config.getReadTimeout());
            okHttpCall = client.newCall(request);
        } else {
            okHttpCall = mOkHttpClient.newCall(request);
        }
        Response response = null;
        try {
            response = okHttpCall.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 拼接全部的http请求参数
     *
     * @param param
     * @return
     */
    private synchronized String getParams(IHttpRequestParams param) {
        // Synchronized on the instance like addParams, addParam and removeParam, so mParams cannot
        // change while compoundParams merges it or getParamsByMap walks it, which may be mParams
        // itself.
        Map<String, String> maps = compoundParams(param);
        return getParamsByMap(maps);
    }

    /**
     * 拼接请求参数
     *
     * @param param 单个请求参数对象
     */
    private Map<String, String> compoundParams(IHttpRequestParams param) {
        // Per-request values win: shared entries are added only for keys the request map lacks,
        // and those with an empty key or value are skipped. They are put into the map returned by
        // getStrParams, and with no request params mParams itself is returned.
        Map<String, String> results;
        if (param == null || param.getStrParams() == null || param.getStrParams().size() == 0) {
            results = mParams;
        } else {
            results = param.getStrParams();

            Iterator<Map.Entry<String, String>> strIter = mParams.entrySet().iterator();

            while (strIter.hasNext()) {
                Map.Entry<String, String> entry = strIter.next();
                if (entry == null || TextUtils.isEmpty(entry.getKey())
                        || TextUtils.isEmpty(entry.getValue())) {
                    continue;
                }
                if (results.containsKey(entry.getKey())) {
                    continue;
                }
                results.put(entry.getKey(), entry.getValue());
            }
        }
        return results;
    }

    /**
     * 将maps转换为String字符串的形式
     *
     * @param maps String类型的key-value形式的键值对
     */
    private String getParamsByMap(Map<String, String> maps) {

        // Only values are URL-encoded as UTF-8 and keys go in as they are, so {q="a b", n="é"}
        // gives "q=a+b&n=%C3%A9" in map order; a null or empty map gives "".
        StringBuffer paramsBuffer = new StringBuffer();
        if (maps != null && maps.size() > 0) {
            Iterator<Map.Entry<String, String>> strIter = maps.entrySet().iterator();
            int index = 0;
            try {
                while (strIter.hasNext()) {
                    // index puts '&' between pairs and never before the first.
                    if (index > 0) {
                        paramsBuffer.append("&");
                    }
                    Map.Entry<String, String> entry = strIter.next();
                    paramsBuffer.append(String.format("%s=%s", entry.getKey(), URLEncoder.encode(entry.getValue(), "utf-8")));
                    index++;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return paramsBuffer.toString();
    }

    private String utf8ToUnicode(String inStr) {
        char[] myBuffer = inStr.toCharArray();

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < inStr.length(); i++) {
            Character.UnicodeBlock ub = Character.UnicodeBlock.of(myBuffer[i]);
            if (ub == Character.UnicodeBlock.BASIC_LATIN) {
                sb.append(myBuffer[i]);
            } else if (ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
                // Fullwidth forms sit 65248 above their ASCII twins: 'Ａ' U+FF21 is 65313, and
                // 65313 − 65248 = 65, 'A'.
                int j = myBuffer[i] - 65248;
                sb.append((char) j);
            } else {
                // The high half set to "ffff" gives eight hex digits for every char; the next check
                // strips that "ffff", leaving four digits (U+00E9 gives "00e9").
                short s = (short) myBuffer[i];
                String hexS = Integer.toHexString(s | 0xffff0000);
                String unicode = "\\u" + hexS;
                unicode = unicode.toLowerCase();
                if (unicode.contains("ffff") && unicode.length() >= 10) {
                    unicode = unicode.replaceAll("ffff", "");
                }
                sb.append(unicode);
            }
        }
        return sb.toString();
    }

    @SuppressLint("MissingPermission")
    private String getHeader(Context context) {
        // The cached start plus the current network type name, so only the last part changes
        // between requests.
        return getHeaderStart(context) + NetUtil.getNetTypeName(context);
    }

    private String getHeaderStart(Context context) {
        // Built once per instance from app name, version name and code, package, system version
        // and device id, each followed by a space.
        if (TextUtils.isEmpty(UA_START)) {
            UA_START = AppUtil.getAppName(context) + " " + AppUtil.getVersionName(context) + " " +
                    AppUtil.getVersionCode(context) + " " +
                    context.getPackageName() + " " + AppUtil.getSystemVersion(context) + " " +
                    DeviceId.getDeviceId(context) + " ";
        }
        return UA_START;
    }

    /**
     * Writes each UTF-8 byte as \x and two lowercase hex digits: "A" gives "\x41" and "é" gives
     * "\xc3\xa9". The width bytes.length × 2 keeps leading zeros that BigInteger would drop, and
     * the loop moves i by two on each pass. Empty input is handled apart because the pattern would
     * become "%00x", which Formatter rejects for lacking a width.
     */
    public static String str2Hex(String str) throws UnsupportedEncodingException {
        byte[] bytes = str.getBytes("UTF-8");
        String hexRaw = bytes.length == 0 ? "" : String.format("%0" + bytes.length * 2 + "x", new BigInteger(1, bytes));
        char[] hexRawArr = hexRaw.toCharArray();
        StringBuilder hexFmtStr = new StringBuilder();
        for (int i = 0; i < hexRawArr.length; i++) {
            hexFmtStr.append("\\x").append(hexRawArr[i++]).append(hexRawArr[i]);
        }
        return hexFmtStr.toString();
    }
}
