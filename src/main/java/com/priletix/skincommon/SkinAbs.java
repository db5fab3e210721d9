package com.priletix.skincommon;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * Abstract class of ISkin interface.
 */
public abstract class SkinAbs implements ISkin {
    public static final String SKIN_KEYBOARD = "keyboard";

    @Override
    public final Drawable getAllAppsButtonDrawable(Context skinContext) {
        return skinContext == null ? null : getAllAppsButtonDrawableImp(skinContext);
    }

    /**
     * Builds a new ARGB_8888 bitmap the size of the original; returns null when there is no
     * context or the source bitmap is missing or recycled.
     */
    private Bitmap getAppIconBitmap(Context skinContext, ComponentName compoName, String pkgName, Bitmap oriBitmap) {
        if (skinContext == null || oriBitmap == null || oriBitmap.isRecycled()) {
            return null;
        }

        // A component's package name takes priority over the passed package name.
        if (compoName != null)
            pkgName = compoName.getPackageName();

        int width = oriBitmap.getWidth();
        int height = oriBitmap.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        int type = Utilities.readTypeFromComponent(compoName, pkgName);
        final int specialIconDrawableResId = getSpecialAppIconDrawableResIdImp(type, pkgName);

        // A positive resource id means the skin supplies a whole replacement icon; otherwise the
        // subclass draws on top of the original bitmap.
        if (specialIconDrawableResId > 0) { // special icon
            Drawable dr = skinContext.getResources().getDrawable(specialIconDrawableResId);
            dr.setBounds(0, 0, width, height);
            dr.draw(canvas);
        } else { // common icon
            onDrawCommonAppIconImp(skinContext, canvas, oriBitmap, width, height);
        }
        // onDrawOver runs after either branch, so overlays apply to both special and common icons.
        onDrawOver(skinContext, canvas, width, height);

        // Detaching the bitmap keeps the canvas from holding the result after it is returned.
        canvas.setBitmap(null);
        return result;
    }

    protected void onDrawOver(Context skinContext, Canvas canvas, int width, int height){}

    @Override
    public final Bitmap getAppIconBitmapByPkgName(Context skinContext, String pkgName, Bitmap oriBitmap) {
        return getAppIconBitmap(skinContext, null, pkgName, oriBitmap);
    }

    @Override
    public final Bitmap getAppIconBitmapByComponentName(Context skinContext, ComponentName compoName, Bitmap oriBitmap) {
        return getAppIconBitmap(skinContext, compoName, null, oriBitmap);
    }

    @Override
    public final Drawable[] getIndicatorDrawables(Context skinContext) {
        final Drawable[] result;
        if (skinContext == null) {
            result = null;
        } else {
            // Exactly 3 slots are handed to the subclass to fill; unfilled slots stay null.
            result = new Drawable[3];
            fillIndicatorDrawablesImp(skinContext, result);
        }
        return result;
    }

    @Override
    public final Drawable getHotseatBgDrawable(Context skinContext) {
        return skinContext == null ? null : getHotseatBgDrawableImp(skinContext);
    }

    @Override
    public final Bitmap getWallpaperBitmap(Context skinContext) {
        return skinContext == null ? null : getWallpaperBitmapImp(skinContext);
    }

    @Override
    public final View getWallpaperView(Context skinContext) {
        return skinContext == null ? null : getWallpaperViewImp(skinContext);
    }

    protected View getWallpaperViewImp(@NonNull Context skinContext) {
        return null;
    }

    @Override
    public final Drawable getFolderExpandBgDrawable(Context skinContext) {
        return skinContext == null ? null : getFolderExpandBgDrawableImp(skinContext);
    }

    @Override
    public final Drawable getFolderIconBgDrawable(Context skinContext) {
        return skinContext == null ? null : getFolderIconBgDrawableImp(skinContext);
    }

    @Override
    public final float[][] getFolderIconItemPosition(Context skinContext, Float availableHeight) {
        return getFolderIconItemPositionImp(skinContext, availableHeight);
    }

    @Override
    public final Drawable[] getFolderIconAcceptingBgDrawable(Context skinContext) {
        final Drawable[] result;
        if (skinContext == null) {
            result = null;
        } else {
            // Exactly 2 slots are handed to the subclass to fill; unfilled slots stay null.
            result = new Drawable[2];
            fillFolderIconAcceptingBgDrawableImp(skinContext, result);
        }
        return result;
    }

    @Override
    public Drawable[] getFolderIndicatorDrawables(Context skinContext) {
        return getFolderIndicatorDrawablesImpl(skinContext);
    }

