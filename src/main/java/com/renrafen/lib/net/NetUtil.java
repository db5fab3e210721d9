/*
 * Classifies the device's active connection into one of the NETWORK_* codes, using the
 * connectivity and telephony services, and turns that code into a label or a yes/no answer.
 * getNetType is the single source for the connection answers. getNetTypeName and hasNetWork each
 * call it afresh, so nothing is cached between calls. Mobile connections are further split by
 * getMobileNetWork according to the radio technology. isGpsOpen stands apart and only asks the
 * location service whether the GPS provider is enabled.
 */
package com.renrafen.lib.net;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.RequiresPermission;
import android.telephony.TelephonyManager;

public class NetUtil {

    /**
     * Codes returned by getNetType. NETWORK_NULL means there is no active network. NETWORK_UNKNOWN
     * means the type could not be told, which includes a failed lookup.
     */
    public final static int NETWORK_NULL = -1;
    public final static int NETWORK_ETHERNET = 1;
    public static final int NETWORK_WIFI = 2;
    public final static int NETWORK_2G = 3;
    public final static int NETWORK_3G = 4;
    public final static int NETWORK_4G = 5;
    public final static int NETWORK_UNKNOWN = 6;


    @RequiresPermission(allOf = {Manifest.permission.ACCESS_NETWORK_STATE})
    public static String getNetTypeName(Context context) {
        String name;
        // Ethernet and Wi-Fi both yield "WIFI". The default branch is reached only if getNetType
        // returns a value outside these constants.
        switch (getNetType(context)) {
            case NETWORK_ETHERNET:
                name = "WIFI";
                break;
            case NETWORK_WIFI:
                name = "WIFI";
                break;
            case NETWORK_2G:
                name = "2G";
                break;
            case NETWORK_3G:
                name = "3G";
                break;
            case NETWORK_4G:
                name = "4G";
                break;
            case NETWORK_UNKNOWN:
                name = "network-unknown";
                break;
            case NETWORK_NULL:
                name = "network-null";
                break;
            default:
                name = "network-error";
                break;
        }
        return name;
    }

    @RequiresPermission(allOf = {Manifest.permission.ACCESS_NETWORK_STATE})
    public static boolean hasNetWork(Context context) {
        return hasNetWork(context, true);
    }

    @RequiresPermission(allOf = {Manifest.permission.ACCESS_NETWORK_STATE})
    public static boolean hasNetWork(Context context, boolean ifUnknownHasNetwork) {
        boolean hasNet;
        int netType = getNetType(context);

        if (netType == NETWORK_NULL) {
            hasNet = false;
        } else if (netType == NETWORK_UNKNOWN) {
            hasNet = ifUnknownHasNetwork;
        } else {
            hasNet = true;
        }
        return hasNet;
    }

    @RequiresPermission(allOf = {Manifest.permission.ACCESS_NETWORK_STATE})
    private static int getNetType(Context context) {
        // Stays NETWORK_UNKNOWN when the connectivity service is unavailable or any exception is
        // thrown, including one from getMobileNetWork, because the empty catch swallows it.
        int netType = NETWORK_UNKNOWN;
        try {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            if (manager != null) {
                NetworkInfo activeNetInfo = manager.getActiveNetworkInfo();
                if (activeNetInfo != null) {
                    int type = activeNetInfo.getType();
                    switch (type) {
                        case ConnectivityManager.TYPE_ETHERNET:
                            netType = NETWORK_ETHERNET;
                            break;
                        case ConnectivityManager.TYPE_WIFI:
                            netType = NETWORK_WIFI;
                            break;
                        case ConnectivityManager.TYPE_MOBILE:
                            netType = getMobileNetWork(context);
                            break;
                        default:
                            // For any other transport type, a network that is connected or
                            // connecting counts as unknown rather than absent.
                            netType = activeNetInfo.isConnectedOrConnecting() ? NETWORK_UNKNOWN : NETWORK_NULL;
                            break;
                    }
                } else {
                    // There is no active network at all.
                    netType = NETWORK_NULL;
                }
            }
        } catch (Exception e) {
        }
        return netType;
    }

    public static boolean isGpsOpen(Context context) {
        LocationManager manager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        // 判断GPS模块是否开启
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);

    }


    /**
     * Maps the telephony network type to a generation and is only reached when the active
     * connection is mobile. NETWORK_TYPE_UNKNOWN falls into the 4G group, and any type not listed
     * here is reported as 2G. A null TelephonyManager throws here, and the caller's catch turns
     * that into NETWORK_UNKNOWN.
     */
    private static int getMobileNetWork(Context context) {
        int netType;
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        int networkType = tm.getNetworkType();
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                netType = NETWORK_4G;
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                netType = NETWORK_3G;
                break;
            default:
                netType = NETWORK_2G;
                break;
        }
        return netType;
    }

}
