/*
 * Declares the views of the settings screen: the JPEG quality seek bar with its text view, and
 * switches named 4K, crop and H265. Each field is set once in the constructor. inflate creates the
 * layout without a parent and hands it to SettingsLayoutBindingImpl, which finds the views by id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.dan.timelapse.R;

public abstract class SettingsLayoutBinding extends ViewDataBinding {
  public static final int DEFAULT_VALUE;

  @NonNull
  public final SeekBar seekBarJpegQuality;

  @NonNull
  public final Switch switch4K;

  @NonNull
  public final Switch switchCrop;

  @NonNull
  public final Switch switchH265;

  @NonNull
  public final TextView txtJpegQuality;

  static {
    DEFAULT_VALUE = 0;
  }

  /**
   * The three switches share a type, so only the argument order keeps each one in its own field.
   */
  public SettingsLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SeekBar seekBarJpegQuality, Switch switch4K, Switch switchCrop, Switch switchH265,
      TextView textView10, TextView txtJpegQuality) {
    super(_bindingComponent, _root, _localFieldCount);
    this.seekBarJpegQuality = seekBarJpegQuality;
    this.switch4K = switch4K;
    this.switchCrop = switchCrop;
    this.switchH265 = switchH265;
    this.txtJpegQuality = txtJpegQuality;
  }

  public static SettingsLayoutBinding inflate(LayoutInflater inflater) {
    return new SettingsLayoutBindingImpl(null, inflater.inflate(R.layout.settings_layout, null, false));
  }
}
