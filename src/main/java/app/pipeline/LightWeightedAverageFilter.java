/*
 * Computes a sixth-power mean over a sliding window. Each frame is converted to float and raised
 * to the 6th power. A running sum adds the newest term and subtracts the term of the frame that
 * left. Once the window holds windowSize frames, the sum divided by the count is raised to 1/6 and
 * emitted as 8-bit. Bright values dominate: pixel values 0 and 200 give ((0 + 200^6) / 2)^(1/6) ≈
 * 178 rather than 100.
 */
package app.pipeline;

import java.util.List;

import kotlin.collections.CollectionsKt;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Size;

// Keeps a running sum of the scaled window frames and emits their average once the window is full.
public final class LightWeightedAverageFilter extends SlidingWindowStage {
  public final int windowSize;
  public final Mat diffBuffer;
  public final Mat accumBuffer;
  public final Mat outBuffer;

  public LightWeightedAverageFilter(int i, FrameConsumer frameConsumer) {
    super(i, true, frameConsumer);
    this.windowSize = i;
    this.diffBuffer = new Mat();
    this.accumBuffer = new Mat();
    this.outBuffer = new Mat();
  }

  @Override
  public void releaseResources() {
    this.accumBuffer.release();
    this.diffBuffer.release();
    this.outBuffer.release();
    super.releaseResources();
  }

  @Override
  public void onWindowUpdate(int i, Mat removedFrame, List<? extends Mat> frames) {
    // Only the newest frame is added, because the earlier ones are already in the running sum.
    Mat newestFrame = CollectionsKt.last(frames);
    Mat diff = this.diffBuffer;
    newestFrame.convertTo(diff, CvType.CV_32FC3);
    Mat scaled = this.diffBuffer;
    Core.pow(scaled, 6.0d, scaled);
    if (this.accumBuffer.empty()) {
      Mat accum = this.accumBuffer;
      Size size = diff.size();
      accum.create(size, diff.type());
      diff.copyTo(this.accumBuffer);
    } else {
      Core.add(this.accumBuffer, diff, this.accumBuffer);
    }
    // An empty removedFrame means no frame left the window, so nothing is subtracted.
    if (!removedFrame.empty()) {
      removedFrame.convertTo(diff, CvType.CV_32FC3);
      Core.pow(diff, 6.0d, diff);
      Core.subtract(this.accumBuffer, diff, this.accumBuffer);
    }
    // Nothing is emitted while the window is still filling.
    if (frames.size() >= this.windowSize) {
      Mat accum = this.accumBuffer;
      // diffBuffer is reused here as scratch for the mean, since its per-frame term is already in
      // the sum.
      accum.convertTo(diff, accum.type(), 1.0d / ((double) frames.size()));
      Core.pow(diff, 0.16666666666666666d, diff);
      diff.convertTo(this.outBuffer, CvType.CV_8UC3);
      emit(i, this.outBuffer);
    }
  }
}
