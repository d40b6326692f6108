package app.maskedit;

import app.storage.EditViewModel;

import com.dan.timelapse.MainActivity;

public class BaseEditFragment extends e.l.b.m {
 public final MainActivity activity;
 public final EditViewModel viewModel;

 public BaseEditFragment(MainActivity activity) {
   super();
   b.t.c.j.d(activity, "activity");
   this.activity = activity;
   // The view model belongs to the activity, so all edit fragments share the same instance.
   this.viewModel = (EditViewModel)this.activity.viewModelLazy.getValue();
 }

 /**
  * Fragments that have results to commit override this; submit is false when the edit is
  * cancelled.
  */
 public void onResult(boolean submit) {
 }

 public final void runOnUiThread(b.t.b.a<b.o> action) {
   b.t.c.j.d(action, "action");
   // The action is handed to the activity's UI thread so callers on other threads can touch views.
   this.activity.runOnUiThread(new DeferredAction(action));
 }

}
