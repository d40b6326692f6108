package app.pipeline;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Size;

/**
 * Emits the power mean with exponent 6 of all frames processed so far.
 * <p>
 * Each frame is raised to the 6th power and added to an accumulator, which is
 * divided by the frame count and brought back with the 6th root.
 * The first frame is passed on unchanged.
 *
 */
public final class MeanBlender extends FrameStage {
	public int frameCount = 0;

	public final Mat buffer = new Mat();
	public final Mat accumulator = new Mat();
	public final Mat result = new Mat();

	public MeanBlender(FrameConsumer nextConsumer) {
		super(nextConsumer);
	}

	@Override
	public void onFrame(int iteration, Mat frame) {
		frameCount++;

		frame.convertTo(buffer, CvType.CV_32FC3);
		// The power is taken on a converted copy, so the caller's frame is untouched.
		Core.pow(buffer, 6.0, buffer);

		if (accumulator.empty()) {
			Size size = buffer.size();
			int type = buffer.type();
			// The first powered frame allocates the accumulator with its size and type and seeds
			// it.
			accumulator.create(size, type);
			buffer.copyTo(accumulator);
		} else {
			Core.add(accumulator, buffer, accumulator);
			// Later frames must match the first frame's size and type to be added.
			accumulator.convertTo(buffer, accumulator.type(), 1.0 / frameCount);

			// The sixth root undoes the power, giving the mean back on the input scale.
			Core.pow(buffer, 1.0 / 6.0, buffer);
			buffer.convertTo(result, CvType.CV_8UC3);
			frame = result;
		}

		emit(iteration, frame);
	}

	@Override
	public void releaseResources() {
		accumulator.release();
		buffer.release();
		result.release();
		frameCount = 0;
	}
}
