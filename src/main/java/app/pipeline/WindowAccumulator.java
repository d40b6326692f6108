package app.pipeline;

import kotlin.collections.CollectionsKt;

import java.util.List;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;

/**
 * Keeps the sum of the frames currently in the window.
 */
public abstract class WindowAccumulator extends SlidingWindowStage {
	public final int size;
	public final Mat accumulator = new Mat();

	public WindowAccumulator(int size, FrameConsumer nextConsumer) {
		super(size, true, nextConsumer);
		this.size = size;
	}

	@Override
	public void releaseResources() {
		accumulator.release();
		super.releaseResources();
	}

	/**
	 * Called with the sum of the window's frames on every iteration once the window is full.
	 * <p>
	 * To just emit the accumulator, use {@code emit(iteration, accumulator)}.
	 */
	public abstract void emitWindow(int iteration, Mat accumulator, List<? extends Mat> frames);

	@Override
	public void onWindowUpdate(int iteration, Mat removedFrame, List<? extends Mat> frames) {
		Mat mat = CollectionsKt.last(frames);
		if (accumulator.empty()) {
			// The accumulator is seeded with the first frame and uses a wider type, so sums do not
			// overflow.
			mat.convertTo(accumulator, CvType.CV_16UC3);
		} else {
			Core.add(accumulator, mat, accumulator, new Mat(), CvType.CV_16UC3);
		}

		if (!removedFrame.empty()) {
			// Subtracting the frame that left the window keeps the sum equal to the frames
			// currently in it.
			Core.subtract(accumulator, removedFrame, accumulator, new Mat(), CvType.CV_16UC3);
		}
		// Partial windows still update the sum, but emitWindow is only called once the window is
		// full.
		if (frames.size() >= size) {
			emitWindow(iteration, accumulator, frames);
		}
	}
}
