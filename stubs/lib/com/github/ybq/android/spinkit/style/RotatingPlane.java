// Stand-in for SpinKit's RotatingPlane progress drawable: a solid rounded square in the set colour.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Unlike SpinKit's animated, flipping RotatingPlane, this stub draws a still rounded square
 * filling 80% of the shorter side of its bounds.
 */
public class RotatingPlane extends Drawable {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RotatingPlane() {
        mPaint.setColor(0xFF000000);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float side = Math.min(b.width(), b.height()) * 0.8f;
        float left = b.exactCenterX() - side / 2;
        float top = b.exactCenterY() - side / 2;
        canvas.drawRoundRect(new RectF(left, top, left + side, top + side), side / 10, side / 10, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
