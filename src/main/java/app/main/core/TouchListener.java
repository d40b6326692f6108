package app.main.core;

import android.graphics.RectF;
import android.view.MotionEvent;

/** Gets a TouchImageView's touches first, and hears of each change of its view rectangle. */
public interface TouchListener {
    // true when the touch was used; false leaves it to the view, which pans or zooms
    boolean onTouch(MotionEvent event);

    void onViewRectChanged(RectF rect);
}
