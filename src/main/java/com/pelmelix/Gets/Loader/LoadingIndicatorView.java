package com.pelmelix.Gets.Loader;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Three dots in a row that grow and shrink one after another while animating.
 */
public class LoadingIndicatorView extends View {

    private static final int DOT_COUNT = 3;
    private static final long CYCLE_MS = 900;

    /** Half the side of the square this view needs: the dots and the gaps between them fit in 2 * radius. */
    public float radius;

    private final float dotSize;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    /** Progress of the current cycle, 0 to 1. */
    private float progress;

    public LoadingIndicatorView(Context context, int dotSize) {
        super(context);
        this.dotSize = dotSize;
        // Three dots with half a dot between them make a row four dots wide.
        this.radius = dotSize * 2f;
        paint.setColor(Color.GRAY);
    }

    public void startAnimating() {
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(CYCLE_MS);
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

    public void stopAnimating() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        progress = 0;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimating();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float gap = dotSize / 2f;
        float rowWidth = DOT_COUNT * dotSize + (DOT_COUNT - 1) * gap;
        float startX = (getWidth() - rowWidth) / 2f + dotSize / 2f;
        float centreY = getHeight() / 2f;
        for (int i = 0; i < DOT_COUNT; i++) {
            // Each dot lags the previous one by a third of a cycle; its size runs 50% -> 100% -> 50%.
            float phase = (progress - (float) i / DOT_COUNT + 1f) % 1f;
            float pulse = animator == null ? 1f : 0.5f + 0.5f * (float) Math.sin(Math.PI * phase);
            float x = startX + i * (dotSize + gap);
            canvas.drawCircle(x, centreY, dotSize / 2f * pulse, paint);
        }
    }
}
