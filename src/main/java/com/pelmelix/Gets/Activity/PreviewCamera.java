package com.pelmelix.Gets.Activity;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.pelmelix.Gets.Util.Logger;

import java.util.List;

/**
 * Live preview of a legacy android.hardware.Camera. It wraps the SurfaceView of the camera
 * screen's layout, moving it into this group, and sizes it to the aspect ratio of the chosen
 * preview size, centred. The camera comes and goes with the screen: the screen opens it, hands it
 * over with setCamera and releases it itself; this view starts the preview once both the camera
 * and the surface exist and stops it when the surface goes away.
 */
public class PreviewCamera extends ViewGroup implements SurfaceHolder.Callback {

    private static final String TAG = "PreviewCamera";

    SurfaceView mSurfaceView;
    SurfaceHolder mHolder;
    Camera mCamera;
    Camera.Size mPreviewSize;
    List<Camera.Size> mSupportedPreviewSizes;
    /**
     * True between surfaceCreated and surfaceDestroyed.
     */
    boolean mSurfaceReady;

    public PreviewCamera(Activity context, SurfaceView surfaceView) {
        super(context);
        mSurfaceView = surfaceView;
        // The SurfaceView comes from the screen's layout; it is moved into this group so that
        // onLayout can give it the preview's proportions.
        if (mSurfaceView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mSurfaceView.getParent()).removeView(mSurfaceView);
        }
        addView(mSurfaceView);

        mHolder = mSurfaceView.getHolder();
        mHolder.addCallback(this);
        // Needed before API 11 for camera preview surfaces; ignored later.
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Takes the camera that the screen has just opened (or null). The preview size is chosen
     * again, and if the surface already exists the preview is started on it at once; otherwise
     * surfaceCreated does it.
     */
    public void setCamera(Camera camera) {
        mCamera = camera;
        if (mCamera == null) {
            return;
        }
        try {
            mSupportedPreviewSizes = mCamera.getParameters().getSupportedPreviewSizes();
        } catch (RuntimeException e) {
            Logger.e(TAG, "getSupportedPreviewSizes failed: " + e);
            mSupportedPreviewSizes = null;
        }
        mPreviewSize = null;
        requestLayout();
        if (mSurfaceReady) {
            startPreview();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);

        if (mSupportedPreviewSizes != null && width > 0 && height > 0) {
            // Camera sizes are landscape; compare with this view turned the same way.
            mPreviewSize = getOptimalPreviewSize(mSupportedPreviewSizes,
                    Math.max(width, height), Math.min(width, height));
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    /**
     * Centres the surface inside this view, scaled to fit while keeping the preview's aspect
     * ratio. In a portrait view the landscape preview size is turned round first.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0) {
            return;
        }
        final View child = getChildAt(0);
        final int width = r - l;
        final int height = b - t;

        if (mPreviewSize == null || width == 0 || height == 0) {
            // No size chosen yet: fill the view until the camera arrives.
            child.layout(0, 0, width, height);
            return;
        }
        boolean portrait = height > width;
        int previewWidth = portrait ? mPreviewSize.height : mPreviewSize.width;
        int previewHeight = portrait ? mPreviewSize.width : mPreviewSize.height;

        if (width * previewHeight > height * previewWidth) {
            // The view is wider than the preview: full height, centred horizontally.
            final int scaledChildWidth = previewWidth * height / previewHeight;
            child.layout((width - scaledChildWidth) / 2, 0,
                    (width + scaledChildWidth) / 2, height);
        } else {
            // The view is taller than the preview: full width, centred vertically.
            final int scaledChildHeight = previewHeight * width / previewWidth;
            child.layout(0, (height - scaledChildHeight) / 2,
                    width, (height + scaledChildHeight) / 2);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // The preview must be stopped before its size can change.
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.stopPreview();
        } catch (RuntimeException e) {
            // Not running, or the camera has been released by the screen.
        }
        startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
            } catch (RuntimeException e) {
                // The screen releases the camera in onPause, before the surface goes away.
                Logger.e(TAG, "stopPreview: " + e.getMessage());
            }
        }
    }

    /**
     * Binds the surface to the camera, applies the chosen preview size and starts the preview.
     * A camera already released by its screen only logs the failure.
     */
    private void startPreview() {
        if (mCamera == null || !mSurfaceReady) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(mHolder);
            if (mPreviewSize != null) {
                Camera.Parameters parameters = mCamera.getParameters();
                parameters.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
                mCamera.setParameters(parameters);
            }
            mCamera.startPreview();
        } catch (Exception e) {
            Logger.e(TAG, "startPreview failed: " + e.getMessage());
        }
    }

    /**
     * Picks the supported size whose aspect ratio is within 0.1 of the target's and whose height
     * is closest to it; if none is that close, the closest height of any ratio.
     */
    private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
        final double ASPECT_TOLERANCE = 0.1;
        double targetRatio = (double) w / h;
        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) {
                continue;
            }
            if (Math.abs(size.height - h) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - h);
            }
        }
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - h) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - h);
                }
            }
        }
        return optimalSize;
    }
}
