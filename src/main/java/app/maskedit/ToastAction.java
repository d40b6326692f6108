/*
 * No-argument action that shows message as a long toast through the application context of the
 * parent fragment's activity. Toast.makeText needs a thread with a Looper, so run this on the UI
 * thread, for example through BaseEditFragment.runOnUiThread.
 */
package app.maskedit;

import android.app.Activity;
import android.widget.Toast;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.Objects;

public final class ToastAction extends Lambda implements Function0 {
 public final BaseEditFragment parent;
 public final String message;

 @Override
 public Object invoke() {
   Activity activity = parent.activity;
   String message = this.message;
   // Throws NullPointerException before any toast is built if the parent has no activity.
   Objects.requireNonNull(activity);
   Intrinsics.checkNotNullParameter(message, "message");
   Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
   return Unit.INSTANCE;
 }

 public ToastAction(BaseEditFragment parent, String message) {
   super(0);
   this.parent = parent;
   this.message = message;
 }
}
