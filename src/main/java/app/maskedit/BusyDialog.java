/*
 * A dialog fragment that shows a message, a progress bar and a cancel button that starts out
 * hidden. Its state lives in public fields that other actions write, and updateProgress pushes
 * those fields into the inflated views. The static instance and activity fields let code on other
 * threads reach the one dialog registered by ShowBusyDialogAction. UiThread sends actions to the
 * main thread, where the views must be touched.
 */
package app.maskedit;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import app.ui.binding.BusyDialogBinding;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import com.dan.timelapse.MainActivity;

public final class BusyDialog extends DialogFragment {

    /**
     * These values are only stored here; onCreateView applies them once the views exist.
     */
    public BusyDialog(String message, int progress, int max) {
        this.message = message;
        this.progress = progress;
        this.max = max;
    }

    public String message;
    public int progress, max;
    public boolean dismissable, cancelVisible;
    // set by the cancel button, read by the work that runs behind the dialog
    public volatile boolean cancelRequested;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup ignored, Bundle ignored2) {
        this.binding = BusyDialogBinding.inflate( inflater );
        this.binding.textBusyMessage.setText(message);
        final BusyDialogBinding finalBinding = this.binding;
        this.binding.buttonCancel.setOnClickListener(new CancelClickListener(this, finalBinding));
        // The button is only made visible here when cancelVisible is set. Otherwise it keeps the
        // visibility it was inflated with, until EnableCancelAction shows it.
        if (cancelVisible) this.binding.buttonCancel.setVisibility(View.VISIBLE);
        updateProgress();
        return this.binding.getRoot();
    }

    /**
     * Null until onCreateView runs, so updateProgress calls made before then only leave the fields
     * for onCreateView to apply.
     */
    public BusyDialogBinding binding;
    public static BusyDialog instance;

    // the bar spins while the progress is unknown or out of range
    public final void updateProgress() {
        // For example, progress 3 and max 10 give a determinate bar at 3 and the text "message
        // (3)". Progress 12 and max 10 spin but still append " (12)". Progress -1 spins and shows
        // the bare message.
        boolean spin = (progress < 0 || max <= 0 || progress > max);
        String msg = (progress < 0) ? message : message+" ("+progress+")";
        if (null != binding) {
            binding.textBusyMessage.setText(msg);
            if (spin) binding.progressBar.setIndeterminate(true);
            else {
                // The progress is reset before the new max is set and written again afterwards, so
                // the final value is bounded by the new max rather than the old one.
                binding.progressBar.setProgress(0);
                binding.progressBar.setMax(max);
                binding.progressBar.setProgress(progress);
                binding.progressBar.setIndeterminate(false);
            }
        }
    }

    /**
     * Must be set before runOnMainThread is called off the main thread, and before
     * ShowBusyDialogAction shows a dialog.
     */
    public static MainActivity activity;
    public static final class UiThread {
        // runs the action at once on the main thread, else posts it to the activity
        public static final void runOnMainThread(Function0<Unit> action) {
            // On the main thread the action runs before this returns; from any other thread it is
            // queued and runs later.
            if (Looper.getMainLooper().isCurrentThread()) action.invoke();
            else activity.runOnUiThread( new CallbackAction( action ) );
        }
    }
}
