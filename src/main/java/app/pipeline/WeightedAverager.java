package app.pipeline;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;

/**
 * Emits a running weighted average of all frames processed.
 *
 */
public final class WeightedAverager extends FrameStage {
	public int frameCount = 0;

	public final Mat sum = new Mat();
	public final Mat temp = new Mat();
	public final Mat average = new Mat();

	public WeightedAverager(FrameConsumer nextConsumer) {
		super(nextConsumer);
	}

	@Override
	public void onFrame(int iteration, Mat frame) {
		frameCount++;

		if (sum.empty()) {
			frame.convertTo(sum, CvType.CV_32SC3);
		} else {
			Core.add(sum, frame, sum, new Mat(), CvType.CV_32SC3);

			// add the newest frame again, weighted by half the frame count
			int oldCount = frameCount / 2;
			Core.addWeighted(sum, 1.0, frame, oldCount, 0.0, temp, sum.type());

			// The divisor is the total weight, the frame count plus the extra weight given to the
			// newest frame.
			temp.convertTo(average, CvType.CV_8UC3, 1.0 / (frameCount + oldCount));
			frame = average;
		}

		emit(iteration, frame);
	}

	@Override
	public void releaseResources() {
		sum.release();
		temp.release();
		average.release();

		frameCount = 0;
	}
}
