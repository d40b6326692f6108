/*
 * Keeps a single buffer that starts as a copy of the first frame, after which each later frame is
 * added into it in place. The emitted Mat is therefore always the same object and has the first
 * frame's type. With 8-bit frames, Core.add saturates at 255.
 */
package app.pipeline;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.Size;

// Adds every incoming frame to a running sum and emits that sum.
public final class FrameAdder extends FrameStage {
  public final Mat copyBuffer = new Mat();

  public FrameAdder(FrameConsumer frameConsumer) {
    super(frameConsumer);
  }

  @Override
  public void onFrame(int i, Mat frame) {
    // An empty buffer marks the start of a new sum, either on the first frame or after
    // releaseResources.
    if (this.copyBuffer.empty()) {
      Mat buffer = this.copyBuffer;
      Size size = frame.size();
      buffer.create(size, frame.type());
      frame.copyTo(this.copyBuffer);
    } else {
      Core.add(this.copyBuffer, frame, this.copyBuffer);
    }
    emit(i, this.copyBuffer);
  }

  @Override
  public void releaseResources() {
    // Emptying the buffer makes the next frame start a fresh sum.
    this.copyBuffer.release();
  }
}
