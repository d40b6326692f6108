/*
 * No-argument action that counts a new pass on the captured fragment, then flushes its encoder and
 * after that its consumer buffer.
 */
package app.maskedit;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ResetAction extends Lambda<Unit> implements Function0<Unit> {
    public final MainFragment $player;

    public ResetAction(MainFragment mainFragment) {
        super(0);
        this.$player = mainFragment;
    }

    @Override // kotlin.jvm.functions.Function0
    public Unit invoke() {
        MainFragment player = this.$player;
        // one more pass through the pipeline begins
        player.passCount++;
        player.encoder.flush();
        this.$player.consumerBuffer.flush();
        return Unit.INSTANCE;
    }
}
