package app.pipeline;

import org.opencv.core.Core;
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
		// Counted before averaging so that the divisor includes the current frame.
		frameCount++;
		if (sum.f()) {
			frame.c(sum, g.a.a.a.e);
		} else {
			Core.b(sum, frame, sum, new Mat(), g.a.a.a.e);
			// Example: after three frames the sum is scaled by 1/3 into the emitted average.
			sum.convertTo(average, g.a.a.a.b, 1.0 / frameCount);
			frame = average;
		}

		emit(iteration, frame);
	}

	@Override
	public void releaseResources() {
		frameCount = 0;
		// The count is reset, so a later frame starts a new average.
		Mat.n_release(sum.nativeObj);
		Mat.n_release(average.nativeObj);
	}
}
