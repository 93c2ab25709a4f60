/*
 * Star shape built as a five-point path inside a 2 × radius box whose top-left corner is the
 * centre minus the radius. The Path comes from onSetup and is reused, so it is reset after every
 * draw to keep strokes from piling up across frames.
 */
package com.pelmelix.Gets.Ripple.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public class Star extends BaseShape {

    private Path mPath;

    @Override
    public void onSetup(Context c, Paint p) {
        mPath = new Path();
    }

    @Override
    public void onDraw(Canvas canvas, int centreX, int centreY, float radius, int color, int strokeWidth, Paint mCirclePaint) {
        // Vertices are given as fractions of the radius from the box corner; for centre (50,50)
        // and radius 10, xOffset is 40 and the first point is (45, 58.4).
        final float xOffset = centreX - radius;
        final float yOffset = centreY - radius;
        mPath.moveTo(xOffset + radius * 0.5f, yOffset + radius * 0.84f);
        mPath.lineTo(xOffset + radius * 1.5f, yOffset + radius * 0.84f);// to rigth
        mPath.lineTo(xOffset + radius * 0.68f, yOffset + radius * 1.45f);// to bottom
        // Lines cross the shape in star order rather than around the rim, which gives the
        // pentagram outline.
        mPath.lineTo(xOffset + radius * 1.0f, yOffset + radius * 0.5f);// to top
        mPath.lineTo(xOffset + radius * 1.32f, yOffset + radius * 1.45f);
        mPath.lineTo(xOffset + radius * 0.5f, yOffset + radius * 0.84f);
        mPath.close();
        mCirclePaint.setColor(color);
        canvas.drawPath(mPath, mCirclePaint);
        // Without this reset the next call would append a second star to the same path.
        mPath.reset();
    }

}
