package com.zalvatix.chat.utils.image.fresco.zoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Zooms with a pinch or a double tap and pans while zoomed. The scale stays between 1 and
 * MAX_SCALE, and the image is kept centred or edge to edge inside the view.
 */
public class DefaultZoomableController implements ZoomableController {

    private static final float MAX_SCALE = 4.0f;
    private static final float DOUBLE_TAP_SCALE = 2.0f;

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    private final Matrix transform = new Matrix();
    private final RectF imageBounds = new RectF();
    private final RectF viewBounds = new RectF();
    private final RectF transformedBounds = new RectF();
    private final float[] matrixValues = new float[9];

    private Listener listener;
    private boolean enabled = false;

    public DefaultZoomableController(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A zoomed image goes back to its full view; otherwise it zooms in at the tap.
                if (getScaleFactor() > 1.0f) {
                    reset();
                } else {
                    zoom(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getScaleFactor() > 1.0f) {
                    transform.postTranslate(-distanceX, -distanceY);
                    onTransformChanged();
                }
                return true;
            }
        });
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (!enabled) {
            return false;
        }
        scaleDetector.onTouchEvent(motionEvent);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(motionEvent);
        }
        return true;
    }

    /**
     * Disabling also drops the current zoom.
     */
    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            reset();
        }
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public Matrix getTransform() {
        return transform;
    }

    @Override
    public void setImageBounds(RectF imageBounds) {
        this.imageBounds.set(imageBounds);
    }

    @Override
    public void setViewBounds(RectF viewBounds) {
        this.viewBounds.set(viewBounds);
    }

    @Override
    public float getScaleFactor() {
        transform.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    private void zoom(float factor, float focusX, float focusY) {
        float scale = getScaleFactor();
        float target = Math.max(1.0f, Math.min(MAX_SCALE, scale * factor));
        transform.postScale(target / scale, target / scale, focusX, focusY);
        onTransformChanged();
    }

    private void reset() {
        transform.reset();
        listener.onTransformChanged(transform);
    }

    /**
     * Moves the image back into the view, then tells the listener.
     */
    private void onTransformChanged() {
        transform.mapRect(transformedBounds, imageBounds);
        transform.postTranslate(
                limit(transformedBounds.left, transformedBounds.right, viewBounds.left, viewBounds.right),
                limit(transformedBounds.top, transformedBounds.bottom, viewBounds.top, viewBounds.bottom));
        listener.onTransformChanged(transform);
    }

    /**
     * Offset along one axis: centres an image smaller than the view, else closes any gap at an
     * edge.
     */
    private float limit(float imageStart, float imageEnd, float viewStart, float viewEnd) {
        if (imageEnd - imageStart <= viewEnd - viewStart) {
            return (viewStart + viewEnd) / 2 - (imageStart + imageEnd) / 2;
        }
        if (imageStart > viewStart) {
            return viewStart - imageStart;
        }
        if (imageEnd < viewEnd) {
            return viewEnd - imageEnd;
        }
        return 0;
    }
}
