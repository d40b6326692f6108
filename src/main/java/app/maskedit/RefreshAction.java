/*
 * Wraps a call to the owner fragment's updateControls as a no-argument function, so it can be
 * handed to code that takes a Function0, such as UiThread.runOnMainThread.
 */
package app.maskedit;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class RefreshAction extends Lambda implements Function0 {
    @Override public Object invoke() {
        owner.updateControls();
        return Unit.INSTANCE;
    }

    public final MainFragment owner;

    public RefreshAction(MainFragment owner) {
        super(0);
        this.owner = owner;
    }
}
