/*
 * Base for the editing fragments. Each instance keeps the hosting MainActivity and takes the
 * shared EditViewModel from the activity's lazy holder during construction, so the activity must
 * be able to supply it at that point.
 */
package app.maskedit;

import androidx.fragment.app.Fragment;

import app.storage.EditViewModel;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import com.dan.timelapse.MainActivity;

public class BaseEditFragment extends Fragment {
 public final MainActivity activity;
 public final EditViewModel viewModel;

 public BaseEditFragment(MainActivity activity) {
   super();
   Intrinsics.checkNotNullParameter(activity, "activity");
   this.activity = activity;
   this.viewModel = (EditViewModel)this.activity.viewModelLazy.getValue();
 }

 /**
  * Hook called when the edit screen closes, where submit says whether the result should be kept.
  * It does nothing here, so subclasses override it.
  */
 public void onResult(boolean submit) {
 }

 /**
  * Wraps the Kotlin action in a DeferredAction so that it can be posted to the activity's UI
  * thread.
  */
 public final void runOnUiThread(Function0<Unit> action) {
   Intrinsics.checkNotNullParameter(action, "action");
   this.activity.runOnUiThread(new DeferredAction(action));
 }

}
