package app.maskedit;

import android.view.View;

public final class OwnerClickListener implements View.OnClickListener {
 public final MainFragment owner;
 @Override
 public final void onClick(View view)
 {
   MainFragment this$0 = this.owner;
   b.t.c.j.d(this$0, "this$0");
   // Opens the video display for the owner fragment.
   this$0.showVideo(true);
 }
 public OwnerClickListener(MainFragment owner) { this.owner = owner; }
}
