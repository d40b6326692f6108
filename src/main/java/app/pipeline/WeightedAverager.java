package app.pipeline;

import org.opencv.core.Core;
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

		if (sum.f()) {
			frame.c(sum, g.a.a.a.e);
		} else {
			Core.b(sum, frame, sum, new Mat(), g.a.a.a.e);

			// add the newest frame again, weighted by half the frame count
			int oldCount = frameCount / 2;
			Core.addWeighted(sum, 1.0, frame, oldCount, 0.0, temp, sum.j());

			// The divisor is the total weight, the frame count plus the extra weight given to the
			// newest frame.
			temp.convertTo(average, g.a.a.a.b, 1.0 / (frameCount + oldCount));
			frame = average;
		}

		emit(iteration, frame);
	}

	@Override
	public void releaseResources() {
		Mat.n_release(sum.nativeObj);
		Mat.n_release(temp.nativeObj);
		Mat.n_release(average.nativeObj);

		frameCount = 0;
	}
}
