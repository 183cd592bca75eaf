/*
 * Declares a controller that takes touch events, image and view bounds and an enabled flag,
 * exposes a transform Matrix and a scale factor, and reports transform changes to a registered
 * Listener.
 */
package com.zalvatix.chat.utils.image.fresco.zoom;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

public interface ZoomableController {

    interface Listener {
        void onTransformChanged(Matrix transform);
    }

    void setListener(Listener listener);

    boolean onTouchEvent(MotionEvent motionEvent);

    void setEnabled(boolean enabled);

    boolean isEnabled();

    Matrix getTransform();

    void setImageBounds(RectF imageBounds);

    void setViewBounds(RectF viewBounds);

    float getScaleFactor();
}
