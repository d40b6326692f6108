package app.pipeline;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import org.opencv.core.Mat;

public abstract class SlidingWindowStage extends FrameStage {
	public final int windowSize;
	public final boolean keepPartial;

	public final List<Mat> window;

	public SlidingWindowStage(int windowSize, boolean keepPartial, FrameConsumer nextConsumer) {
		super(nextConsumer);

		this.windowSize = windowSize;
		this.keepPartial = keepPartial;

		this.window = new ArrayList<>();
	}

	/**
	 * Called after a frame was added to the window, once the window is full
	 * or on every frame if partial windows are kept.
	 *
	 * @param iteration   The iteration
	 *
	 * @param removedFrame The frame removed from the window
	 *                    (if the window wasn't full yet this is a blank Mat)
	 *
	 * @param frames      All the frames currently in the window
	 */
	public abstract void onWindowUpdate(int iteration, Mat removedFrame, List<? extends Mat> frames);

	@Override
	public void onFrame(int iteration, Mat frame) {
		// A clone is stored because the caller may reuse or release the frame after this call.
		window.add(frame.clone());

		final Mat removed;
		// The window holds at most windowSize frames. Once it is over, the oldest is dropped.
		if (window.size() > windowSize) {
			if (window.isEmpty()) {
				throw new NoSuchElementException("List is empty.");
			}
			removed = window.remove(0);
		} else {
			removed = new Mat();
		}
		// Without keepPartial, updates start only when the window is full.
		if (window.size() >= windowSize || keepPartial) {
			onWindowUpdate(iteration, removed, window);
		}
		// The removed frame is released after the update, so onWindowUpdate must not keep it.
		removed.release();
	}

	@Override
	public void releaseResources() {
		for (Mat mat : window) {
			mat.release();
		}
		window.clear();
	}
}
