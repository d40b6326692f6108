package app.maskedit;

import android.app.Activity;
import android.widget.Toast;

import java.util.Objects;

public final class ToastAction extends b.t.c.k implements b.t.b.a {
 public final BaseEditFragment parent;
 public final String message;

 @Override
 public Object a() {
   Activity activity = parent.activity;
   String message = this.message;
   Objects.requireNonNull(activity);
   b.t.c.j.d(message, "message");
   // Uses the application context so the toast does not hold on to the activity.
   Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
   return b.o.a;
 }

 public ToastAction(BaseEditFragment parent, String message) {
   super(0);
   this.parent = parent;
   this.message = message;
 }
}
