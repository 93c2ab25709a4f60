/*
 * Triangle shape that fills an isosceles triangle with its apex above the centre and its base
 * below it. The Path from onSetup is rebuilt and cleared on each draw.
 */
package com.pelmelix.Gets.Ripple.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public class Triangle extends BaseShape {

    private Path mPath;

    @Override
    public void onSetup(Context c, Paint p) {
        mPath = new Path();
    }

    @Override
    public void onDraw(Canvas canvas, int centreX, int centreY, float radius, int color, int strokeWidth, Paint mCirclePaint) {
        // The whole radius is truncated to an int; radius 10 gives apex (cx, cy−10) and base
        // corners (cx−10, cy+10) and (cx+10, cy+10).
        final int halfRadius = (int) radius;
        mPath.moveTo(centreX, centreY - halfRadius);
        mPath.lineTo(centreX - halfRadius, centreY + halfRadius);
        mPath.lineTo(centreX + halfRadius, centreY + halfRadius);// to rigth
        mPath.close();
        mCirclePaint.setColor(color);
        canvas.drawPath(mPath, mCirclePaint);
        // Clearing the path keeps the next draw from adding to this triangle.
        mPath.reset();
    }

}
