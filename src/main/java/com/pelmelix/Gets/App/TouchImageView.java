/*
 * Shows an image in matrix mode and lets the user pinch-zoom it between 1x and 4x of its fitted
 * size, around the fingers' focus point, and drag it with one finger only while zoomed in.
 * fitImage resets the shared imageMatrix and zoom whenever a bitmap is set or the view is resized.
 * onScale and ACTION_MOVE post their changes onto that same matrix, and keepInBounds corrects it
 * before setImageMatrix applies it. Every touch goes through the scale detector first, so
 * isInProgress reflects the current gesture.
 */
package com.pelmelix.Gets.App;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that starts with the image fitted and centred, zooms with a two-finger pinch
 * (1x to 4x of the fitted size) and pans with one finger while zoomed in.
 */
public class TouchImageView extends ImageView {

    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 4f;

    private final Matrix imageMatrix = new Matrix();
    private final PointF lastTouch = new PointF();
    private ScaleGestureDetector scaleDetector;
    /** Zoom relative to the fitted size. */
    private float zoom = 1f;
    private boolean dragging;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // The clamp is followed by recomputing the factor so the matrix scale stays equal
                // to zoom. For example, zoom 3.5 with factor 1.5 gives 5.25, which is clamped to
                // 4, and the applied factor becomes 4 / 3.5, about 1.143.
                float newZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom * factor));
                factor = newZoom / zoom;
                zoom = newZoom;
                imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInBounds();
                setImageMatrix(imageMatrix);
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /** Scales the image to fit the view, centres it and forgets any zoom. */
    private void fitImage() {
        Drawable d = getDrawable();
        // Fitting needs a laid-out view and a drawable of known size. A bitmap set before layout
        // is skipped here and fitted later by onSizeChanged.
        if (d == null || getWidth() == 0 || getHeight() == 0
                || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        RectF dst = new RectF(0, 0, getWidth(), getHeight());
        // CENTER keeps the aspect ratio. A 400x200 image in an 800x800 view is scaled by 2 to
        // 800x400 and placed 200 px from the top.
        imageMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        zoom = 1f;
        setImageMatrix(imageMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouch.set(event.getX(), event.getY());
                dragging = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger means a pinch, not a drag.
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // At 1x there is nothing to pan, because keepInBounds would re-centre the image
                // anyway.
                if (dragging && !scaleDetector.isInProgress() && zoom > MIN_ZOOM) {
                    imageMatrix.postTranslate(event.getX() - lastTouch.x, event.getY() - lastTouch.y);
                    keepInBounds();
                    setImageMatrix(imageMatrix);
                }
                // The last position is updated even when no pan happens, so a drag after a pinch
                // starts from the current finger position instead of jumping.
                lastTouch.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        // Every event is consumed so the view keeps getting the move and up events of the gesture.
        return true;
    }

    /**
     * Moves the image so no empty gap shows at an edge while it is larger than the view, and
     * keeps it centred along a side where it is smaller.
     */
    private void keepInBounds() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // This maps the drawable's bounds through the matrix, giving where the image currently
        // sits on screen.
        imageMatrix.mapRect(rect);
        float dx = shift(rect.left, rect.right, getWidth());
        float dy = shift(rect.top, rect.bottom, getHeight());
        imageMatrix.postTranslate(dx, dy);
    }

    /**
     * An image of size 300 at start 100 in an 800 view is moved by (800-300)/2-100 = 150, which
     * centres it. An image of size 1200 at start 50 is moved by -50; one with end 700 is moved by
     * +100.
     */
    private static float shift(float start, float end, int viewSize) {
        float size = end - start;
        if (size <= viewSize) {
            return (viewSize - size) / 2f - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }
}
