/*
 * Image shape that draws a bitmap resource scaled into a square around the centre point. onSetup
 * must run before onDraw, because the bitmap and the reusable Rect are created there. The alpha is
 * taken from the top byte of the colour argument.
 */
package com.pelmelix.Gets.Ripple.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * The bitmap resource id is fixed at construction and decoded once in onSetup.
 */
public class Image extends BaseShape {

    private Rect mRect;
    private Bitmap mImage;
    private final int bitmapResource;

    public Image(int bitmapResource) {
        this.bitmapResource = bitmapResource;
    }

    @Override
    public void onSetup(Context c, Paint p) {
        mRect = new Rect();
        mImage = BitmapFactory.decodeResource(c.getResources(), bitmapResource);
    }

    @Override
    public void onDraw(Canvas canvas, int centreX, int centreY, float radius, int color, int strokeWidth, Paint mCirclePaint) {
        // The radius is truncated to whole pixels, so the square is 2 × radius wide; radius 12.7
        // gives halfWidth 12 and a 24-pixel square.
        int halfWidth = (int) radius;
        // Only the alpha byte is used, so a colour of 0x80FF0000 gives alpha 128, and the bitmap
        // keeps its own colours.
        mCirclePaint.setAlpha(color >> 24 & 0xFF);
        mRect.set(centreX - halfWidth, centreY - halfWidth, centreX + halfWidth, centreY + halfWidth);
        canvas.drawBitmap(mImage, null, mRect, mCirclePaint);
    }

}
