/*
 * Declares the content a skin hands to a launcher: icons, backgrounds, indicators, folder and
 * preview drawables, fonts, layout numbers and the skin's own identity. Every method takes a skin
 * context as its first argument. Because the launcher calls these methods by name, renaming one
 * breaks that call.
 */
package com.priletix.skincommon;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * What a skin gives a launcher; the launcher calls these public methods by name (see SkinHelper).
 */
public interface ISkin {
    Drawable getAllAppsButtonDrawable(Context skinContext);

    Bitmap getAppIconBitmapByPkgName(Context skinContext, String pkgName, Bitmap oriBitmap);

    Bitmap getAppIconBitmapByComponentName(Context skinContext, ComponentName compoName, Bitmap oriBitmap);

    Drawable[] getIndicatorDrawables(Context skinContext);

    Drawable getHotseatBgDrawable(Context skinContext);

    Bitmap getWallpaperBitmap(Context skinContext);

    View getWallpaperView(Context skinContext);

    Drawable getFolderExpandBgDrawable(Context skinContext);

    Drawable getFolderIconBgDrawable(Context skinContext);

    /**
     * Receives the available height as a boxed Float and returns a two-dimensional array of
     * positions for the items in a folder icon.
     */
    float[][] getFolderIconItemPosition(Context skinContext, Float availableHeight);

    Drawable[] getFolderIconAcceptingBgDrawable(Context skinContext);

    Drawable[] getFolderIndicatorDrawables(Context skinContext);

    Drawable[] getDrawerIndicatorDrawables(Context skinContext);

    /**
     * Takes the cell width and height in pixels as boxed Integer values and returns a float array
     * of icon content parameters.
     */
    float[] getIconContentParams(Context skinContext, Integer cellWidthPx, Integer cellHeightPx);

    Bitmap getIconContentBg(Context skinContext, Integer cellWidthPx, Integer cellHeightPx);

    Drawable getAllAppsVerticalHighLightAbBgDrawable(Context skinContext);

    Drawable getBgPreviewDrawable(Context skinContext);

    View getGlobalSearchView(Context skinContext);

    Drawable[][] getAllPreviewsDrawable(Context skinContext);

    Typeface getIconTextTypeface(Context skinContext);

    float[][] getIconAndTestSizeScale(Context skinContext);

    /**
     * The three extra-matrix methods share the same type string argument and each answer for that
     * type.
     */
    boolean isSupportExtraMatrix(Context skinContext, String type);

    Drawable getExplainDrawableExtraMatrix(Context skinContext, String type);

    String getUniqueIndicationExtraMatrix(Context skinContext, String type);

    /**
     * Identity of the skin: its package name and the name shown for it.
     */
    String getPkgName(Context skinContext);

    String getShowName(Context skinContext);

    /**
     * Returns offsets for the red dot from the drawn height and width, with the radius given
     * separately as a fraction.
     */
    float[] getRedDotOffset(Context skinContext, Integer drawedHeight, Integer drawedWidth);

    float getRedDotRadiusFraction(Context skinContext);
}
