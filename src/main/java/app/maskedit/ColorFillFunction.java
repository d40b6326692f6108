/*
 * Canvas painter that floods the whole canvas with one opaque gray, using the captured level for
 * red, green and blue alike.
 */
package app.maskedit;

import android.graphics.Canvas;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ColorFillFunction extends Lambda<Unit> implements Function1<Canvas, Unit> {
    public final int $gray;

    public ColorFillFunction(int gray) {
        super(1);
        this.$gray = gray;
    }

    @Override // kotlin.jvm.functions.Function1
    public Unit invoke(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        int gray = this.$gray;
        // Alpha is fixed at 255, so a level of 128 paints opaque mid gray over everything.
        canvas.drawARGB(255, gray, gray, gray);
        return Unit.INSTANCE;
    }
}
