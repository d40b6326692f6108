package app.maskedit;

import android.graphics.Canvas;
import android.graphics.Color;

/**
 * depending on color just whiten or blacken.
 */
public final class StrokeLineDrawer extends b.t.c.k implements b.t.b.l {
    public final MaskEditFragment fragment;
    public final int color;
    public final float width;
    public final float endX;
    public final float endY;

    @Override
    public Object f(Object o1) {
        Canvas canvas = (Canvas) o1;
        b.t.c.j.d(canvas, "canvas");
        // One grey value is used for all three channels, so the mask stays pure black (0) or white
        // (255).
        StrokeLineDrawer.this.fragment.paint.setColor(Color.rgb(this.color, this.color, this.color));
        StrokeLineDrawer.this.fragment.paint.setStrokeWidth(this.width);
        // The segment starts at the fragment's current lastX/lastY, so those must be read before
        // the caller moves them forward.
        canvas.drawLine(
            StrokeLineDrawer.this.fragment.lastX,
            StrokeLineDrawer.this.fragment.lastY,
            this.endX,
            this.endY,
            StrokeLineDrawer.this.fragment.paint
        );
        return b.o.a;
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
