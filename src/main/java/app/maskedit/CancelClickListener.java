/*
 * Click handler for the busy dialog's cancel button, holding both the dialog and its view binding.
 */
package app.maskedit;

import android.view.View;

import app.ui.binding.BusyDialogBinding;
import kotlin.jvm.internal.Intrinsics;

// Requests cancellation and disables the cancel button.
public final class CancelClickListener implements View.OnClickListener {
    public final BusyDialogBinding $binding;
    public final BusyDialog this$0;

    public CancelClickListener(BusyDialog busyDialog, BusyDialogBinding busyDialogBinding) {
        this.this$0 = busyDialog;
        this.$binding = busyDialogBinding;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        BusyDialog busyDialog = this.this$0;
        BusyDialogBinding busyDialogBinding = this.$binding;
        Intrinsics.checkNotNullParameter(busyDialog, "this$0");
        Intrinsics.checkNotNullParameter(busyDialogBinding, "$binding");
        // Cancelling is cooperative: the click only raises the dialog's flag and stops no work
        // itself, and the disabled button keeps repeated taps from reaching this handler again.
        busyDialog.cancelRequested = true;
        busyDialogBinding.buttonCancel.setEnabled(false);
    }
}
