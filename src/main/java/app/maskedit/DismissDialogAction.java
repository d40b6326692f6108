/*
 * Shared no-argument action that dismisses the dialog held in BusyDialog.instance, if there is
 * one, and then clears that reference.
 */
package app.maskedit;

import androidx.fragment.app.DialogFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DismissDialogAction extends Lambda implements Function0 {
 public static final DismissDialogAction INSTANCE = new DismissDialogAction();

 @Override
 public Object invoke() {
   DialogFragment dialog = BusyDialog.instance;
   if (dialog != null) {
     dialog.dismiss();
   }

   // The reference is cleared even when no dialog existed, so a repeated call finds null and skips
   // the dismiss.
   BusyDialog.instance = null;
   return Unit.INSTANCE;
 }

 public DismissDialogAction() {
   super(0);
 }
}
