/*
 * Shows the busy dialog, or updates it in place when BusyDialog.instance is already set, so
 * repeated calls reuse one dialog. BusyDialog.activity must be set beforehand.
 */
package app.maskedit;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ShowBusyDialogAction extends Lambda implements Function0 {
    @Override public Object invoke() {
        if (null == BusyDialog.instance) {
            BusyDialog dialog = new BusyDialog(message, progress, max);
            // The back key and taps outside cannot close the dialog.
            dialog.setCancelable(false);
            dialog.show(BusyDialog.activity.getSupportFragmentManager(), "busy");
            // The dialog is registered right after show, before its views exist. Later updates
            // therefore land in its fields and are applied when onCreateView runs.
            BusyDialog.instance = dialog;
        }
        else {
            BusyDialog.instance.message = message;
            BusyDialog.instance.progress = progress;
            BusyDialog.instance.max = max;
            BusyDialog.instance.updateProgress();
        }
        return Unit.INSTANCE;
    }

    public final String message;
    public final int progress;
    public final int max;

    public ShowBusyDialogAction(String message, int progress, int max) {
        super(0);
        this.message = message;
        this.progress = progress;
        this.max = max;
    }
}
