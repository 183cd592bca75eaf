/*
 * Stand-in for SimpleCropView's CropImageView (com.isseiaoki.simplecropview), which no registry
 * serves. An ImageView that shows its bitmap fitted to the view with a square crop frame (drawn as a
 * circle in CIRCLE mode) that the user moves by dragging inside it and resizes by its corner
 * handles; getRectBitmap returns the part of the bitmap under the frame.
 */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    public enum CropMode { CIRCLE }

    public enum ShowMode { NOT_SHOW }

    private static final int TOUCH_NONE = -2;
    private static final int TOUCH_MOVE = -1;

    private final float density;
    private final Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path overlayPath = new Path();

    private float handleSize;
    private float touchPadding;

    private Bitmap bitmap;
    // The crop frame in bitmap pixels; scale and offsets map bitmap pixels to view pixels.
    private final RectF cropRect = new RectF();
    private float scale;
    private float offsetX;
    private float offsetY;

    private int touchArea = TOUCH_NONE;
    private float lastX;
    private float lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        setScaleType(ScaleType.MATRIX);
        overlayPaint.setColor(0xBB000000);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(density);
        framePaint.setColor(0xFFFFFFFF);
        handlePaint.setColor(0xFFFFFFFF);
        handleSize = 14 * density;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        initCropRect();
        layoutImage();
    }

    public void setCropMode(CropMode mode) {
        initCropRect();
        invalidate();
    }

    public void setFrameColor(int color) {
        framePaint.setColor(color);
        invalidate();
    }

    public void setHandleColor(int color) {
        handlePaint.setColor(color);
        invalidate();
    }

    /** NOT_SHOW, the only mode: no guide lines are drawn. */
    public void setGuideShowMode(ShowMode mode) {
    }

    public void setHandleSizeInDp(int handleSizeDp) {
        handleSize = handleSizeDp * density;
        invalidate();
    }

    public void setTouchPaddingInDp(int paddingDp) {
        touchPadding = paddingDp * density;
    }

    /**
     * The bitmap's pixels under the crop frame (the frame's square, not masked to the circle), or
     * null when no bitmap is set.
     */
    public Bitmap getRectBitmap() {
        if (bitmap == null) {
            return null;
        }
        int left = (int) cropRect.left;
        int top = (int) cropRect.top;
        return Bitmap.createBitmap(bitmap, left, top, (int) cropRect.right - left, (int) cropRect.bottom - top);
    }

    /**
     * CIRCLE: the largest centred square of the bitmap.
     */
    private void initCropRect() {
        if (bitmap == null) {
            cropRect.setEmpty();
            return;
        }
        float side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        float left = (bitmap.getWidth() - side) / 2;
        float top = (bitmap.getHeight() - side) / 2;
        cropRect.set(left, top, left + side, top + side);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    /**
     * Fits the bitmap into the view, centred, keeping its aspect ratio.
     */
    private void layoutImage() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (bitmap == null || width <= 0 || height <= 0) {
            return;
        }
        scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        offsetX = getPaddingLeft() + (width - bitmap.getWidth() * scale) / 2;
        offsetY = getPaddingTop() + (height - bitmap.getHeight() * scale) / 2;
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(offsetX, offsetY);
        setImageMatrix(matrix);
        invalidate();
    }

    private RectF viewFrame() {
        return new RectF(offsetX + cropRect.left * scale, offsetY + cropRect.top * scale,
                offsetX + cropRect.right * scale, offsetY + cropRect.bottom * scale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || scale == 0) {
            return;
        }
        RectF frame = viewFrame();
        float radius = frame.width() / 2;
        // Darken the image outside the frame's circle.
        overlayPath.reset();
        overlayPath.setFillType(Path.FillType.EVEN_ODD);
        overlayPath.addRect(offsetX, offsetY, offsetX + bitmap.getWidth() * scale,
                offsetY + bitmap.getHeight() * scale, Path.Direction.CW);
        overlayPath.addCircle(frame.centerX(), frame.centerY(), radius, Path.Direction.CCW);
        canvas.drawPath(overlayPath, overlayPaint);
        canvas.drawCircle(frame.centerX(), frame.centerY(), radius, framePaint);
        canvas.drawCircle(frame.left, frame.top, handleSize, handlePaint);
        canvas.drawCircle(frame.right, frame.top, handleSize, handlePaint);
        canvas.drawCircle(frame.left, frame.bottom, handleSize, handlePaint);
        canvas.drawCircle(frame.right, frame.bottom, handleSize, handlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || scale == 0) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchArea = findTouchArea(x, y);
                lastX = x;
                lastY = y;
                return touchArea != TOUCH_NONE;
            case MotionEvent.ACTION_MOVE:
                if (touchArea == TOUCH_MOVE) {
                    moveFrame((x - lastX) / scale, (y - lastY) / scale);
                } else if (touchArea != TOUCH_NONE) {
                    resizeFrame(touchArea, (x - lastX) / scale, (y - lastY) / scale);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchArea = TOUCH_NONE;
                return true;
            default:
                return true;
        }
    }

    /**
     * A corner (0 top left, 1 top right, 2 bottom left, 3 bottom right) when the touch is within
     * the handle plus the touch padding; else moving when inside the frame.
     */
    private int findTouchArea(float x, float y) {
        RectF frame = viewFrame();
        float reach = handleSize + touchPadding;
        float[][] corners = {{frame.left, frame.top}, {frame.right, frame.top},
                {frame.left, frame.bottom}, {frame.right, frame.bottom}};
        for (int i = 0; i < corners.length; i++) {
            float dx = x - corners[i][0];
            float dy = y - corners[i][1];
            if (dx * dx + dy * dy <= reach * reach) {
                return i;
            }
        }
        return frame.contains(x, y) ? TOUCH_MOVE : TOUCH_NONE;
    }

    private void moveFrame(float dx, float dy) {
        dx = Math.max(-cropRect.left, Math.min(bitmap.getWidth() - cropRect.right, dx));
        dy = Math.max(-cropRect.top, Math.min(bitmap.getHeight() - cropRect.bottom, dy));
        cropRect.offset(dx, dy);
    }

    /**
     * Grows or shrinks the square from the corner opposite the dragged one, staying inside the
     * bitmap and no smaller than two handles.
     */
    private void resizeFrame(int corner, float dx, float dy) {
        int sx = (corner == 1 || corner == 3) ? 1 : -1;
        int sy = (corner == 2 || corner == 3) ? 1 : -1;
        float anchorX = sx > 0 ? cropRect.left : cropRect.right;
        float anchorY = sy > 0 ? cropRect.top : cropRect.bottom;
        float maxSide = Math.min(sx > 0 ? bitmap.getWidth() - anchorX : anchorX,
                sy > 0 ? bitmap.getHeight() - anchorY : anchorY);
        float minSide = Math.min(maxSide, 4 * handleSize / scale);
        float side = cropRect.width() + (sx * dx + sy * dy) / 2;
        side = Math.max(minSide, Math.min(maxSide, side));
        float left = sx > 0 ? anchorX : anchorX - side;
        float top = sy > 0 ? anchorY : anchorY - side;
        cropRect.set(left, top, left + side, top + side);
    }
}
