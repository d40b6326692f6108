/*
 * Holds alignment state shared across frames: the reference gray image, its corner points and one
 * transform per frame index. clearFrames releases each non-null transform before emptying the
 * list. releaseAll also empties the reference, which makes AlignFilter rebuild it on the next
 * frame.
 */
package app.pipeline;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint2f;

public final class FrameCache {
  // gray copy of the reference frame
  public final Mat alignedFrame = new Mat();
  /**
   * Corner positions in the reference frame, which optical flow tracks into each later frame.
   */
  public final MatOfPoint2f cachedPoints = new MatOfPoint2f();
  // alignment transform per frame index, null until computed
  public final List<Mat> transforms = new ArrayList<>();

  public final void clearFrames() {
    Iterator<Mat> it = this.transforms.iterator();
    while (it.hasNext()) {
      Mat next = it.next();
      if (next != null) {
        next.release();
      }
    }
    this.transforms.clear();
  }

  public final void releaseAll() {
    this.alignedFrame.release();
    this.cachedPoints.release();
    clearFrames();
  }
}
