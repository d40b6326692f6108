package app.maskedit;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Runs after a submitted mask edit: the output was made with the old mask, so it is stale.
 */
public final class MaskEditDoneAction extends Lambda<Unit> implements Function0<Unit> {
    public final MainFragment owner;

    public MaskEditDoneAction(MainFragment owner) {
        super(0);
        this.owner = owner;
    }

    @Override
    public Unit invoke() {
        this.owner.lastOptions = null;
        this.owner.updateControls();
        return Unit.INSTANCE;
    }
}
