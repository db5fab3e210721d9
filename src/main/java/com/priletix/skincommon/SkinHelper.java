/*
 * Reaches a skin implementation only through reflection. getSkin creates "<pkgName>.Skin" with the
 * application's class loader. Each other accessor finds a public method on that object by exact
 * name and parameter types, then calls it with the context from LauncherSkinApplication.get().
 * getWeatherWidget builds its own widget object from the package name instead. Any failure on the
 * way becomes a null result: a null skin, a missing method, a thrown exception or a wrong return
 * type. Callers must treat null as the skin not supplying that piece.
 */
package com.priletix.skincommon;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class SkinHelper {
    public static View getLiveWallpaper(Object skin) {
        Method method;
        View view = null;
        try {
            // A null skin throws NullPointerException at getClass, and the catch turns that into a
            // null view as well.
            method = skin.getClass().getMethod("getWallpaperView", Context.class);
            view = (method == null) ? null : (View) method.invoke(skin, LauncherSkinApplication.get());
        } catch (Exception ignored) {
        }
        return view;
    }

    public static Object getSkin(String pkgName) {
        Object obj = null;
        try {
            Context context = LauncherSkinApplication.get();
            // The class must be visible to the application's own class loader; for pkgName "a.b"
            // this loads "a.b.Skin".
            Class<?> skinCls = context.getClassLoader().loadClass(pkgName + ".Skin");
            // Needs an accessible no-argument constructor; otherwise the exception is caught and
            // null is returned.
            obj = skinCls.newInstance();
        } catch (Exception ignored) {
        }
        return obj;
    }

    public static View getSearchBar(Object skin) {
        Method method;
        View view = null;
        try {
            method = skin.getClass().getMethod("getGlobalSearchView", Context.class);
            view = (method == null) ? null : (View) method.invoke(skin, LauncherSkinApplication.get());
        } catch (Exception ignored) {

        }
        return view;
    }


    /**
     * Builds "<pkgName>.SkinWidgetDefault" with a (Context, Context) constructor, calls its
     * performCreate(int, int, int, int), then returns the instance itself as the view. The same
     * application context is passed for both arguments.
     */
    public static View getWeatherWidget(String pkgName) {
        View view = null;
        try {
            Context context = LauncherSkinApplication.get();
            Class<?> skinWidgetCls = context.getClassLoader().loadClass(pkgName + ".SkinWidgetDefault");
            Constructor<?> constructor = skinWidgetCls.getConstructor(Context.class, Context.class);
            if (constructor != null) {
                Object skinWidget = constructor.newInstance(context, context);
                Method weatherMethod = skinWidget.getClass().getMethod("performCreate", int.class, int.class, int.class, int.class);
                if (weatherMethod != null) {
                    // performCreate must run before the cast and return; if it throws, view stays null
                    // and the half-built widget is dropped.
                    weatherMethod.invoke(skinWidget, 1, 1, 1, 1);
                    view = (View) skinWidget;
                }
            }
        } catch (Exception ignored) {
        }

        return view;
    }

    public static Drawable getDrawerIcon(Object skin) {
        Drawable drawable = null;
        Method method;
        try {
            // getMethod finds only public methods, inherited ones included, with exactly these
            // parameter types; an overload declared with a Context subclass would not be found.
            method = skin.getClass().getMethod("getAllAppsButtonDrawable", Context.class);
            if (method == null) return null;
            drawable = (Drawable) method.invoke(skin, LauncherSkinApplication.get());
        } catch (Exception ignored) {
        }
        return drawable;
    }

    public static Bitmap getAppIconBitmap(Object skin, ComponentName cn, Bitmap bit) {
        Bitmap bitmap = null;
        Method method;
        try {
            // This overload looks the icon up by ComponentName, the one below by package name; bit
            // is passed to the skin as the third argument, and a null return from the skin comes
            // back as null.
            method = skin.getClass().getMethod("getAppIconBitmapByComponentName", Context.class, ComponentName.class, Bitmap.class);
            if (method == null) return null;
            bitmap = (Bitmap) method.invoke(skin, LauncherSkinApplication.get(), cn, bit);
        } catch (Exception ignored) {
        }
        return bitmap;
    }

    public static Bitmap getAppIconBitmap(Object skin, String pkgName, Bitmap bit) {
        Bitmap bitmap = null;
        Method method;
        try {
            method = skin.getClass().getMethod("getAppIconBitmapByPkgName", Context.class, String.class, Bitmap.class);
            if (method == null) return null;
            bitmap = (Bitmap) method.invoke(skin, LauncherSkinApplication.get(), pkgName, bit);
        } catch (Exception ignored) {
        }
        return bitmap;
    }

    public static Drawable[] getIndicator(Object skin) {
        Drawable[] drawable = null;
        Method method;
        try {
            method = skin.getClass().getMethod("getIndicatorDrawables", Context.class);
            if (method == null) return null;
            // The cast fails for anything but a Drawable[]; the array length is not checked, so
            // callers get whatever count the skin returns, or null.
            drawable = (Drawable[]) method.invoke(skin, LauncherSkinApplication.get());
        } catch (Exception ignored) {
        }
        return drawable;
    }
}