    /**
     * @param skinContext skin package context
     * @return folder indicator drawables, null by default.
     */
    protected Drawable[] getFolderIndicatorDrawablesImpl(Context skinContext) {
        return null;
    }

    @Override
    public Drawable[] getDrawerIndicatorDrawables(Context skinContext) {
        return getDrawerIndicatorDrawablesImpl(skinContext);
    }

    /**
     * @param skinContext skin package context
     * @return drawer indicator drawables, null by default.
     */
    protected Drawable[] getDrawerIndicatorDrawablesImpl(Context skinContext) {
        return null;
    }

    @Override
    public float[] getIconContentParams(Context skinContext, Integer cellWidthPx, Integer cellHeightPx) {
        return getIconContentParamsImpl(skinContext, cellWidthPx, cellHeightPx);
    }

    /**
     * Get customize icon bg layout params.
     *
     * @param skinContext   skin package context
     * @param cellWidthPx   view's width
     * @param cellHeightPx  view's height
     * @return icon content param
     */
    protected float[] getIconContentParamsImpl(Context skinContext, Integer cellWidthPx, Integer cellHeightPx) {
        return null;
    }

    @Override
    public Bitmap getIconContentBg(Context skinContext, Integer cellWidthPx, Integer cellHeightPx) {
        return getIconContentBgImpl(skinContext, cellWidthPx, cellHeightPx);
    }

    /**
     * @param skinContext skin package context
     * @param width width of bg
     * @param height height of bg
     * @return icon bg, null by default.
     */
    protected Bitmap getIconContentBgImpl(Context skinContext, Integer width, Integer height) {
        return null;
    }

    @Override
    public final Drawable getAllAppsVerticalHighLightAbBgDrawable(Context skinContext) {
        return skinContext == null ? null : getAllAppsVerticalHighLightAbBgDrawableImp(skinContext);
    }

    @Override
    public final Drawable getBgPreviewDrawable(Context skinContext) {
        return skinContext == null ? null : getBgPreviewDrawableImp(skinContext);
    }

    @Override
    public final View getGlobalSearchView(Context skinContext) {
        return skinContext == null ? null : getGlobalSearchViewImp(skinContext);
    }

    @Override
    public final Drawable[][] getAllPreviewsDrawable(Context skinContext) {
        return getAllPreviewsDrawableImpl(skinContext);
    }

    /**
     * The default needs a non-null context and drawables named preview_1 to preview_3 in the skin
     * package; five groups are returned, with the second holding those three and the fourth the
     * background preview.
     */
    protected Drawable[][] getAllPreviewsDrawableImpl(Context skinContext) {
        Resources resources = skinContext.getResources();
        String pkgName = skinContext.getPackageName();
        return new Drawable[][] {
                new Drawable[]{},
                new Drawable[]{
                        resources.getDrawable(resources.getIdentifier("preview_1", "drawable", pkgName)),
                        resources.getDrawable(resources.getIdentifier("preview_2", "drawable", pkgName)),
                        resources.getDrawable(resources.getIdentifier("preview_3", "drawable", pkgName))},
                new Drawable[]{},
                new Drawable[]{getBgPreviewDrawable(skinContext)},
                new Drawable[]{null}
        };
    }

    @Override
    public final Typeface getIconTextTypeface(Context skinContext) {
        return getIconTextTypefaceImp(skinContext);
    }

    @Override
    public final float[][] getIconAndTestSizeScale(Context skinContext) {
        return getIconAndTestSizeScaleImpl(skinContext);
    }

    /**
     * @param skinContext skin package context
     * @return icon and text size scales, null by default.
     */
    protected float[][] getIconAndTestSizeScaleImpl(Context skinContext) {
        return null;
    }

    @Override
    public final boolean isSupportExtraMatrix(Context skinContext, String type) {
        return isSupportExtraMatrixImpl(skinContext, type);
    }

    protected boolean isSupportExtraMatrixImpl(@NonNull Context skinContext, String type) {
        return false;
    }

    @Override
    public final Drawable getExplainDrawableExtraMatrix(Context skinContext, String type) {
        return getExplainDrawableExtraMatrixImpl(skinContext, type);
    }

    protected Drawable getExplainDrawableExtraMatrixImpl(@NonNull Context skinContext, String type) {
        return null;
    }

    @Override
    public final String getUniqueIndicationExtraMatrix(Context skinContext, String type) {
        return getUniqueIndicationExtraMatrixImpl(skinContext, type);
    }

    protected String getUniqueIndicationExtraMatrixImpl(@NonNull Context skinContext, String type) {
        return null;
    }

