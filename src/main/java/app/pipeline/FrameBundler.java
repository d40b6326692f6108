/*
 * Once the sliding window holds windowSize frames, combines all of them with ImageTools into the
 * reused stacked Mat on each new frame and emits it; partial windows are never passed on because
 * the parent is built with keepPartial false.
 */
package app.pipeline;

import com.dan.timelapse.images.ImageTools;

import java.util.List;

import org.opencv.core.Mat;

/**
 * Combines the frames of a full window into one image.
 *
 */
public final class FrameBundler extends SlidingWindowStage {
	public final Mat stacked = new Mat();

	public FrameBundler(int windowSize, FrameConsumer nextConsumer) {
		super(windowSize, false, nextConsumer);
	}

	@Override
	public void onWindowUpdate(int iteration, Mat removedFrame, List<? extends Mat> frames) {
		ImageTools.Companion.combine(frames, stacked);
		emit(iteration, stacked);
	}

	@Override
	public void releaseResources() {
		stacked.release();

		super.releaseResources();
	}
}
