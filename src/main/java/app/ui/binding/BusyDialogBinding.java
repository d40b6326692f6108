/*
 * Declares the views of the busy dialog: a cancel button, a progress bar and the message text,
 * each set once by the constructor. inflate builds the layout with no parent and hands it to
 * BusyDialogBindingImpl, which finds these views by id and passes them in.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.dan.timelapse.R;

public abstract class BusyDialogBinding extends ViewDataBinding {
  public static final int DEFAULT_VALUE;

  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView textBusyMessage;

  static {
    DEFAULT_VALUE = 0;
  }

  public BusyDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button buttonCancel, ProgressBar progressBar, TextView textBusyMessage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonCancel = buttonCancel;
    this.progressBar = progressBar;
    this.textBusyMessage = textBusyMessage;
  }

  public static BusyDialogBinding inflate(LayoutInflater inflater) {
    // With a null parent and attachToRoot false, the root is returned detached; the caller has to
    // place it in a window or dialog.
    return new BusyDialogBindingImpl(null, inflater.inflate(R.layout.busy_dialog, null, false));
  }
}