    @Override
    public String getPkgName(Context skinContext) {
        return skinContext == null ? null : skinContext.getPackageName();
    }

    @Override
    public String getShowName(Context skinContext) {
        return getShowNameImpl(skinContext);
    }

    public String getShowNameImpl(Context skinContext){
        return null;
    }

    /**
     * The argument order is height then width, and the same order is passed to the Impl.
     */
    @Override
    public final float[] getRedDotOffset(Context skinContext, Integer drawedHeight, Integer drawedWidth) {
        return getRedDotOffsetImpl(skinContext, drawedHeight, drawedWidth);
    }

    /**
     * Get red dot offset.
     * @param skinContext skin package context
     * @param height drawn height
     * @param width drawn width
     * @return red dot offset, null by default.
     */
    public float[] getRedDotOffsetImpl(Context skinContext, int height, int width){
        return null;
    }

    @Override
    public final float getRedDotRadiusFraction(Context skinContext) {
        return getRedDotRadiusFractionImpl(skinContext);
    }

    /**
     *
     * @param skinContext skin package context
     * @return fraction used to resolve the red dot radius.
     */
    protected float getRedDotRadiusFractionImpl(Context skinContext){
        // Default fraction returned when a skin does not override it.
        return 6.6F;
    }

    /**
     * Draw a common app icon on the canvas.
     *
     * @param skinContext skin package context
     * @param canvas canvas to draw
     * @param oriBitmap the original bitmap
     * @param bitmapWidth icon width
     * @param bitmapHeight icon height
     */
    protected abstract void onDrawCommonAppIconImp(@NonNull Context skinContext, Canvas canvas, Bitmap oriBitmap,
                                                   int bitmapWidth, int bitmapHeight);

    /**
     * Get Special App icon Drawable Res Id.
     *
     * @param type App type
     * @param pkgName package name
     *
     * @return Drawable Res Id, use {@link Resources#getDrawable(int)} to get this; values not greater
     * than 0 draw the common icon instead.
     */
    protected abstract int getSpecialAppIconDrawableResIdImp(int type, String pkgName);

    /**
     * @param skinContext skin package context
     */
    protected abstract Drawable getAllAppsButtonDrawableImp(@NonNull Context skinContext);

    /**
     * Fill the indicator drawables into "result", which has 3 slots.
     *
     * @param skinContext skin package context
     * @param result array to fill
     */
    protected abstract void fillIndicatorDrawablesImp(@NonNull Context skinContext, Drawable[] result);

    /**
     * @param skinContext skin package context
     * @return hotseat background drawable
     */
    protected abstract Drawable getHotseatBgDrawableImp(@NonNull Context skinContext);

    /**
     * @param skinContext skin package context
     * @return wallpaper bitmap
     */
    protected abstract Bitmap getWallpaperBitmapImp(@NonNull Context skinContext);

    /**
     * @param skinContext skin package context
     * @return folder icon background drawable
     */
    protected abstract Drawable getFolderIconBgDrawableImp(@NonNull Context skinContext);

    /**
     * Get item position of each icon in Folder.
     *
     * @param skinContext    skin package context
     * @param mIconTextSize  size passed by the caller
     * @return positions of the folder items
     */
    protected abstract float[][] getFolderIconItemPositionImp(@NonNull Context skinContext, Float mIconTextSize);

    /**
     * Fill the folder icon accepting backgrounds into "result", which has 2 slots.
     *
     * @param skinContext skin package context
     * @param result array to fill
     */
    protected abstract void fillFolderIconAcceptingBgDrawableImp(@NonNull Context skinContext, Drawable[] result);

    /**
     * @param skinContext skin package context
     * @return all apps vertical highlight background drawable
     */
    protected abstract Drawable getAllAppsVerticalHighLightAbBgDrawableImp(@NonNull Context skinContext);

    /**
     * @param skinContext skin package context
     * @return folder expand background drawable
     */
    protected abstract Drawable getFolderExpandBgDrawableImp(@NonNull Context skinContext);

    /**
     * @param skinContext skin package context
     * @return preview drawable
     */
    protected abstract Drawable getBgPreviewDrawableImp(@NonNull Context skinContext);

    /**
     * @param skinContext skin package context
     * @return global search view
     */
    protected abstract View getGlobalSearchViewImp(@NonNull Context skinContext);

    /**
     * @param skinContext skin package context
     * @return typeface of the icon text
     */
    protected abstract Typeface getIconTextTypefaceImp(@NonNull Context skinContext);
}
