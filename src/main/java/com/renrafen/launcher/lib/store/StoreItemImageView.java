/*
 * Shows a store item as two full-size image layers: a still image underneath and a GIF on top,
 * both loaded with Glide. Badges and a press tint are drawn over them in dispatchDraw, based on
 * flags that the public setters and touch events change. loadImg fills both layers and sets the
 * hot flag. loadStaticImg fills only the still layer. setImageResource and setImageDrawable cancel
 * Glide loads on both layers before showing a local image.
 */
package com.renrafen.launcher.lib.store;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;

public class StoreItemImageView extends FrameLayout {

    private ImageView stableImg;
    private ImageView gifImg;

    private boolean mIsUsing;
    private boolean mIsHot;
    private boolean mIsPressing;

    /**
     * RGB_565 uses two bytes per pixel instead of ARGB_8888's four, so it drops alpha but halves
     * memory. The color placeholder fills the cell until the still image arrives, or if it fails.
     */
    private RequestOptions stableGlideOptions = new RequestOptions()
            .placeholder(R.color.black_5)
            .format(DecodeFormat.PREFER_RGB_565)
            .error(R.color.black_5);
    /**
     * A transparent placeholder and error image let the still layer underneath show through while
     * the GIF loads, fails or is absent.
     */
    private RequestOptions gifGlideOptions = new RequestOptions()
            .placeholder(R.color.transparent)
            .format(DecodeFormat.PREFER_RGB_565)
            .error(R.color.transparent);
    /**
     * Used only by loadStaticImg, so static wallpapers show a wallpaper-style background instead
     * of a flat color.
     */
    private RequestOptions staticGlideOptions = new RequestOptions()
            .placeholder(R.drawable.bg_static_wallpaper)
            .format(DecodeFormat.PREFER_RGB_565)
            .error(R.drawable.bg_static_wallpaper);

    private boolean mIsStatic;
    /**
     * Together with mIsStatic, this decides whether dispatchDraw draws the live-wallpaper badge
     * (in mine and not static).
     */
    private boolean mIsInMine = false;
    private Context context;

    public StoreItemImageView(Context context) {
        this(context,null);
    }

    public StoreItemImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    /**
     * The still view is added first, so it is drawn below the GIF view; both fill the frame.
     */
    private void init(AttributeSet attrs) {
        stableImg = new ImageView(context);
        gifImg = new ImageView(context);
        stableImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        gifImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        addView(stableImg,params);
        addView(gifImg,params);
    }

    public void setIsUsing(boolean isUsing){
        mIsUsing = isUsing;
        invalidate();
    }

    public void setIsHot(boolean isHot){
        mIsHot = isHot;
        invalidate();
    }

    /**
     * Also marks the item as in mine, so calling this alone is enough for dispatchDraw to show the
     * badge whenever isStatic is false.
     */
    public void setIsStatic(boolean isStatic) {
        this.mIsStatic = isStatic;
        mIsInMine = true;
        invalidate();
    }

    // 标记为在 mine中的StoreItem
    public void setIsInMine(boolean isInMine) {
        // No invalidate here, so the badge change appears only at the next redraw.
        mIsInMine = isInMine;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // MOVE and other actions leave the press flag as it is. Every event invalidates, so the
        // tint is redrawn or removed. super's return value decides whether later events of the
        // gesture reach this view.
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                mIsPressing = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsPressing = false;
                break;
            default:
                break;
        }
        invalidate();
        return super.onTouchEvent(event);
    }


    /**
     * A null or empty GIF URL counts as not hot, so no hot badge appears; for example,
     * loadImg(url, "") gives mIsHot false.
     */
    public void loadImg(String stableImgUrl,String gifImgUrl) {
        Glide.with(context).load(stableImgUrl).apply(stableGlideOptions).into(stableImg);
        Glide.with(context).asGif().load(gifImgUrl).apply(gifGlideOptions).into(gifImg);
        setIsHot(!TextUtils.isEmpty(gifImgUrl));
    }
    public void loadStaticImg(String url) {
        Glide.with(context).load(url).apply(staticGlideOptions).into(stableImg);
    }

    /**
     * Sets the flags before loading, so the badge state is already correct when the image arrives.
     */
    public void loadStaticImg(String url,boolean isStatic) {
        setIsStatic(isStatic);
        this.stableImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        loadStaticImg(url);
    }



    /**
     * Cancels pending loads and clears the GIF layer so an earlier image or animation cannot
     * cover the new image.
     */
    public void setImageResource(int resId) {
        Glide.with(context).clear(stableImg);
        Glide.with(context).clear(gifImg);
        stableImg.setImageResource(resId);
        gifImg.setImageDrawable(null);
        setIsHot(false);
    }

    public void setImageDrawable(Drawable drawable){
        Glide.with(context).clear(stableImg);
        Glide.with(context).clear(gifImg);
        stableImg.setImageDrawable(drawable);
        gifImg.setImageDrawable(null);
        setIsHot(false);
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children, badges and tint are drawn into one offscreen layer, which restore() then
        // composites in a single step.
        canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        if(mIsUsing){
            // 20dp on a density-3.0 screen gives 60px; on a 300px-wide view the bounds are (240,
            // 0, 300, 60), the top-right corner.
            int size = Utils.pxFromDp(20.0f, getResources().getDisplayMetrics());
            Drawable appliedD = getResources().getDrawable(R.drawable.ic_applied);
            appliedD.setBounds(getWidth()-size, 0, getWidth(), size);
            appliedD.draw(canvas);
        }
        if(mIsHot){
            int size = Utils.pxFromDp(30.0f, getResources().getDisplayMetrics());
            Drawable hotD = getResources().getDrawable(R.drawable.ic_store_item_hot);
            hotD.setBounds(0, 0, size, size);
            hotD.draw(canvas);
        }
        // Drawn at the top-left like the hot badge, so both can overlap when an in-mine item is
        // also hot.
        if(mIsInMine && !mIsStatic) {
            int w = Utils.pxFromDp(46.0f, getResources().getDisplayMetrics());
            int h = Utils.pxFromDp(18.0f, getResources().getDisplayMetrics());
            Drawable typeD = getResources().getDrawable(R.drawable.ic_mine_live);
            typeD.setBounds(0, 0, w, h);
            typeD.draw(canvas);
        }
        // Drawn last, so the translucent tint also darkens the badges.
        if(mIsPressing){
            canvas.drawColor(getResources().getColor(R.color.black_20));
        }
        canvas.restore();
    }
}
