/*
 * Derives one persistent device identifier and also keeps the raw source values it can be built
 * from, both in static volatile fields and in an AppPreferences store. Every getter goes through
 * init, which takes a class lock and then takes one of two paths. It either restores the saved id
 * and refills any source value missing from storage, or, on first run, collects an advertising id,
 * Android id, telephony id, a concatenation of Build fields, a MAC address and a timestamp-based
 * value. In the second case it picks the first non-empty source in that order. buildDeviceID
 * hashes the chosen source with MD5 and wraps it with a prefix and a source marker, and the result
 * is saved so later launches return the same id.
 */
package com.renrafen.lib.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresPermission;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.security.MessageDigest;

import net.grandcentrix.tray.AppPreferences;

public class DeviceId {
    /**
     * Empty or null means init has not finished, and every getter relies on that emptiness to
     * trigger init. The field is volatile so the unlocked first check in init sees writes made
     * under the lock.
     */
    private static volatile String DEVICE_ID = null;
    private static volatile String DEVICE_ANDROIDID = null;
    /**
     * Raw source values, each filled either from preferences or by its collector; a source that
     * yields nothing stays null or empty.
     */
    private static volatile String DEVICE_ADID = null;
    private static volatile String DEVICE_TELEPHONYID = null;
    private static volatile String DEVICE_COMPOUNDID = null;
    private static volatile String DEVICE_MACID = null;
    private static volatile String DEVICE_SELFID = null;

    /**
     * Source markers appended by buildDeviceID. Their order matches the fallback order in
     * initDevice, so the marker tells which source produced a given id.
     */
    private static final String DEVICE_WAY_ADVERTISINGID = "0";
    private static final String DEVICE_WAY_ANDROID = "1";
    private static final String DEVICE_WAY_TELEPHONY = "2";
    private static final String DEVICE_WAY_COMPOUND = "3";
    private static final String DEVICE_WAY_MAC = "4";
    private static final String DEVICE_WAY_SELF = "5";
    /**
     * Prefix put in front of the hash in every id built here.
     */
    private static final String DEVICE_START = "Z";

    /**
     * Preference keys; the stored values survive restarts and are what initDevice reads back
     * before collecting anything.
     */
    private static final String KEY_DEVICE_ID = "device_id";

    private static final String KEY_DEVICE_ADID = "device_id_adId";

    private static final String KEY_DEVICE_ANDROIDID= "device_id_androidId";

    private static final String KEY_DEVICE_TELEPHONYID = "device_id_telephonyId";

    private static final String KEY_DEVICE_COMPOUNDID = "device_id_compoundId";

    private static final String KEY_DEVICE_MACID = "device_id_macId";

    private static final String KEY_DEVICE_SELFID = "device_id_selfId";

    public static final String getDeviceId(Context context) {
        if (TextUtils.isEmpty(DEVICE_ID)) {
            return init(context);
        } else {
            return DEVICE_ID;
        }
    }

    /**
     * If the value is empty this runs init, but init returns at once when the id is already set.
     * So a source that was unavailable, or an advertising id still being fetched, comes back empty
     * or null rather than being collected again.
     */
    public  static final String getDeviceAdID(Context context) {
        if (!TextUtils.isEmpty(DEVICE_ADID)) {
            return DEVICE_ADID;
        } else {
            init(context);
            return DEVICE_ADID;
        }
    }

    public static final String getDeviceAndroidID(Context context) {
        if (!TextUtils.isEmpty(DEVICE_ANDROIDID)) {
            return DEVICE_ANDROIDID;
        } else {
            init(context);
            return DEVICE_ANDROIDID;
        }
    }

    public static final String getDeviceTelephonyID(Context context) {
        if (!TextUtils.isEmpty(DEVICE_TELEPHONYID)) {
            return DEVICE_TELEPHONYID;
        } else {
            init(context);
            return DEVICE_TELEPHONYID;
        }
    }

    public static final  String getDeviceCompoundID(Context context) {
        if (!TextUtils.isEmpty(DEVICE_COMPOUNDID)) {
            return DEVICE_COMPOUNDID;
        } else {
            init(context);
            return DEVICE_COMPOUNDID;
        }
    }

