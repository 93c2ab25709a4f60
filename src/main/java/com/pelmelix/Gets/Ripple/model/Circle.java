/*
 * Circle shape for the ripple model: onSetup does nothing, and onDraw fills a circle of the given
 * radius at the centre point with the given colour.
 */
package com.pelmelix.Gets.Ripple.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

public class Circle extends BaseShape{
    @Override
    public void onSetup(Context c, Paint p) {

    }

    @Override
    public void onDraw(Canvas canvas, int xPos, int yPos, float radius, int color, int strokeWidth, Paint circlePaint) {
        circlePaint.setColor(color);
        canvas.drawCircle(xPos, yPos, radius, circlePaint);
    }
}
