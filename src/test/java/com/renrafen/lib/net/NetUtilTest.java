/*
 * Checks how NetUtil names the active connection and whether it reports a network. The active
 * helper sets the active NetworkInfo in the connectivity shadow. The mobile helper first sets the
 * telephony network type and then makes mobile the active connection, because the mobile name
 * depends on that type.
 */
package com.renrafen.lib.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A negative type leaves no active network. Otherwise the connected flag sets both the
     * detailed state and the state, so the NetworkInfo is either connected or disconnected
     * throughout.
     */
    private void active(int type, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /**
     * The telephony type must be set before NetUtil is asked, because for a mobile connection it
     * picks the generation name.
     */
    private String mobile(int networkType) {
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkType(networkType);
        active(ConnectivityManager.TYPE_MOBILE, true);
        return NetUtil.getNetTypeName(context);
    }

    @Test
    public void netTypeFollowsTheActiveConnection() {
        active(ConnectivityManager.TYPE_WIFI, true);
        assertEquals("WIFI", NetUtil.getNetTypeName(context));
        active(ConnectivityManager.TYPE_ETHERNET, true);
        // Ethernet is also reported as "WIFI".
        assertEquals("WIFI", NetUtil.getNetTypeName(context));
        assertEquals("4G", mobile(TelephonyManager.NETWORK_TYPE_LTE));
        assertEquals("3G", mobile(TelephonyManager.NETWORK_TYPE_UMTS));
        assertEquals("2G", mobile(TelephonyManager.NETWORK_TYPE_EDGE));
        // Mobile is still the active connection here, left by the last mobile call.
        assertTrue(NetUtil.hasNetWork(context));

        // -1 clears the active network, which NetUtil names "network-null".
        active(-1, false);
        assertEquals("network-null", NetUtil.getNetTypeName(context));
        assertFalse(NetUtil.hasNetWork(context));
    }

    @Test
    public void otherTransportsAreUnknownWhenUpAndNoNetworkWhenDown() {
        active(ConnectivityManager.TYPE_BLUETOOTH, true);
        // A connected transport other than Wi-Fi, Ethernet or mobile is named "network-unknown".
        assertEquals("network-unknown", NetUtil.getNetTypeName(context));
        assertTrue(NetUtil.hasNetWork(context));
        // For this transport the one-argument hasNetWork answers true, but passing false makes it
        // answer false.
        assertFalse(NetUtil.hasNetWork(context, false));
        active(ConnectivityManager.TYPE_BLUETOOTH, false);
        // A disconnected transport is named "network-null", the same as having no active network.
        assertEquals("network-null", NetUtil.getNetTypeName(context));
    }
}
