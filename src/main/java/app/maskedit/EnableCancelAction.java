/*
 * Makes the cancel button of the registered busy dialog visible. It records this in cancelVisible
 * as well, so a dialog whose views are not yet created shows the button when onCreateView runs;
 * without a dialog it does nothing.
 */
package app.maskedit;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class EnableCancelAction extends Lambda implements Function0 {
    public static final EnableCancelAction INSTANCE = new EnableCancelAction();

    @Override public Object invoke() {
        if (null != BusyDialog.instance) {
            BusyDialog.instance.cancelVisible = true;
            if (null != BusyDialog.instance.binding) BusyDialog.instance.binding.buttonCancel.setVisibility(View.VISIBLE);
        }
        return Unit.INSTANCE;
    }

    public EnableCancelAction() {
        super(0);
    }
}
