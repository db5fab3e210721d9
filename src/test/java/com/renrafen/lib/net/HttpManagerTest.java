/*
 * Runs HttpManager against a MockWebServer on loopback. It covers sync and async GET and POST, the
 * params and User-Agent added to each request, the cache types, the str2Hex helper and where
 * timeouts come from. Before each test the HttpManager and NetConfigPreference singletons are
 * cleared so they are built again for the new application, and Wi-Fi is reported as connected
 * because the cache types act differently offline. Each queued MockResponse answers exactly one
 * network request, in queue order, so the request counts show whether a call reached the network.
 */
package com.renrafen.lib.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renrafen.lib.device.DeviceId;
import com.renrafen.lib.net.params.HttpRequestParamsImpl;
import com.renrafen.lib.net.params.HttpRequestParamsImplWithConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();

    /** Records one listener call: the data or "fail <code>", then onFinal. */
    static class Result implements IHttpStrListener {
        final CountDownLatch done = new CountDownLatch(1);
        String value;

        @Override public void onSuccess(Context c, int cacheType, int code, String data) { value = data; }
        @Override public void onFail(Context c, int cacheType, int code, String message) { value = "fail " + code; }
        @Override public void onFinal(Context c, int cacheType) { done.countDown(); }

        String await() throws InterruptedException {
            // The 10-second bound makes a missing onFinal fail the test instead of hanging it.
            assertTrue(done.await(10, TimeUnit.SECONDS));
            return value;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh application, so the singletons start again with it.
        for (Class<?> c : new Class<?>[]{HttpManager.class, NetConfigPreference.class}) {
            // Both classes hold their singleton in a private static mInstance field, which is set
            // back to null here.
            java.lang.reflect.Field f = c.getDeclaredField("mInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
        wifi(true);
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Makes the connectivity shadow report a connected Wi-Fi network, or no active network at all
     * when connected is false.
     */
    private void wifi(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void getAndPostSendParamsAndUserAgentSyncAndToListeners() throws Exception {
        // The first value given to init is sent as appid with every request, both in the GET query
        // and in the POST body.
        HttpManager.init("app1", "");
        HttpManager http = HttpManager.getInstance(context);
        String url = server.url("/w").toString();
        HttpRequestParamsImpl params = new HttpRequestParamsImpl();
        // The space in "a b" is encoded in the URL; queryParameter decodes it back, so the match
        // shows the value arrived intact.
        params.put("city", "a b");

        server.enqueue(new MockResponse().setBody("got"));
        assertEquals("got", http.getSyncString(context, url, params));
        RecordedRequest get = server.takeRequest();
        HttpUrl sent = get.getRequestUrl();
        assertEquals("GET", get.getMethod());
        assertEquals("a b", sent.queryParameter("city"));
        assertEquals("app1", sent.queryParameter("appid"));
        assertNull(sent.queryParameter("token"));
        assertEquals(DeviceId.getDeviceId(context), sent.queryParameter("device_id"));
        String agent = get.getHeader("User-Agent");
        // The User-Agent starts with "Cool Black Golden " and ends with the package name, the
        // Android release, the device id and the network type name, each separated by a space.
        assertTrue(agent, agent.startsWith("Cool Black Golden "));
        assertTrue(agent, agent.endsWith(" " + context.getPackageName() + " " + android.os.Build.VERSION.RELEASE
                + " " + DeviceId.getDeviceId(context) + " WIFI"));

        server.enqueue(new MockResponse().setBody("posted"));
        HttpRequestParamsImpl form = new HttpRequestParamsImpl();
        form.put("n", 5);
        assertEquals("posted", http.postSync(context, url, form));
        RecordedRequest post = server.takeRequest();
        assertEquals("POST", post.getMethod());
        assertTrue(post.getHeader("Content-Type").startsWith("application/x-www-form-urlencoded"));
        String body = post.getBody().readUtf8();
        // The form body holds the caller's n=5 and the added appid, and has no "?", so the params
        // go in the body and not in a query string.
        assertTrue(body, body.contains("n=5") && body.contains("appid=app1") && !body.contains("?"));

        server.enqueue(new MockResponse().setBody("async"));
        Result got = new Result();
        http.get(context, url, params, got);
        assertEquals("async", got.await());

        server.enqueue(new MockResponse().setResponseCode(500));
        Result failed = new Result();
        http.post(context, url, form, failed);
        // A 500 reply reaches onFail with code -6, not the HTTP status.
        assertEquals("fail -6", failed.await());
    }

    /**
     * Runs an async GET with no params and the given cache type, then blocks until onFinal and
     * returns the data or "fail <code>".
     */
    private String fetch(HttpManager http, String url, int cacheType) throws InterruptedException {
        Result result = new Result();
        http.get(context, url, null, result, cacheType);
        return result.await();
    }

    @Test
    public void cacheTypesChooseBetweenCacheAndNetwork() throws Exception {
        // Three replies are queued, v1, v2 and then a 500, and each network request uses the next
        // one in that order.
        HttpManager http = HttpManager.getInstance(context);
        String url = server.url("/c").toString();
        server.enqueue(new MockResponse().setBody("v1"));
        server.enqueue(new MockResponse().setBody("v2"));
        server.enqueue(new MockResponse().setResponseCode(500));

        // Nothing cached yet: cache-first falls back to the network, then answers from the cache.
        assertEquals("v1", fetch(http, url, CacheType.CACHED_ELSE_NETWORK));
        assertEquals("v1", fetch(http, url, CacheType.CACHED_ELSE_NETWORK));
        // The count staying at 1 shows the second cache-first call was answered without a request.
        assertEquals(1, server.getRequestCount());
        // ONLY_NETWORK goes to the server even though v1 is cached, and v2 replaces it in the
        // cache.
        assertEquals("v2", fetch(http, url, CacheType.ONLY_NETWORK));
        // The server fails: network-first answers from the cache.
        assertEquals("v2", fetch(http, url, CacheType.NETWORK_ELSE_CACHED));
        // The third request used up the queued 500, so network-first did try the server before it
        // fell back to the cached v2.
        assertEquals(3, server.getRequestCount());
        // A URL that was never fetched has no cache entry, so ONLY_CACHED fails with the same -6.
        assertEquals("fail -6", fetch(http, server.url("/none").toString(), CacheType.ONLY_CACHED));

        // Offline, every type but ONLY_NETWORK reads the cache only.
        wifi(false);
        assertEquals("v2", fetch(http, url, CacheType.NETWORK_ELSE_CACHED));
        // The count is still 3, so no request was made while offline.
        assertEquals(3, server.getRequestCount());

        // Online but the server cannot be reached: network-first answers from the cache too.
        wifi(true);
        // Once the server is shut down, connections to its port are refused; the later shutdown in
        // tearDown runs on a server that is already stopped.
        server.shutdown();
        assertEquals("v2", fetch(http, url, CacheType.NETWORK_ELSE_CACHED));
    }

    @Test
    public void str2HexWritesTwoDigitsForEveryByte() throws Exception {
        // Each character becomes \x and two lowercase hex digits: tab is 0x09, 'a' is 0x61 and 'b'
        // is 0x62. An empty string gives an empty result.
        assertEquals("\\x09\\x61\\x62", HttpManager.str2Hex("\tab"));
        assertEquals("", HttpManager.str2Hex(""));
    }

    @Test
    public void timeoutsComeFromNetConfigPreferenceUnlessTheParamsGiveThem() throws Exception {
        // The 300 ms read timeout is shorter than the 1-second header delay below, so a call that
        // uses it gets no body and getSyncString returns null.
        NetConfigPreference.getInstance(context).setReadTimeout(300);
        HttpManager http = HttpManager.getInstance(context);
        String url = server.url("/slow").toString();
        server.enqueue(new MockResponse().setBody("late").setHeadersDelay(1, TimeUnit.SECONDS));
        assertNull(http.getSyncString(context, url, null));
        server.enqueue(new MockResponse().setBody("late").setHeadersDelay(1, TimeUnit.SECONDS));
        // Params with all three values at 0 do not lift the preference's timeout, so this call
        // also returns null.
        assertNull(http.getSyncString(context, url, new HttpRequestParamsImplWithConfig(0, 0, 0)));
        server.enqueue(new MockResponse().setBody("late").setHeadersDelay(1, TimeUnit.SECONDS));
        // A third value of 5000 outlasts the 1-second delay, so the body arrives.
        assertEquals("late", http.getSyncString(context, url, new HttpRequestParamsImplWithConfig(0, 0, 5000)));
        // What the call with its own timeouts fetched is in the cache the shared client reads.
        assertEquals("late", fetch(http, url, CacheType.ONLY_CACHED));
    }
}
