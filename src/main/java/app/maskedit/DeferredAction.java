/*
 * Runnable wrapper around a Kotlin no-argument action: run checks that the action was given and
 * then invokes it once per call.
 */
package app.maskedit;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class DeferredAction implements Runnable {
    public final Function0<Unit> $tmp0;

    public DeferredAction(Function0<Unit> action) {
        this.$tmp0 = action;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Function0<Unit> action = this.$tmp0;
        Intrinsics.checkNotNullParameter(action, "$tmp0");
        action.invoke();
    }
}
