/*
 * Click handler that pauses the owner's preview and then plays the frame source's URI in the
 * owner's video view. The preview is paused first in every case, and when there is no frame source
 * or it has no URI, nothing else happens.
 */
package app.maskedit;

import android.net.Uri;
import android.view.View;

import app.ui.binding.EditorLayoutBinding;
import app.media.source.FrameSource;
import kotlin.jvm.internal.Intrinsics;

public final class PlayVideoClickListener implements View.OnClickListener {
 public final MainFragment owner;
 @Override
 public final void onClick(View view)
 {
   MainFragment this$0 = this.owner;
   Intrinsics.checkNotNullParameter(this$0, "this$0");
   this$0.pausePreview();
   FrameSource source = this$0.frameSource;
   Uri uri = null;
   if (source!=null) {
      uri = source.getUri();
   } 
   if (uri!=null) {
     EditorLayoutBinding editorLayoutBinding = this$0.binding;
     // binding is read before setting the URI and again before starting. If it is null at either
     // read, the Kotlin uninitialized-property exception for "binding" is thrown instead of
     // playing.
     if (editorLayoutBinding!=null) {
       editorLayoutBinding.video.setVideoURI(uri);
       EditorLayoutBinding editorLayoutBinding2 = this$0.binding;
       if (editorLayoutBinding2!=null) {
           editorLayoutBinding2.video.start();
         return; 
       } 
       Intrinsics.throwUninitializedPropertyAccessException("binding");
       throw null;
     } 
     Intrinsics.throwUninitializedPropertyAccessException("binding");
     throw null;
   } 
 }
 public PlayVideoClickListener(MainFragment owner) { this.owner = owner; }
}
