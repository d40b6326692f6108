/*
 * Click handler that only pauses the owner MainFragment's preview, whatever view was clicked.
 */
package app.maskedit;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class StopClickListener implements View.OnClickListener {
 public final MainFragment owner;
 @Override
 public final void onClick(View view)
 {
   MainFragment this$0 = this.owner;
   Intrinsics.checkNotNullParameter(this$0, "this$0");
   this$0.pausePreview();
 }
 public StopClickListener(MainFragment owner) { this.owner = owner; }
}
