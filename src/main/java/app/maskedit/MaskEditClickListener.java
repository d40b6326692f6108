/*
 * Click handler that opens the mask editor. It gives a new MaskEditFragment the owner's
 * previewFrame as the image to draw on and its cropMat as the mask, and shows it under the title
 * "Edit Mask".
 */
package app.maskedit;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import com.dan.timelapse.MainActivity;

import org.opencv.core.Mat;

public final class MaskEditClickListener implements View.OnClickListener {
 public final MainFragment owner;
 @Override
 public final void onClick(View view)
 {
   MainFragment this$0 = this.owner;
   Intrinsics.checkNotNullParameter(this$0, "this$0");
   MainActivity activity = this$0.activity;
   Mat image = this$0.previewFrame;
   // The same Mat object goes to the editor, so a submitted edit writes into cropMat in place. The
   // MaskEditDoneAction runs after that write.
   Mat mask = this$0.cropMat;
   MaskEditDoneAction onDone = new MaskEditDoneAction(this$0);
   Intrinsics.checkNotNullParameter(activity, "activity");
   Intrinsics.checkNotNullParameter(image, "image");
   Intrinsics.checkNotNullParameter(mask, "mask");
   activity.showFragment("Edit Mask", new MaskEditFragment(activity, image, mask, onDone));
 }
 public MaskEditClickListener(MainFragment owner) { this.owner = owner; }
}
