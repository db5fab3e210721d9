/*
 * Provides the drawables, bitmaps and views of one launcher skin by overriding the hooks of
 * SkinAbs. Most hooks load a fixed resource from this package. The notable work is mapping app
 * type codes to dedicated icon resources and compositing an ordinary app icon onto the skin's
 * background through a mask.
 */
package com.renrafen.launcher.skin.cool.black.golden;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.priletix.skincommon.SkinAbs;

public class Skin extends SkinAbs {
    private static final String TAG = "Skin";
    /**
     * Shared by every icon draw; its transfer mode is set for one draw and then reset so later
     * draws with this paint are unaffected.
     */
    private Paint mPaint = new Paint();

    @Override
    protected Drawable getAllAppsButtonDrawableImp(@NonNull Context c) {
        return c.getResources().getDrawable(R.drawable.ic_button);
    }

    @SuppressWarnings("ResourceType")
    @Override
    protected int getSpecialAppIconDrawableResIdImp(int appType, String pkgName) {
        // Returned unchanged for any app type not listed below, so for example appType 112 yields
        // -1.
        int res = -1;
        switch (appType) {
            case 101:
                res = R.drawable.ic_app_phone;
                break;
            case 102:
                res = R.drawable.ic_app_contacts;
                break;
            case 103:
                res = R.drawable.ic_app_messages;
                break;
            case 104:
                res = R.drawable.ic_app_browser;
                break;
            case 105:
                res = R.drawable.ic_app_setting;
                break;


            case 106:
                res = R.drawable.ic_app_calendar;
                break;
            case 107:
                res = R.drawable.ic_app_calculator;
                break;
            case 108:
                res = R.drawable.ic_app_camera;
                break;
            case 109:
                res = R.drawable.ic_app_clock;
                break;
            case 110:
                res = R.drawable.ic_app_gallery;
                break;
            case 111:
                res = R.drawable.ic_app_email;
                break;


            case 201:
                res = R.drawable.ic_app_themes;
                break;
            case 202:
                res = R.drawable.ic_app_wallpaper;
                break;

            default:
                break;
        }

        // Every listed package falls through to default without setting res, so the result stays
        // -1. pkgName must be non-null here, since switching on a null String throws
        // NullPointerException.
        if (res < 0) {
            // this skin has no dedicated icons for these packages
            switch (pkgName) {
                case "com.google.android.play.games":
                case "com.whatsapp":
                case "com.skype.raider":
                case "com.google.android.apps.photos":
                case "com.android.vending":
                case "com.google.android.talk":
                case "com.twitter.android":
                case "com.android.chrome":
                case "com.google.android.apps.plus":
                case "com.facebook.orca":
                case "com.instagram.android":
                case "com.snapchat.android":
                case "com.facebook.katana":
                case "com.google.android.gm":
                case "org.telegram.messenger":
                case "com.google.android.music":
                case "com.google.android.apps.maps":
                case "com.viber.voip":
                case "com.google.android.youtube":
                case "jp.naver.line.android":
                default:
                    break;
            }
        }

        return res;
    }

    @Override
    protected void onDrawCommonAppIconImp(@NonNull Context c, Canvas canvas, Bitmap iconBitmap, int width, int height) {
        // The inset is computed from width alone but applied on all four sides; for a 100 by 100
        // icon the padding is 16 and the icon is scaled to 68 by 68 at offset (16, 16).
        int padding = (int) (width * 0.16f);

        // 1. draw icon bg
        Drawable iconBg = c.getResources().getDrawable(R.drawable.ic_bg_common_app);
        iconBg.setBounds(0, 0, width, height);
        iconBg.draw(canvas);

        // 2. draw icon mask
        int layerId = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
        Bitmap b;
        {
            Drawable mask = c.getResources().getDrawable(R.drawable.ic_common_app_mask);
            mask.setBounds(0, 0, width, height);
            mask.draw(canvas);

            int iw = width - padding * 2;
            int ih = height - padding * 2;
            b = Bitmap.createScaledBitmap(iconBitmap, iw, ih, true);

            // SRC_IN keeps icon pixels only where the mask has alpha, so the icon takes the mask's
            // shape.
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(b, padding, padding, mPaint);
            mPaint.setXfermode(null);
        }
        canvas.restoreToCount(layerId);

        // 3. release
        b.recycle();
    }

