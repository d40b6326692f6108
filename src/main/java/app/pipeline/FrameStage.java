package app.pipeline;

import org.opencv.core.Mat;

/**
 * Base class for chaining FrameConsumers together.
 *
 */
public abstract class FrameStage implements FrameConsumer {
	public final FrameConsumer next;

	public FrameStage(FrameConsumer nextConsumer) {
		next = nextConsumer;
	}

	@Override
	public void flush() {
		// The stage handles the flush before passing it on, so downstream stages see it after this
		// one has reset.
		onFlush();
		next.flush();
	}

	@Override
	public void finish(boolean isCancelled) {
		// Downstream stages finish first, so they are done with any Mat this stage emitted before
		// its buffers are released.
		next.finish(isCancelled);
		releaseResources();
	}

	/**
	 * Emit a frame to the next stage in the pipeline.
	 */
	public final void emit(int iteration, Mat frame) {
		next.onFrame(iteration, frame);
	}

	/**
	 * Override to release resources owned by this pipeline stage.
	 */
	public void releaseResources() {
		// no-op
	}

	/**
	 * Override to handle a flush signal.
	 */
	public void onFlush() {
		// no-op
	}
}
