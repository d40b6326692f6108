/*
 * Click handler that passes a ColorFillFunction with value 0 to the owner's drawOnMask. drawOnMask
 * runs it on a canvas over the mask bitmap and then redraws the mask view.
 */
package app.maskedit;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class BlackFillClickListener implements View.OnClickListener {
 public final MaskEditFragment owner;
 @Override
 public final void onClick(View view)
 {
   MaskEditFragment this$0 = this.owner;
   Intrinsics.checkNotNullParameter(this$0, "this$0");
   this$0.drawOnMask(new ColorFillFunction(0));
 }
 public BlackFillClickListener(MaskEditFragment owner) { this.owner = owner; }
}
