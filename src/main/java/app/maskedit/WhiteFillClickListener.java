/*
 * Click handler that passes a ColorFillFunction with value 255 to the owner's drawOnMask, which
 * applies it to the mask bitmap and redraws the mask view.
 */
package app.maskedit;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class WhiteFillClickListener implements View.OnClickListener {
 public final MaskEditFragment owner;
 @Override
 public final void onClick(View view)
 {
   MaskEditFragment this$0 = this.owner;
   Intrinsics.checkNotNullParameter(this$0, "this$0");
   this$0.drawOnMask(new ColorFillFunction(255));
 }
 public WhiteFillClickListener(MaskEditFragment owner) { this.owner = owner; }
}
