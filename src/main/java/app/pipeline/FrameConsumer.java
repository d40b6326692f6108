package app.pipeline;

import org.opencv.core.Mat;

/**
 * A stage of the frame processing pipeline.
 *
 */
public interface FrameConsumer {
	/**
	 * Process a new frame, optionally emitting one or more frames of output.
	 *
	 * @param iteration Passed on together with the emitted frames
	 *
	 * @param frame     The frame to process
	 */
	void onFrame(int iteration, Mat frame);

	/**
	 * Pass a flush signal down the pipeline.
	 */
	void flush();

	/**
	 * Pass the end of processing down the pipeline and release resources.
	 */
	void finish(boolean cancelled);
}
