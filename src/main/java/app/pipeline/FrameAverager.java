/*
 * Emits the running mean of all frames so far: the first frame passes through unchanged and seeds
 * a 32-bit integer sum, and each later frame is added to that sum.
 */
package app.pipeline;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;

/**
 * Emits an incremental average of all processed frames.
 * <p>
 * The first frame is passed on unchanged.
 *
 */
public final class FrameAverager extends FrameStage {
	public int frameCount = 0;

	public final Mat sum = new Mat();
	public final Mat average = new Mat();

	public FrameAverager(FrameConsumer nextConsumer) {
		super(nextConsumer);
	}

	@Override
	public void onFrame(int iteration, Mat frame) {
		frameCount++;
		if (sum.empty()) {
			frame.convertTo(sum, CvType.CV_32SC3);
		} else {
			Core.add(sum, frame, sum, new Mat(), CvType.CV_32SC3);
			// Scales the sum by 1/count into 8 bits, so pixel values 90, 100 and 110 over three
			// frames give 100.
			sum.convertTo(average, CvType.CV_8UC3, 1.0 / frameCount);
			frame = average;
		}

		emit(iteration, frame);
	}

	@Override
	public void releaseResources() {
		frameCount = 0;
		sum.release();
		average.release();
	}
}
