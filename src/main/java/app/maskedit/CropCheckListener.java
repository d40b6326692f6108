/*
 * Forwards any check change of its compound button to the OptionsFragment owner's onOptionChanged.
 * The checked value is ignored, so the fragment has to read its current options itself.
 */
package app.maskedit;

import android.widget.CompoundButton;

import kotlin.jvm.internal.Intrinsics;

public final class CropCheckListener implements CompoundButton.OnCheckedChangeListener {
 public final OptionsFragment owner;
 @Override
 public final void onCheckedChanged(CompoundButton $this$onCheckedChanged, boolean isChecked)
 {
   OptionsFragment this$0 = this.owner;
   Intrinsics.checkNotNullParameter(this$0, "this$0");
   this$0.onOptionChanged();
 }
 public CropCheckListener(OptionsFragment owner) { this.owner = owner; }
}
