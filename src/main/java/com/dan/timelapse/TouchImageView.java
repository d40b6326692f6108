package com.dan.timelapse;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import app.main.core.TouchListener;

/**
 * Shows a bitmap in a view rectangle. Each touch goes to the listener first; a touch the listener
 * declines pans the rectangle, or zooms it with two fingers, and the listener hears of the new one.
 */
public class TouchImageView extends View {
    /**
     * The draw rectangle in view coordinates. The bitmap is always stretched to fill it, and pans
     * and zooms move it.
     */
    private final RectF viewRect = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private Bitmap bitmap;
    private TouchListener listener;
    private float lastX;
    private float lastY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float x = detector.getFocusX();
                float y = detector.getFocusY();
                // Zooms about the focus point, which stays fixed while each edge moves away from
                // it by the factor. For example, left 100 with focus 200 and factor 2 gives left
                // 0.
                viewRect.set(x + (viewRect.left - x) * factor, y + (viewRect.top - y) * factor,
                    x + (viewRect.right - x) * factor, y + (viewRect.bottom - y) * factor);
                onViewRectChanged();
                return true;
            }
        });
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        fitBitmap();
    }

    /**
     * This is the live rectangle, not a copy. A caller that changes it moves the picture without a
     * redraw or a listener call.
     */
    public RectF getViewRect() {
        return viewRect;
    }

    public void setViewRect(RectF rect) {
        // Copies the values and does not tell the listener, so a listener that copies the
        // rectangle into another view starts no echo.
        viewRect.set(rect);
        invalidate();
    }

    public void setListener(TouchListener listener) {
        this.listener = listener;
    }

    // the whole bitmap, as large as it fits, centred
    private void fitBitmap() {
        // Before layout the size is 0. onSizeChanged calls this again once the size is known.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) return;
        // The smaller ratio keeps the whole bitmap inside. A 1920x1080 bitmap in a 400x800 view
        // scales by about 0.208 to 400x225, with its top at 287.5.
        float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        float width = bitmap.getWidth() * scale;
        float height = bitmap.getHeight() * scale;
        viewRect.set((getWidth() - width) / 2, (getHeight() - height) / 2, (getWidth() + width) / 2, (getHeight() + height) / 2);
        invalidate();
    }

    private void onViewRectChanged() {
        invalidate();
        if (listener != null) listener.onViewRectChanged(viewRect);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        fitBitmap();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) canvas.drawBitmap(bitmap, null, viewRect, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch the listener takes neither pans nor zooms.
        if (listener != null && listener.onTouch(event)) return true;
        // The detector is fed every event, so that it can follow a second finger coming and going.
        scaleDetector.onTouchEvent(event);
        // Pans only with one finger and outside a pinch, so a zoom does not also drag the picture.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
            viewRect.offset(event.getX() - lastX, event.getY() - lastY);
            onViewRectChanged();
        }
        // Kept for every event, including the first down, so the first move is measured from where
        // the finger landed.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
