package app.maskedit;

import android.view.View;
import android.widget.AdapterView;
import android.widget.SeekBar;

/**
 * Runs its action on every change of a seek bar's progress or a spinner's selection.
 */
public final class ControlChangeListener implements SeekBar.OnSeekBarChangeListener, AdapterView.OnItemSelectedListener {
    public final Runnable action;

    public ControlChangeListener(Runnable action) {
        this.action = action;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        action.run();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        action.run();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
