/*
 * Click handler that calls the owner MainFragment's showVideo with true. What that flag selects is
 * decided inside showVideo.
 */
package app.maskedit;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class PlayGeneratedClickListener implements View.OnClickListener {
 public final MainFragment owner;
 @Override
 public final void onClick(View view)
 {
   MainFragment this$0 = this.owner;
   Intrinsics.checkNotNullParameter(this$0, "this$0");
   this$0.showVideo(true);
 }
 public PlayGeneratedClickListener(MainFragment owner) { this.owner = owner; }
}
