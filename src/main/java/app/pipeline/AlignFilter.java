/*
 * Aligns each frame to a reference frame so that later stages see a steadied image. When the
 * shared FrameCache has no reference, or the frame size changes, it stores a gray copy of the
 * current frame and picks up to 200 corner points in it. For each later frame index it tracks
 * those points with pyramidal Lucas-Kanade optical flow. It then fits a rotation, uniform scale
 * and translation that maps the frame onto the reference, stores that transform per index and
 * warps the frame with it. Every frame, warped or not, leaves through emitZoomed. onFlush frees
 * only the local buffers, so the cache and its transforms outlive a flush.
 */
package app.pipeline;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.collections.CollectionsKt;
import org.opencv.calib3d.Calib3d;
import org.opencv.core.Mat;
import org.opencv.core.MatOfByte;
import org.opencv.core.MatOfFloat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.opencv.video.Video;

public final class AlignFilter extends FrameStage {
  /**
   * When non-empty, it is resized to each frame into scratchBuffer and then limits where reference
   * corners may be picked.
   */
  public final Mat fullMask;
  /**
   * Shared state that is not owned here: it keeps the reference and the per-index transforms
   * across frames and flushes.
   */
  public final FrameCache cache;
  /**
   * Holds the grayscale form of the current frame, which the optical flow compares with the
   * reference.
   */
  public final Mat warpBuffer;
  public final Mat outputBuffer;
  /**
   * Receives every emitted frame, so the next frame overwrites what a consumer was handed; a
   * consumer that keeps a frame must copy it.
   */
  public final Mat rotatedBuffer;
  public final Mat scratchBuffer;

  public AlignFilter(Mat fullMask, FrameCache cache, FrameConsumer nextConsumer) {
    super(nextConsumer);
    this.fullMask = fullMask;
    this.cache = cache;
    this.warpBuffer = new Mat();
    this.outputBuffer = new Mat();
    this.rotatedBuffer = new Mat();
    this.scratchBuffer = new Mat();
  }

