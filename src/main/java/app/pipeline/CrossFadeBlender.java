package app.pipeline;

import org.opencv.core.Core;
import org.opencv.core.Mat;

/**
 * Crossfades from the old frame to the new one by fading out the old one
 * while simultaneously fading in the new one.
 *
 */
public final class CrossFadeBlender extends FrameStage {
	public final int count;

	public final Mat blended = new Mat();
	public Mat previous = new Mat();

	public CrossFadeBlender(int count, FrameConsumer nextConsumer) {
		super(nextConsumer);
		this.count = count;
	}

	@Override
	public void releaseResources() {
		blended.release();
		previous.release();
	}

	@Override
	public void onFrame(int iteration, Mat frame) {
		if (!previous.empty()) {
			// Example: with count 4 the ratios are 3/4, 2/4 and 1/4, followed by the new frame
			// itself.
			for (int i = 1; i < count; i++) {
				final double ratio = (count - i) / (double) count;
				Core.addWeighted(previous, ratio, frame, 1 - ratio, 0, blended);

				emit(iteration, blended);
			}
			previous.release();
		}
		emit(iteration, frame);

		// The frame is cloned because the caller may reuse it before the next call.
		previous = frame.clone();
	}
}
