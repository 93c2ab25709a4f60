package com.pelmelix.Gets.Ripple;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.pelmelix.Gets.Ripple.model.BaseShape;
import com.pelmelix.Gets.Ripple.model.Circle;

/**
 * Draws rings of a shape that grow from the centre to the edge of the view and fade out, spaced
 * evenly in time, while started. Nothing is drawn while stopped.
 */
public class ShapeRipple extends View {

    private static final int DEFAULT_SIZE_DP = 96;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BaseShape shape = new Circle();
    private boolean shapeReady;
    private int rippleDuration = 1500;
    private int rippleCount = 3;
    private int rippleColor = Color.WHITE;
    private int strokeWidth;
    private ValueAnimator animator;
    /** Progress of the current cycle, 0 to 1. */
    private float progress;

    public ShapeRipple(Context context) {
        super(context);
        init();
    }

    public ShapeRipple(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShapeRipple(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        strokeWidth = Math.round(2 * getResources().getDisplayMetrics().density);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
    }

    public void setRippleShape(BaseShape shape) {
        this.shape = shape;
        shapeReady = false;
        invalidate();
    }

    /** Time in ms for one ring to grow from the centre to the edge. */
    public void setRippleDuration(int duration) {
        this.rippleDuration = duration;
        if (animator != null) {
            animator.setDuration(duration);
        }
    }

    /** Number of rings visible at once. */
    public void setRippleCount(int count) {
        this.rippleCount = Math.max(1, count);
        invalidate();
    }

    public void setRippleColor(int color) {
        this.rippleColor = color;
        invalidate();
    }

    public void startRipple() {
        if (animator != null && animator.isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(rippleDuration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopRipple() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        progress = 0;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopRipple();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content gets a modest square instead of all the room the parent offers.
        int size = Math.round(DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animator == null || shape == null) {
            return;
        }
        if (!shapeReady) {
            shape.onSetup(getContext(), paint);
            shapeReady = true;
        }
        int centreX = getWidth() / 2;
        int centreY = getHeight() / 2;
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f - strokeWidth;
        int baseAlpha = Color.alpha(rippleColor);
        for (int i = 0; i < rippleCount; i++) {
            // Rings are offset by equal parts of one cycle, e.g. two rings half a cycle apart.
            float fraction = (progress + (float) i / rippleCount) % 1f;
            int alpha = Math.round(baseAlpha * (1f - fraction));
            int color = (alpha << 24) | (rippleColor & 0x00FFFFFF);
            shape.onDraw(canvas, centreX, centreY, maxRadius * fraction, color, strokeWidth, paint);
        }
    }
}
