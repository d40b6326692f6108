/*
 * No-argument action that starts playback of a frame source on the captured fragment.
 */
package app.maskedit;

import app.media.source.FrameSource;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PlaybackStartAction extends Lambda<Unit> implements Function0<Unit> {
    public final MainFragment $player;
    public final FrameSource $source;

    public PlaybackStartAction(MainFragment mainFragment, FrameSource frameSource) {
        super(0);
        this.$player = mainFragment;
        this.$source = frameSource;
    }

    @Override // kotlin.jvm.functions.Function0
    public Unit invoke() {
        MainFragment player = this.$player;
        // The source is prepared first, and the prepared result is what startPlayback receives;
        // both calls get true for their flag.
        MainFragment.startPlayback(player, player.prepareSource(this.$source, true), true);
        return Unit.INSTANCE;
    }
}
