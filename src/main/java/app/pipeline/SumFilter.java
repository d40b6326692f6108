/*
 * Rebuilds the sum from scratch on each window update. It copies the first window frame into sum,
 * adds the remaining frames in order and emits sum; the removed frame is not used. A window of 5
 * costs one copy and four adds.
 */
package app.pipeline;

import java.util.List;

import kotlin.collections.CollectionsKt;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.Size;

// Adds up all frames of the current window.
public final class SumFilter extends SlidingWindowStage {
  public final Mat sum = new Mat();

  public SumFilter(int i, FrameConsumer frameConsumer) {
    super(i, true, frameConsumer);
  }

  @Override
  public void releaseResources() {
    this.sum.release();
    super.releaseResources();
  }

  @Override
  public void onWindowUpdate(int i, Mat removedFrame, List<? extends Mat> frames) {
    Mat firstFrame = CollectionsKt.first(frames);
    // The buffer is allocated only once, in the first frame's size and type.
    if (this.sum.empty()) {
      Mat target = this.sum;
      Size size = firstFrame.size();
      target.create(size, firstFrame.type());
    }
    firstFrame.copyTo(this.sum);
    int frameCount = frames.size();
    // With a single frame, the emitted sum is just a copy of it.
    if (1 < frameCount) {
      int index = 1;
      while (true) {
        int next = index + 1;
        // For 8-bit frames Core.add saturates, so sums above 255 clip.
        Core.add(this.sum, frames.get(index), this.sum);
        if (next >= frameCount) {
          break;
        }
        index = next;
      }
    }
    emit(i, this.sum);
  }
}