  @Override
  public void onFrame(int i, Mat frame) {
    if (!this.fullMask.empty()) {
      Mat mask = this.fullMask;
      Mat resizedMask = this.scratchBuffer;
      // Nearest-neighbour interpolation copies mask values without blending neighbours, so the
      // mask keeps only its original values.
      Imgproc.resize(mask, resizedMask, new Size(frame.cols(), frame.rows()), 0.0d, 0.0d, Imgproc.INTER_NEAREST);
    }
    // pick new reference features when nothing is cached or the frame size changed
    if (this.cache.alignedFrame.empty() || frame.cols() != this.cache.alignedFrame.cols() || frame.rows() != this.cache.alignedFrame.rows()) {
      // The old transforms were fitted against the old reference, so they are dropped along with
      // it.
      this.cache.releaseAll();
      Imgproc.cvtColor(frame, this.cache.alignedFrame, Imgproc.COLOR_BGR2GRAY);
      MatOfPoint corners = new MatOfPoint();
      // Takes at most 200 corners, each at least 1% of the strongest corner's quality and at least
      // 30 px from the others, only where the mask in scratchBuffer is nonzero; an empty
      // scratchBuffer means no mask.
      Imgproc.goodFeaturesToTrack(this.cache.alignedFrame, corners, 200, 0.01d, 30.0d, this.scratchBuffer);
      MatOfPoint2f firstPoints = this.cache.cachedPoints;
      int cornerCount = (int) corners.total();
      Point[] points = new Point[cornerCount];
      // With no corners the point list is empty, and the frames then go through unwarped.
      if (cornerCount != 0) {
        // MatOfPoint stores integer x,y pairs, so 3 corners read as 6 ints: x0,y0,x1,y1,x2,y2.
        int[] coords = new int[(cornerCount * 2)];
        corners.get(0, 0, coords);
        for (int index = 0; index < cornerCount; index++) {
          int offset = index * 2;
          points[index] = new Point((double) coords[offset + 0], (double) coords[offset + 1]);
        }
      }
      firstPoints.fromList(Arrays.asList(points));
    }
    // Index 0 is only zoomed and is never aligned.
    if (i == 0) {
      emitZoomed(i, frame);
      return;
    }
    // Pads with nulls so that set(i) below has a slot; for example, size 2 and i 5 adds slots 2 to
    // 5.
    while (this.cache.transforms.size() <= i) {
      this.cache.transforms.add(null);
    }
    Mat transform = this.cache.transforms.get(i);
    // A transform is computed at most once per index; later passes over the same index reuse the
    // cached one.
    if (transform == null && !this.cache.cachedPoints.empty()) {
      Mat gray = this.warpBuffer;
      Imgproc.cvtColor(frame, gray, Imgproc.COLOR_BGR2GRAY);
      MatOfPoint2f framePts = new MatOfPoint2f();
      MatOfByte status = new MatOfByte();
      MatOfFloat err = new MatOfFloat();
      Mat firstGray = this.cache.alignedFrame;
      Mat currentGray = this.warpBuffer;
      MatOfPoint2f firstPts = this.cache.cachedPoints;
      // For each reference point this writes its position in the current frame to framePts and a
      // status byte, which is nonzero when the point was found.
      Video.calcOpticalFlowPyrLK(firstGray, currentGray, firstPts, framePts, status, err);
      // Returns the number of elements when status is a single-channel 8-bit vector and a negative
      // value otherwise, which leads to the exception below.
      int statusCount = status.checkVector(1, 0);
      if (statusCount >= 0) {
        int byteCount = statusCount * 1;
        byte[] statusBytes = new byte[byteCount];
        if (statusCount != 0) {
          // read the status bytes; only 8-bit data with a matching channel count is accepted
          int type = status.type();
          // Decodes the OpenCV type code: the channel count is stored above bit 3 and the depth in
          // the low 3 bits, where 0 and 1 are the two 8-bit depths.
          int channels = (type >> 3) + 1;
          if (byteCount % channels != 0) {
            throw new UnsupportedOperationException("Provided data element number (" + byteCount
                + ") should be multiple of the Mat channels count (" + channels + ")");
          }
          int depth = type & 7;
          if (depth != 0 && depth != 1) {
            throw new UnsupportedOperationException("Mat data type is not compatible: " + type);
          }
          status.get(0, 0, statusBytes);
        }
        Byte[] boxedStatus = new Byte[byteCount];
        for (int index = 0; index < byteCount; index++) {
          boxedStatus[index] = statusBytes[index];
        }
        List statusList = Arrays.asList(boxedStatus);
        // keep only the points that were tracked successfully
        List<Point> firstPtsList = this.cache.cachedPoints.toList();
        Iterable firstPtsIterable = firstPtsList;
        ArrayList trackedFirstPts = new ArrayList();
        int index = 0;
        // Both loops index the same status list, so the kept reference points and frame points
        // stay paired in the same order.
        for (Object point : firstPtsIterable) {
          int nextIndex = index + 1;
          if (index < 0) {
            CollectionsKt.throwIndexOverflow();
          }
          Byte found = (Byte) statusList.get(index);
          if (found == null || found.byteValue() != 0) {
            trackedFirstPts.add(point);
          }
          index = nextIndex;
        }
        List<Point> framePtsList = framePts.toList();
        Iterable<Point> framePtsIterable = framePtsList;
        ArrayList trackedFramePts = new ArrayList();
        int frameIndex = 0;
        for (Object point : framePtsIterable) {
          int nextIndex = frameIndex + 1;
          if (frameIndex < 0) {
            CollectionsKt.throwIndexOverflow();
          }
          Byte found = (Byte) statusList.get(frameIndex);
          if (found == null || found.byteValue() != 0) {
            trackedFramePts.add(point);
          }
          frameIndex = nextIndex;
        }
        MatOfPoint2f dstPts = new MatOfPoint2f();
        MatOfPoint2f srcPts = new MatOfPoint2f();
        dstPts.fromList(trackedFirstPts);
        srcPts.fromList(trackedFramePts);
        // The fit maps frame points (source) onto reference points (destination), so warping with
        // it moves the frame onto the reference.
        Mat estimated = Calib3d.estimateAffinePartial2D(srcPts, dstPts);
        // The result is cached even when it is empty, so that index is not fitted again and goes
        // through unwarped.
        this.cache.transforms.set(i, estimated);
        transform = estimated;
      } else {
        throw new RuntimeException("Native Mat has unexpected type or size: " + status.toString());
      }
    }
    // No reference points or an empty transform means the frame goes through unwarped.
    if (transform == null || transform.empty()) {
      emitZoomed(i, frame);
      return;
    }
    Mat warped = this.outputBuffer;
    Size size = frame.size();
    // the same interpolation as in emitZoomed
    Imgproc.warpAffine(frame, warped, transform, size, Imgproc.INTER_LANCZOS4);
    emitZoomed(i, this.outputBuffer);
  }

  @Override
  public void onFlush() {
    // Released Mats are reallocated by the next OpenCV call that writes to them, so the stage
    // still works after a flush.
    this.warpBuffer.release();
    this.outputBuffer.release();
    this.rotatedBuffer.release();
    this.scratchBuffer.release();
  }

  // zooms in by 5% around the center before passing the frame on
  public final void emitZoomed(int i, Mat frame) {
    // The matrix is x' = 1.05x - 0.05cx, and the same for y. For a 1000x800 frame, pixel (0,0)
    // lands at (-25,-20), so about 2.5% is cut from each edge.
    double centerX = ((double) frame.cols()) / 2.0d;
    Mat rotation = Imgproc.getRotationMatrix2D(new Point(centerX, ((double) frame.rows()) / 2.0d), 0.0d, 1.05d);
    Mat target = this.rotatedBuffer;
    Size size = frame.size();
    Imgproc.warpAffine(frame, target, rotation, size, Imgproc.INTER_LANCZOS4);
    emit(i, this.rotatedBuffer);
  }
}
