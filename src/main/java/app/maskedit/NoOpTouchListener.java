package app.maskedit;

import android.graphics.RectF;
import android.view.MotionEvent;

import app.main.core.TouchListener;

/** a touch handler that does nothing */
public final class NoOpTouchListener implements TouchListener {
    @Override
    public boolean onTouch(MotionEvent event) {
        b.t.c.j.d(event, "event");
        // Consuming every event stops touches on the image view from reaching anything else.
        return true;
    }
    @Override
    public void onViewRectChanged(RectF rect) {
        b.t.c.j.d(rect, "rect");
    }
}