    @RequiresPermission(allOf = {Manifest.permission.ACCESS_WIFI_STATE})
    public static final  String getDeviceMacID(Context context) {
        if (!TextUtils.isEmpty(DEVICE_MACID)) {
            return DEVICE_MACID;
        } else {
            init(context);
            return DEVICE_MACID;
        }
    }

    public static final String getDeviceSelfID(Context context) {
        if (!TextUtils.isEmpty(DEVICE_SELFID)) {
            return DEVICE_SELFID;
        } else {
            init(context);
            return DEVICE_SELFID;
        }
    }
    
    /**
     * Double-checked locking: the outer check skips the lock once the id exists, and the inner
     * check stops a thread that waited on the lock from collecting a second time.
     */
    public static String init(Context context) {
        if (TextUtils.isEmpty(DEVICE_ID)) {
            synchronized (DeviceId.class) {
                if (TextUtils.isEmpty(DEVICE_ID)) {
                    // The preferences handle is created only inside the lock and only for this one
                    // initialization.
                    AppPreferences appPreferences = new AppPreferences(context);
                    initDevice(context, appPreferences);
                }
            }
        }
        return DEVICE_ID ;
    }

    /**
     * With a saved id, reuse it and refill only the source values missing from storage; without
     * one, collect every source and build a new id.
     */
    private static final void initDevice(Context context, AppPreferences appPreferences) {
        String oldId = appPreferences.getString(KEY_DEVICE_ID, "");
        if (!TextUtils.isEmpty(oldId)) {
            // Each saved value is read first, so a collector runs only for a source never stored.
            // An example is a telephony id that stayed empty because READ_PHONE_STATE was not
            // granted on an earlier launch.
            DEVICE_ADID = appPreferences.getString(KEY_DEVICE_ADID, "");
            if (TextUtils.isEmpty(DEVICE_ADID)) {
                setDeviceInfoAdvertisingId(context,appPreferences);
            }
            DEVICE_ANDROIDID = appPreferences.getString(KEY_DEVICE_ANDROIDID, "");
            if (TextUtils.isEmpty(DEVICE_ANDROIDID)) {
                setDeviceInfoAndroid(context,appPreferences);
            }
            DEVICE_TELEPHONYID = appPreferences.getString(KEY_DEVICE_TELEPHONYID, "");
            if (TextUtils.isEmpty(DEVICE_TELEPHONYID)) {
                setDeviceInfoTelephony(context,appPreferences);
            }
            DEVICE_COMPOUNDID = appPreferences.getString(KEY_DEVICE_COMPOUNDID, "");
            if (TextUtils.isEmpty(DEVICE_COMPOUNDID)) {
                setDeviceInfoCompoundId(context,appPreferences);
            }
            DEVICE_MACID = appPreferences.getString(KEY_DEVICE_MACID, "");
            if (TextUtils.isEmpty(DEVICE_MACID)) {
                setDeviceInfoMAC(context,appPreferences);
            }
            DEVICE_SELFID = appPreferences.getString(KEY_DEVICE_SELFID, "");
            if (TextUtils.isEmpty(DEVICE_SELFID)) {
                // A refill here creates a new timestamp-based value, but the saved id assigned
                // below stays unchanged, so refills never alter the device id.
                setDeviceInfoSelf(context,appPreferences);
            }
            // Published last, so a getter that sees the id without the lock also sees the sub-ids.
            DEVICE_ID = oldId;
            return;
        } else {
            // All six collectors run before any choice is made. The advertising one only starts
            // its thread, so DEVICE_ADID may still be empty when checked below, and the Android id
            // is then used instead.
            setDeviceInfoAdvertisingId(context,appPreferences);
            setDeviceInfoAndroid(context, appPreferences);
            setDeviceInfoTelephony(context, appPreferences);
            setDeviceInfoCompoundId(context,appPreferences);
            setDeviceInfoMAC(context,appPreferences);
            setDeviceInfoSelf(context,appPreferences);

            // oldId is empty on this path, so the chain starts from nothing, and each later step
            // runs only while no earlier source produced an id.
            String deviceId = oldId;
            if (TextUtils.isEmpty(deviceId)) {
                if (!TextUtils.isEmpty(DEVICE_ADID)) {
                    deviceId =  buildDeviceID(DEVICE_ADID, DEVICE_WAY_ADVERTISINGID);
                }
            }
            if (TextUtils.isEmpty(deviceId)) {
                if (!TextUtils.isEmpty(DEVICE_ANDROIDID)) {
                    deviceId = buildDeviceID(DEVICE_ANDROIDID, DEVICE_WAY_ANDROID);
                }
            }
            if (TextUtils.isEmpty(deviceId)) {
                if (!TextUtils.isEmpty(DEVICE_TELEPHONYID)) {
                    deviceId = buildDeviceID(DEVICE_TELEPHONYID, DEVICE_WAY_TELEPHONY);
                }
            }
            if (TextUtils.isEmpty(deviceId)) {
                if (!TextUtils.isEmpty(DEVICE_COMPOUNDID)) {
                    deviceId = buildDeviceID(DEVICE_COMPOUNDID, DEVICE_WAY_COMPOUND);
                }
            }


            if (TextUtils.isEmpty(deviceId)) {
                if (!TextUtils.isEmpty(DEVICE_MACID)) {
                    deviceId = buildDeviceID(DEVICE_MACID, DEVICE_WAY_MAC);
                }
            }

            // The self value is always non-empty, and buildDeviceID always begins with the prefix,
            // so after this step deviceId is never empty.
            if (TextUtils.isEmpty(deviceId)) {
                if (!TextUtils.isEmpty(DEVICE_SELFID)) {
                    deviceId = buildDeviceID(DEVICE_SELFID, DEVICE_WAY_SELF);
                }
            }

            // Saved before being published so the next launch takes the restore path with the same
            // id.
            if (appPreferences != null) {
                appPreferences.put(KEY_DEVICE_ID, deviceId);
            }
            DEVICE_ID = deviceId;
            return;
        }
    }


