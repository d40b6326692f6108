/*
 * Adapts a Kotlin no-argument callback to Runnable, so it can go wherever a Runnable is expected;
 * each run invokes the callback once.
 */
package app.maskedit;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class CallbackAction implements Runnable {
    public final Function0<Unit> $callback;

    public CallbackAction(Function0<Unit> callback) {
        this.$callback = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Function0<Unit> callback = this.$callback;
        Intrinsics.checkNotNullParameter(callback, "$callback");
        callback.invoke();
    }
}
