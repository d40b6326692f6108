/*
 * Relays every check-state change of its compound button to the owning MainFragment, which then
 * refreshes its controls. The new checked value itself is not passed on.
 */
package app.maskedit;

import android.widget.CompoundButton;

import kotlin.jvm.internal.Intrinsics;

public final class AlignCheckListener implements CompoundButton.OnCheckedChangeListener {
 public final MainFragment owner;
 @Override
 public final void onCheckedChanged(CompoundButton $this$onCheckedChanged, boolean isChecked)
 {
   MainFragment this$0 = this.owner;
   Intrinsics.checkNotNullParameter(this$0, "this$0");
   this$0.updateControls();
 }
 public AlignCheckListener(MainFragment owner) { this.owner = owner; }
}
