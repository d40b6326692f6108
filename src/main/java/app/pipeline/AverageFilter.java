/*
 * Turns the window sum it receives into an 8-bit three-channel mean by scaling with one over the
 * frame count. For example, a sum over 4 frames is multiplied by 0.25, and convertTo clamps the
 * result to 0–255.
 */
package app.pipeline;

import java.util.List;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public final class AverageFilter extends WindowAccumulator {
  public final Mat sumBuffer = new Mat();

  public AverageFilter(int i, FrameConsumer frameConsumer) {
    super(i, frameConsumer);
  }

  @Override
  public void releaseResources() {
    this.sumBuffer.release();
    super.releaseResources();
  }

  @Override
  public void emitWindow(int i, Mat sum, List<? extends Mat> frames) {
    sum.convertTo(this.sumBuffer, CvType.CV_8UC3, 1.0d / ((double) frames.size()));
    emit(i, this.sumBuffer);
  }
}
