/*
 * Draws a translucent frame over its children that leaves a centered 9:16 rectangle uncovered, for
 * previewing a skin. On each layout change fillPath sizes that rectangle to fit the view and
 * reports the size through OnDimenConfirmedListener. It then rebuilds a Path of two contours,
 * which dispatchDraw paints after the children.
 */
package com.priletix.skincommon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SkinPreviewMaskView extends FrameLayout {
    private static final float PREVIEW_DIMEN_RATIO = 9f / 16f;
    private Context context;
    private Paint paint;
    private Path path;
    private int itemWidth;
    private int itemHeight;
    private int height;
    private int width;
    private int lrBorderWidth;
    private OnDimenConfirmedListener listener;

    public SkinPreviewMaskView(Context context) {
        this(context, null);
    }

    public SkinPreviewMaskView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(R.color.white_20));
        paint.setStyle(Paint.Style.FILL);

        path = new Path();
        lrBorderWidth = Utilities.pxFromDp(12, getResources().getDisplayMetrics());

    }

    public void setOnDimenConfirmedListener(OnDimenConfirmedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = getWidth();
        height = getHeight();
        // fillPath reads width and height, so they are set first; the path is rebuilt only when
        // the bounds change, and a listener set after that layout is not called until the next
        // change.
        if (changed) {
            fillPath();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after super.dispatchDraw so the mask lies on top of the child views.
        canvas.drawPath(path, paint);
    }


    private void fillPath() {
        int topInDiff = (int) (0.5 * lrBorderWidth);
        int topAllDiff = topInDiff + Utilities.pxFromDp(40, getResources().getDisplayMetrics());
        // Example at density 1 with a 400x800 view: lrBorderWidth is 12, topInDiff 6 and
        // topAllDiff 46, so maxItemHeight is 800-92 = 708 and maxItemWidth is 400-24-60 = 316.
        int maxItemHeight = height - 2 * topAllDiff;
        int maxItemWidth = width - 2 * lrBorderWidth - Utilities.pxFromDp(60, getResources().getDisplayMetrics());
        this.itemHeight = maxItemHeight;
        this.itemWidth = (int) (itemHeight * PREVIEW_DIMEN_RATIO);
        // Height-first sizing: 708 * 9/16 truncates to 398, which is wider than 316, so width is
        // clamped to 316 and height becomes 316 / (9/16), truncated to 561.
        if (itemWidth > maxItemWidth) {
            this.itemWidth = maxItemWidth;
            this.itemHeight = (int) (itemWidth / PREVIEW_DIMEN_RATIO);
        }

        if (listener != null) {
            listener.onDimenConfirmed(itemWidth, itemHeight);
        }

        int centerX = width / 2;
        int leftOut = (width - itemWidth) / 2 - lrBorderWidth;
        int leftIn = leftOut + lrBorderWidth;
        int rightOut = (width - itemWidth) / 2 + itemWidth + lrBorderWidth;
        int rightIn = rightOut - lrBorderWidth;
        int topIn = (height - itemHeight) / 2;
        int topOut = topIn - topInDiff;
        int centerTopOut = topIn - topAllDiff;
        int bottomIn = topIn + itemHeight;
        int bottomOut = bottomIn + topInDiff;
        int centerBottomOut = bottomIn + topAllDiff;
        path.reset();
        // The inner rectangle runs clockwise on screen and the outer contour counter-clockwise, so
        // under the default winding fill the inner rectangle stays unpainted and only the frame
        // between them is filled.
        path.moveTo(leftIn, bottomIn);
        path.lineTo(leftIn, topIn);
        path.lineTo(rightIn, topIn);
        path.lineTo(rightIn, bottomIn);
        path.lineTo(leftIn, bottomIn);

        path.moveTo(rightOut, topOut);
        // The outer contour's top and bottom edges bow out through quadratic curves to topAllDiff
        // beyond the rectangle, reaching that distance at centerX.
        path.quadTo(rightOut, centerTopOut, centerX, centerTopOut);
        path.quadTo(leftOut, centerTopOut, leftOut, topOut);
        path.lineTo(leftOut, bottomOut);
        path.quadTo(leftOut, centerBottomOut, centerX, centerBottomOut);
        path.quadTo(rightOut, centerBottomOut, rightOut, bottomOut);
        path.lineTo(rightOut, topOut);
        path.close();
    }

    public interface OnDimenConfirmedListener {
        void onDimenConfirmed(int width, int height);
    }
}
