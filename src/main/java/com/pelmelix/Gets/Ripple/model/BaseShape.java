package com.pelmelix.Gets.Ripple.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A shape that ShapeRipple draws for each ring: set up once, then drawn at a growing radius.
 */
public abstract class BaseShape {

    /**
     * Called once before the first frame, with the paint every frame will use.
     */
    public abstract void onSetup(Context context, Paint paint);

    /**
     * Draws one ring centred on (x, y) at the given radius and colour (alpha included).
     */
    public abstract void onDraw(Canvas canvas, int x, int y, float radius, int color, int strokeWidth, Paint paint);
}