    @Deprecated
    private  static void setDeviceInfoAdvertisingId(final Context context, final AppPreferences appPreferences) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
                    // An empty result is not stored, so the restore path tries again on the next
                    // launch.
                    if (adInfo != null && !TextUtils.isEmpty(adInfo.getId())) {
                        if (appPreferences != null) {
                            appPreferences.put(KEY_DEVICE_ADID, adInfo.getId());
                        }
                        DEVICE_ADID = adInfo.getId();
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private  static void setDeviceInfoAndroid(Context context, AppPreferences appPreferences) {
        try {
            String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (!TextUtils.isEmpty(android_id)) {
                if (appPreferences != null) {
                    appPreferences.put(KEY_DEVICE_ANDROIDID, android_id);
                }
                DEVICE_ANDROIDID = android_id;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void setDeviceInfoTelephony(Context context, AppPreferences appPreferences) {
        try {
            // The telephony id is read only when READ_PHONE_STATE is granted; any exception from
            // the lookup is printed and the value is left empty.
            if (checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String deviceId = tm.getDeviceId();
                if (!TextUtils.isEmpty(deviceId)) {
                    if (appPreferences != null) {
                        appPreferences.put(KEY_DEVICE_TELEPHONYID, deviceId);
                    }
                    DEVICE_TELEPHONYID = deviceId;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On API 23 and above, checkSelfPermission is called through reflection, and any reflection
     * failure counts as not granted. Below that, the package manager's install-time grant decides.
     */
    private static boolean checkPermission(Context context, String permission) {
        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Class<?> clazz = Class.forName("android.content.Context");
                Method method = clazz.getMethod("checkSelfPermission", String.class);
                int grantResult = (Integer) method.invoke(context, permission);
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    result = true;
                } else {
                    result = false;
                }
            } catch (Exception e) {
                result = false;
            }
        } else {
            PackageManager pm = context.getPackageManager();
            if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                result = true;
            }
        }
        return result;
    }

    private static void setDeviceInfoCompoundId(Context context, AppPreferences appPreferences) {
        try {
            // Build properties are joined with no separators. Because SDK_INT is appended as
            // digits, the string is never empty, so the check below always passes.
            String compoundId = Build.BRAND
                    + Build.BOARD
                    + Build.DEVICE
                    + Build.DISPLAY
                    + Build.MANUFACTURER
                    + Build.HARDWARE
                    + Build.MODEL
                    + Build.ID
                    + Build.PRODUCT
                    + Build.ID
                    + Build.VERSION.INCREMENTAL
                    + Build.VERSION.RELEASE
                    + Build.VERSION.SDK_INT
                    + Build.SERIAL
                    + Build.FINGERPRINT;
            if (!TextUtils.isEmpty(compoundId)) {
                if (appPreferences != null) {
                    appPreferences.put(KEY_DEVICE_COMPOUNDID, compoundId);
                }
                DEVICE_COMPOUNDID = compoundId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 从 /sys/class/net 读取网卡 MAC 地址（优先 wlan0，其次 eth0）
     */
    private static void setDeviceInfoMAC(Context context, AppPreferences appPreferences) {

        // Only the first line of the first file that opens is kept. If neither file exists,
        // macSerial stays null and nothing is stored.
        String macSerial = null;
        FileReader fstream = null;
        try {
            fstream = new FileReader("/sys/class/net/wlan0/address");
        } catch (FileNotFoundException e) {
            try {
                fstream = new FileReader("/sys/class/net/eth0/address");
            } catch (FileNotFoundException emac) {
                fstream = null;
            }
        }

        if (fstream != null) {
            BufferedReader in = null;
            try {
                in = new BufferedReader(fstream, 1024);
                macSerial = in.readLine();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {

                if (fstream != null) {
                    try {
                        fstream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (!TextUtils.isEmpty(macSerial)) {
            if (appPreferences != null) {
                appPreferences.put(KEY_DEVICE_MACID, macSerial);
            }
            DEVICE_MACID = macSerial;
        }

    }

    private static void setDeviceInfoSelf(Context context, AppPreferences appPreferences) {
        // Combines the package name with wall-clock milliseconds and nanoTime, giving a new value
        // on every call. With a null context the package part is empty, yet the value stays
        // non-empty.
        String deviceInfo = (context == null ? "" : context.getPackageName()) + System.currentTimeMillis() + System.nanoTime();
        if (appPreferences != null) {
            appPreferences.put(KEY_DEVICE_SELFID, deviceInfo);
        }
        DEVICE_SELFID = deviceInfo;
    }

    /**
     * Example: source "abc" with way "1" gives "Z", then the 32 hex digits of MD5("abc"), then
     * "11", which is the way's length 1 followed by the way. An empty way falls back to "0" with
     * no length prefix.
     */
    private static String buildDeviceID(String deviceInfo, String end) {
        if (TextUtils.isEmpty(deviceInfo)) {
            return "";
        }
        String md5  = MD5(deviceInfo);
        if (TextUtils.isEmpty(end)) {
            end = DEVICE_WAY_ADVERTISINGID;
        } else {
            end = end.length() + end;
        }
        return DEVICE_START + md5 + end;
    }

    /**
     * Returns 32 uppercase hex characters for the 16-byte digest, or null if hashing throws. The
     * input bytes use the platform default charset.
     */
    private static String MD5(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'A', 'B', 'C', 'D', 'E', 'F' };
        String s = null;
        try {
            byte[] strTemp = string.getBytes();
            // 使用MD5创建MessageDigest对象
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            byte[] md = mdTemp.digest();
            char str[] = new char[md.length * 2];
            int k = 0;
            for (int i = 0; i < md.length; i++) {
                byte byte0 = md[i];
                // >>> promotes the signed byte to int, so the 0xf mask keeps only the high nibble.
                // For example, byte 0xA3 (-93) yields 'A' and then '3'.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            s = new String(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }
}
