/*
 * Passes on the first of every period frames and drops the rest, so period 3 emits frames 0, 3 and
 * 6; a flush restarts the count so the next frame passes.
 */
package app.pipeline;

import org.opencv.core.Mat;

/**
 * Allows 1 frame to be emitted for every N frames processed
 */
public final class EveryNthFilter extends FrameStage {
	public final int period;
	public int counter;

	public EveryNthFilter(int period, FrameConsumer nextConsumer) {
		super(nextConsumer);
		this.period = period;
	}

	@Override
	public void onFrame(int iteration, Mat frame) {
		if (counter == 0) {
			emit(iteration, frame);
		}
		if (++counter >= period) {
			counter = 0;
		}
	}

	@Override
	public void onFlush() {
		counter = 0;
	}
}
