/*
 * Static helpers shared by the skin code: dp-to-pixel conversion, a check whether a package is
 * installed and enabled, opening a store listing with a referrer string, and mapping a component
 * or package to a numeric app-type code. readTypeFromComponent checks class names before package
 * names, and within each phase the first matching list wins.
 */
package com.priletix.skincommon;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Toast;

public class Utilities {
    public static int pxFromDp(float size, DisplayMetrics metrics) {
        // Rounds to the nearest pixel; at density 1.5, 12 dp gives 18 px and 40 dp gives 60 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                size, metrics));
    }

    private static boolean isAppEnabled(PackageManager pm, String packageName,
                                        int flags) {
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, flags);
            // A package that is installed but disabled gives false, as does one that is not found.
            return info != null && info.enabled;
        } catch (PackageManager.NameNotFoundException ignored) {
            return false;
        }
    }

    public static boolean isAppEnabled(Context context, String packageName) {
        // StoreActivity uses this to hide store items already on the device; disabled ones stay
        // listed.
        return isAppEnabled(context.getPackageManager(), packageName, 65536);
    }

    public static void downloadAppByPackageName(Context context, String pkgName,
                                                String campaign) {
        // The caller's own package name fills the content slot; medium and term are null and so
        // become empty.
        downloadApp(context, pkgName, "LAUNCHER_SKIN",
                campaign, null, null, context.getPackageName());
    }

    private static void downloadApp(final Context context,
                                   final String appId, final String source,
                                   final String campaign, final String medium,
                                   final String term, final String content) {
        // Percent-encodes '=' and '&' and joins the later parts with "<>"; for campaign
        // "skin_store" and package "p" it yields
        // "&referrer=utm_source%3DLAUNCHER_SKIN%26utm_campaign%3Dskin_store<><><>p".
        final String referrerParams = "&referrer=utm_source%3D" +
                (source == null ? "" : source) + "%26utm_campaign%3D" +
                (campaign == null ? "" : campaign) +
                "<>" + (medium == null ? "" : medium) +
                "<>" + (term == null ? "" : term) +
                "<>" + (content == null ? "" : content);
        try {

            Uri uri = Uri.parse("market://details?id=" + appId + referrerParams);
            Log.d("Utils", "------uri---- " + "market://details?id=" + appId + referrerParams);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // FLAG_ACTIVITY_NEW_TASK lets the launch work from a non-Activity Context as well.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // Reached when the market: URI cannot be started, for example when no app handles it;
            // the same id and referrer are then opened as a web URL.
            try {
                String googlePlayUrl = "https://play.google.com/store/apps/details?id="
                        + appId + referrerParams;
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(googlePlayUrl));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e2) {
                // Both launches failed; the user only sees a short toast.
                Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static int readTypeFromComponent(ComponentName componentName, String packageName) {
        String pkgName = null, className = null;
        // With a component, its class and package are used and the packageName argument is
        // ignored; without one, className stays null and only the package phase runs.
        if (componentName != null) {
            className = componentName.getClassName();
            pkgName = componentName.getPackageName();
        } else {
            pkgName = packageName;
        }

        if (className != null) {
            // Suffix matches are tried first and return codes in the 200s; every later class check
            // needs an exact class name.
            if (className.endsWith("LauncherStoreActivity")) {
                return 201;
            }
            if (className.endsWith("amber.launcher.WallpaperPickerActivity")) {
                return 202;
            }
            if (className.endsWith("com.renrafen.launcher.flashlight.activity.FlashlightActivity")) {
                return 205;
            }
            if (className.endsWith("com.renrafen.launcher.weather.activity.WeatherActivity")) {
                return 203;
            }
            if (className.endsWith("com.renrafen.launcher.news.NewsActivity")) {
                return 204;
            }


            //Dial
            for (String clazz : AppType.classesDial) {
                // Codes 101 to 111 follow the category order in these comments, and the package
                // phase uses the same numbers, so a component matches by exact class or, failing
                // that, by package.
                if (clazz.equals(className)) {
                    return 101;
                }
            }
            //Contact
            for (String clazz : AppType.classesContact) {
                if (clazz.equals(className)) {
                    return 102;
                }
            }
            //Mms
            for (String clazz : AppType.classesMms) {
                if (clazz.equals(className)) {
                    return 103;
                }
            }

            //Browser
            for (String clazz : AppType.classesBrowser) {
                if (clazz.equals(className)) {
                    return 104;

                }
            }
            //SysSetting
            for (String clazz : AppType.classesSysSetting) {
                if (clazz.equals(className)) {
                    return 105;
                }
            }
            //Calender
            for (String clazz : AppType.classesCalender) {
                if (clazz.equals(className)) {
                    return 106;
                }
            }
            //Calculator
            for (String clazz : AppType.classesCalculator) {
                if (clazz.equals(className)) {
                    return 107;
                }
            }
            //Camera
            for (String clazz : AppType.classesCamera) {
                if (clazz.equals(className)) {
                    return 108;
                }
            }
            //DeskClock
            for (String clazz : AppType.classesDeskClock) {
                if (clazz.equals(className)) {
                    return 109;
                }
            }
            //Gallery
            for (String clazz : AppType.classesGallery) {
                if (clazz.equals(className)) {
                    return 110;
                }
            }
            //Email
            for (String clazz : AppType.classesEmail) {
                if (clazz.equals(className)) {
                    return 111;
                }
            }
        }

        //Dial
        for (String pkg : AppType.pkgsDial) {
            // Reached when no class check matched, including for a component whose class is not
            // listed; a package found only in pkgsCamera, for example, returns 108.
            if (pkg.equals(pkgName)) {
                return 101;
            }
        }
        //Contact
        for (String pkg : AppType.pkgsContact) {
            if (pkg.equals(pkgName)) {
                return 102;
            }
        }
        for (String pkg : AppType.pkgsMms) {
            if (pkg.equals(pkgName)) {
                return 103;
            }
        }
        for (String pkg : AppType.pkgsBrowser) {
            if (pkg.equals(pkgName)) {
                return 104;
            }
        }
        for (String pkg : AppType.pkgsSysSetting) {
            if (pkg.equals(pkgName)) {
                return 105;
            }
        }
        for (String pkg : AppType.pkgsCalender) {
            if (pkg.equals(pkgName)) {
                return 106;
            }
        }
        for (String pkg : AppType.pkgsCalculator) {
            if (pkg.equals(pkgName)) {
                return 107;
            }
        }
        for (String pkg : AppType.pkgsCamera) {
            if (pkg.equals(pkgName)) {
                return 108;
            }
        }
        for (String pkg : AppType.pkgsDeskClock) {
            if (pkg.equals(pkgName)) {
                return 109;
            }
        }
        for (String pkg : AppType.pkgsGallery) {
            if (pkg.equals(pkgName)) {
                return 110;
            }
        }
        for (String pkg : AppType.pkgsEmail) {
            if (pkg.equals(pkgName)) {
                return 111;
            }
        }


        // -1 means no suffix, class or package matched.
        return -1;
    }


}
