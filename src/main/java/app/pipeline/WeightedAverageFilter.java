/*
 * Emits an 8-bit mean in which the newest window frame counts extra. It adds half the window size
 * times the newest frame to the sum, then divides by the frame count plus that half. With 4
 * frames, half is 2, so the newest frame weighs 3 of 6 and each older frame 1 of 6.
 */
package app.pipeline;

import java.util.List;

import kotlin.collections.CollectionsKt;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;

public final class WeightedAverageFilter extends WindowAccumulator {
  public final Mat weightedSum = new Mat();
  public final Mat averageBuffer = new Mat();

  public WeightedAverageFilter(int i, FrameConsumer frameConsumer) {
    super(i, frameConsumer);
  }

  @Override
  public void releaseResources() {
    this.averageBuffer.release();
    this.weightedSum.release();
    super.releaseResources();
  }

  @Override
  public void emitWindow(int i, Mat sum, List<? extends Mat> frames) {
    // the newest frame counts again with the weight of half the window
    int half = frames.size() / 2;
    Core.addWeighted(sum, 1.0d, CollectionsKt.last(frames), (double) half, 0.0d, this.weightedSum, sum.type());
    // With one frame, half is 0 and the result is the plain sum scaled by 1.
    this.weightedSum.convertTo(this.averageBuffer, CvType.CV_8UC3, 1.0d / ((double) (frames.size() + half)));
    emit(i, this.averageBuffer);
  }
}
