/*
 * Fuses the newest windowSize frames with Mertens exposure fusion through a native merger handle:
 * each new frame is pushed to it and the frame leaving the window is popped, and once the window
 * is full the merged result is converted and emitted.
 */
package app.pipeline;

import kotlin.collections.CollectionsKt;

import java.util.List;

import org.opencv.core.Mat;
import org.opencv.photo.MergeMertensForPipeline;

/**
 * Merges the frames in the window with Mertens exposure fusion.
 */
public final class MertensMerger extends SlidingWindowStage {
	public final Mat accumulated = new Mat();
	public final Mat output = new Mat();

	public final int windowSize;
	public final MergeMertensForPipeline merger;

	public MertensMerger(int windowSize, FrameConsumer nextConsumer) {
		super(windowSize, true, nextConsumer);
		this.windowSize = windowSize;
		this.merger = new MergeMertensForPipeline(MergeMertensForPipeline.createMergeMertensForPipeline_0());
	}

	@Override
	public void releaseResources() {
		accumulated.release();
		output.release();
		MergeMertensForPipeline.release_0(merger.a);

		super.releaseResources();
	}

	@Override
	public void onWindowUpdate(int iteration, Mat removedFrame, List<? extends Mat> frames) {
		// the merger gets the newest frame and drops the one that left the window
		MergeMertensForPipeline.push_0(merger.a, CollectionsKt.last(frames).nativeObj);
		// The removed frame is an empty Mat until the window overflows, so nothing is popped while
		// it fills.
		if (!removedFrame.empty()) {
			MergeMertensForPipeline.pop_0(merger.a, removedFrame.nativeObj);
		}
		if (frames.size() < windowSize) {
			return;
		}

		MergeMertensForPipeline.process_0(merger.a, accumulated.nativeObj);
		if (!accumulated.empty()) {
			// Scales by 255 into the first frame's type, so a merged value of 0.5 becomes about
			// 128.
			accumulated.convertTo(output, frames.get(0).type(), 255);
			emit(iteration, output);
		}
	}
}
