/*
 * Touch listener that claims every event by returning true without acting, and ignores view-rect
 * changes. The mask editor puts it on its image view, so touches there do nothing.
 */
package app.maskedit;

import android.graphics.RectF;
import android.view.MotionEvent;

import app.main.core.TouchListener;
import kotlin.jvm.internal.Intrinsics;

/** a touch handler that does nothing */
public final class NoOpTouchListener implements TouchListener {
    @Override
    public boolean onTouch(MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        return true;
    }
    @Override
    public void onViewRectChanged(RectF rect) {
        Intrinsics.checkNotNullParameter(rect, "rect");
    }
}
