/*
 * One stroke segment for the mask editor. When invoked on a canvas, it draws a line from the
 * fragment's current lastX and lastY to the stored end point, using the fragment's shared paint
 * set to a gray of the given level. Color 255 gives Color.rgb(255,255,255), which is white and
 * sets the mask, and 0 gives black, which erases it.
 */
package app.maskedit;

import android.graphics.Canvas;
import android.graphics.Color;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * depending on color just whiten or blacken.
 */
public final class StrokeLineDrawer extends Lambda implements Function1 {
    public final MaskEditFragment fragment;
    public final int color;
    public final float width;
    public final float endX;
    public final float endY;

    /**
     * lastX and lastY are read at invocation time, not at construction. The touch listener relies
     * on drawOnMask running this before it moves the previous point forward.
     */
    @Override
    public Object invoke(Object o1) {
        Canvas canvas = (Canvas) o1;
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        // The paint is shared, so color and width are reset on every call rather than carried over
        // from an earlier stroke or fill.
        StrokeLineDrawer.this.fragment.paint.setColor(Color.rgb(this.color, this.color, this.color));
        StrokeLineDrawer.this.fragment.paint.setStrokeWidth(this.width);
        canvas.drawLine(
            StrokeLineDrawer.this.fragment.lastX,
            StrokeLineDrawer.this.fragment.lastY,
            this.endX,
            this.endY,
            StrokeLineDrawer.this.fragment.paint
        );
        return Unit.INSTANCE;
    }

    public StrokeLineDrawer(
        MaskEditFragment fragment,
        int color,
        float width,
        float endX,
        float endY
    ) {
        super(1);
        this.fragment = fragment;
        this.color = color;
        this.width = width;
        this.endX = endX;
        this.endY = endY;
    }
}
