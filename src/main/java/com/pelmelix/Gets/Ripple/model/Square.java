/*
 * Square shape that fills an axis-aligned rectangle extending radius pixels from the centre on
 * each side. The Rect is created in onSetup and reused on every draw, so onSetup must come first.
 */
package com.pelmelix.Gets.Ripple.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class Square extends BaseShape {

    private Rect mRect;

    @Override
    public void onSetup(Context c, Paint p) {
        mRect = new Rect();
    }

    @Override
    public void onDraw(Canvas canvas, int centreX, int centreY, float radius, int color, int strokeWidth, Paint mCirclePaint) {
        // Each edge is truncated separately; centre 50 with radius 10.5 gives left 39 and right
        // 60.
        mRect.left = (int) (centreX - radius);
        mRect.right = (int) (centreX + radius);
        mRect.top = (int) (centreY - radius);
        mRect.bottom = (int) (centreY + radius);
        mCirclePaint.setColor(color);
        canvas.drawRect(mRect, mCirclePaint);
    }

}
