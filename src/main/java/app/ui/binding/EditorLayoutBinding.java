/*
 * Declares the views of the editor screen: buttons to play the original or generated video and to
 * stop, a video view, and seek bars with text labels for speed, effect, FPS and duration. It also
 * declares spinners for effect and orientation, plus the align switch with its mask button. The
 * constructor sets each field once. inflate creates the layout detached from any parent and lets
 * EditorLayoutBindingImpl find every view by id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.dan.timelapse.R;

public abstract class EditorLayoutBinding extends ViewDataBinding {
  public static final int DEFAULT_VALUE;

  @NonNull
  public final Button buttonAlignMask;

  @NonNull
  public final Button buttonPlayGenerated;

  @NonNull
  public final Button buttonPlayOriginal;

  @NonNull
  public final Button buttonStop;

  @NonNull
  public final SeekBar seekBarDuration;

  @NonNull
  public final SeekBar seekBarEffect;

  @NonNull
  public final SeekBar seekBarFPS;

  @NonNull
  public final SeekBar seekBarSpeed;

  @NonNull
  public final Spinner spinnerEffect;

  @NonNull
  public final Spinner spinnerOrientation;

  @NonNull
  public final Switch switchAlign;

  @NonNull
  public final TextView textDuration;

  @NonNull
  public final TextView textEffect;

  @NonNull
  public final TextView textFPS;

  @NonNull
  public final TextView textInfo;

  @NonNull
  public final TextView textSpeed;

  @NonNull
  public final VideoView video;

  static {
    DEFAULT_VALUE = 0;
  }

  /**
   * Many parameters share a type, so the caller's argument order alone decides which view lands in
   * which field; swapping two SeekBars would not fail a cast.
   */
  public EditorLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button buttonAlignMask, Button buttonPlayGenerated, Button buttonPlayOriginal,
      Button buttonStop, SeekBar seekBarDuration, SeekBar seekBarEffect, SeekBar seekBarFPS,
      SeekBar seekBarSpeed, Spinner spinnerEffect, Spinner spinnerOrientation, Switch switchAlign,
      TextView textDuration, TextView textEffect, TextView textFPS, TextView textInfo,
      TextView textSpeed, VideoView video) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonAlignMask = buttonAlignMask;
    this.buttonPlayGenerated = buttonPlayGenerated;
    this.buttonPlayOriginal = buttonPlayOriginal;
    this.buttonStop = buttonStop;
    this.seekBarDuration = seekBarDuration;
    this.seekBarEffect = seekBarEffect;
    this.seekBarFPS = seekBarFPS;
    this.seekBarSpeed = seekBarSpeed;
    this.spinnerEffect = spinnerEffect;
    this.spinnerOrientation = spinnerOrientation;
    this.switchAlign = switchAlign;
    this.textDuration = textDuration;
    this.textEffect = textEffect;
    this.textFPS = textFPS;
    this.textInfo = textInfo;
    this.textSpeed = textSpeed;
    this.video = video;
  }

  /**
   * The root is returned detached, so the caller must attach it, for example as an activity's
   * content view.
   */
  public static EditorLayoutBinding inflate(LayoutInflater inflater) {
    return new EditorLayoutBindingImpl(null, inflater.inflate(R.layout.editor_layout, null, false));
  }
}
