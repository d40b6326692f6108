package app.pipeline;

import org.opencv.core.Core;
import org.opencv.core.Mat;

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

		frame.c(buffer, g.a.a.a.f);
		// The power is taken on a converted copy, so the caller's frame is untouched.
		Core.pow(buffer, 6.0, buffer);

		if (accumulator.f()) {
			g.a.a.g_2 size = buffer.i();
			int type = buffer.j();
			// The first powered frame allocates the accumulator with its size and type and seeds
			// it.
			Mat.n_create(accumulator.nativeObj, size.a, size.b, type);
			buffer.e(accumulator);
		} else {
			Core.a(accumulator, buffer, accumulator);
			// Later frames must match the first frame's size and type to be added.
			accumulator.convertTo(buffer, accumulator.j(), 1.0 / frameCount);

			// The sixth root undoes the power, giving the mean back on the input scale.
			Core.pow(buffer, 1.0 / 6.0, buffer);
			buffer.c(result, g.a.a.a.b);
			frame = result;
		}

		emit(iteration, frame);
	}

	@Override
	public void releaseResources() {
		Mat.n_release(accumulator.nativeObj);
		Mat.n_release(buffer.nativeObj);
		Mat.n_release(result.nativeObj);
		frameCount = 0;
	}
}
