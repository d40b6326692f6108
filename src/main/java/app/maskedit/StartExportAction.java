/*
 * Packages a deferred call to MainFragment.generateOutput, with the held owner and settings and
 * false as the last argument, as a no-argument function.
 */
package app.maskedit;

import app.storage.ParameterMap;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class StartExportAction extends Lambda implements Function0 {
    @Override public Object invoke() {
        MainFragment.generateOutput(owner, settings, false);
        return Unit.INSTANCE;
    }

    public final MainFragment owner;
    public final ParameterMap settings;

    public StartExportAction(MainFragment owner, ParameterMap settings) {
        super(0);
        this.owner = owner;
        this.settings = settings;
    }
}
