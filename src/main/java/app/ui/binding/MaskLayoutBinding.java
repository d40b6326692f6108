/*
 * Declares the views of the mask editor: clear, draw, erase and fill buttons, plus two
 * TouchImageViews named imageView and maskView. The constructor assigns each field once. inflate
 * builds the layout without a parent and passes it to MaskLayoutBindingImpl, which finds the views
 * by id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.dan.timelapse.R;
import com.dan.timelapse.TouchImageView;

public abstract class MaskLayoutBinding extends ViewDataBinding {
  public static final int DEFAULT_VALUE;

  @NonNull
  public final Button buttonClear;

  @NonNull
  public final Button buttonDraw;

  @NonNull
  public final Button buttonErase;

  @NonNull
  public final Button buttonFill;

  @NonNull
  public final TouchImageView imageView;

  @NonNull
  public final TouchImageView maskView;

  static {
    DEFAULT_VALUE = 0;
  }

  /**
   * The arguments must arrive in this order; the four buttons share a type, so swapped arguments
   * would not fail any cast.
   */
  public MaskLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button buttonClear, Button buttonDraw, Button buttonErase, Button buttonFill,
      TouchImageView imageView, TouchImageView maskView, TextView textView3) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonClear = buttonClear;
    this.buttonDraw = buttonDraw;
    this.buttonErase = buttonErase;
    this.buttonFill = buttonFill;
    this.imageView = imageView;
    this.maskView = maskView;
  }

  public static MaskLayoutBinding inflate(LayoutInflater inflater) {
    return new MaskLayoutBindingImpl(null, inflater.inflate(R.layout.mask_layout, null, false));
  }
}