    @Override
    protected void fillIndicatorDrawablesImp(@NonNull Context c, Drawable[] drawables) {
        // The array must hold at least three slots: index 0 gets the selected indicator, 1 the
        // normal one and 2 the add one.
        drawables[0] = c.getResources().getDrawable(R.drawable.ic_indicator_sel);
        drawables[1] = c.getResources().getDrawable(R.drawable.ic_indicator_nor);
        drawables[2] = c.getResources().getDrawable(R.drawable.ic_indicator_add);

    Log.d(TAG,"fillIndicatorDrawablesImp: is running");
    }

    @Override
    protected Drawable getHotseatBgDrawableImp(@NonNull Context c) {
        return null;
    }

    @Override
    protected Bitmap getWallpaperBitmapImp(@NonNull Context c) {
        Drawable bgDrawable = c.getResources().getDrawable(R.drawable.bg_wallpaper);
        // The cast only works if bg_wallpaper is a bitmap resource; any other drawable type would
        // throw ClassCastException.
        BitmapDrawable bd = (BitmapDrawable) bgDrawable;
        return bd.getBitmap();
    }

    @Override
    protected Drawable getFolderExpandBgDrawableImp(@NonNull Context c) {
        return c.getResources().getDrawable(R.drawable.ic_folder_expand);
    }

    @Override
    protected Drawable getFolderIconBgDrawableImp(@NonNull Context c) {
        return c.getResources().getDrawable(R.drawable.ic_folder);
    }

    @Override
    protected float[][] getFolderIconItemPositionImp(@NonNull Context c, Float w) {
        return null;
    }

    @Override
    protected void fillFolderIconAcceptingBgDrawableImp(@NonNull Context c, Drawable[] drawables) {
        // The array needs at least two slots; slot 0 reuses the folder background through the base
        // class's getFolderIconBgDrawable.
        drawables[0] = getFolderIconBgDrawable(c);
        drawables[1] = c.getResources().getDrawable(R.drawable.ic_folder_raw_posi_bg);
    }

    @Override
    protected Drawable getAllAppsVerticalHighLightAbBgDrawableImp(@NonNull Context c) {
        return null;
    }

    @Override
    protected Drawable getBgPreviewDrawableImp(@NonNull Context c) {
        return c.getResources().getDrawable(R.drawable.bg_theme_preview);
    }

    @Override
    @SuppressLint("InflateParams")
    protected View getGlobalSearchViewImp(@NonNull Context c) {
        // Inflated with no parent, so the view starts detached and its root layout parameters are
        // not applied until it is added to a parent.
        return LayoutInflater.from(c).inflate(R.layout.global_search_view, null);
    }

    @Override
    protected Typeface getIconTextTypefaceImp(@NonNull Context c) {
        return null;
    }

    @Override
    public float[] getIconContentParams(Context context, Integer widthPx, Integer heightPx) {
        // Only index 0 is set, to 0.63; indexes 1 and 2 keep Java's default of 0.0.
        float[] params = new float[3];
        params[0] = 0.63f;
        Log.i("DemoSkin", "getIconContentParams: ");
        return params;
    }

    @Override
    public Bitmap getIconContentBg(Context context, Integer widthPx, Integer heightPx) {
        Log.i("DemoSkin", "getIconContentBg: ");
        // widthPx and heightPx are unboxed here, so they must be non-null and greater than zero
        // for createBitmap to succeed. With a null context the new, fully transparent bitmap is
        // returned as is.
        Bitmap iconContentBitmap = Bitmap.createBitmap(widthPx, heightPx, Bitmap.Config.ARGB_8888);
        if (context != null) {
            Canvas canvas = new Canvas(iconContentBitmap);

            // The same background drawn behind ordinary app icons, stretched to fill the whole
            // bitmap.
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_bg_common_app);
            drawable.setBounds(0, 0, widthPx, heightPx);
            drawable.draw(canvas);
        }

        return iconContentBitmap;
    }
}
