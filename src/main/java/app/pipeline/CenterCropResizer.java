/*
 * Fits every frame to width by height: frames already that size pass through, crop mode scales to
 * cover the target and cuts out the centre, and the other mode scales to fit and pastes the result
 * centred on a black canvas. The scaled and canvas Mats are reused, so emitted frames may share
 * memory with them and change on the next call.
 */
package app.pipeline;

import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

/**
 * Resizes and then centers frames which are not the expected width or height.
 */
public final class CenterCropResizer extends FrameStage {
	public final boolean cropMode;

	public final int width;
	public final int height;

	public final Mat scaled = new Mat();
	public Mat canvas = new Mat();

	public CenterCropResizer(boolean cropMode, int width, int height, FrameConsumer nextConsumer) {
		super(nextConsumer);

		this.cropMode = cropMode;

		this.width = width;
		this.height = height;
	}

	@Override
	public void onFrame(int iteration, Mat originalFrame) {
		Mat frame = originalFrame;

		if (frame.cols() != width || frame.rows() != height) {
			if (cropMode) {
				// With one side exact and the other too large, a centred submat crops without
				// resampling.
				if (frame.cols() > width && frame.rows() == height ||
						frame.cols() == width && frame.rows() > height) {
					frame = frame.submat(new Rect(
							(frame.cols() - width) / 2,
							(frame.rows() - height) / 2,
							width, height
					));
				} else {
					// Lanczos when enlarging either side, area averaging when only shrinking.
					final int method = (
							(frame.cols() < width) || (frame.rows() < height)
					) ? Imgproc.INTER_LANCZOS4 : Imgproc.INTER_AREA;

					int scaleWidth, scaleHeight;
					scaleWidth = width;
					scaleHeight = frame.rows() * width / frame.cols();

					// Scale to cover the target: 1920x1080 into 1280x1280 first gives 1280x720,
					// which is too short, so it becomes 2275x1280, cropped from x = 497.
					if (scaleHeight < height) {
						scaleWidth = frame.cols() * height / frame.rows();
						scaleHeight = height;
					}

					Imgproc.resize(frame, scaled, new Size(scaleWidth, scaleHeight), 0, 0, method);

					frame = scaled.submat(new Rect(
							(scaled.cols() - width) / 2,
							(scaled.rows() - height) / 2,
							width,
							height
					));
				}
			} else {
				// 1. resize keeping aspect ratio
				// 2. place frame on canvas with proper spacing on sides
				if (canvas.empty()) {
					// Made once with the first frame's type; only the centred rectangle is
					// rewritten, so the borders stay black.
					canvas = Mat.zeros(height, width, frame.type());
				}
				// A frame that is exact on one side and smaller on the other is pasted unscaled.
				if (!((frame.cols() < width) && (frame.rows() == height)) &&
						!((frame.cols() == width) && (frame.rows() < height))) {

					final int method = (
							(frame.cols() < width) && (frame.rows() < height)
					) ? Imgproc.INTER_LANCZOS4 : Imgproc.INTER_AREA;

					int scaleWidth = width;
					int scaleHeight = frame.rows() * width / frame.cols();
					// Scale to fit inside: 1920x1080 into 1280x1280 gives 1280x720, pasted at y =
					// 280.
					if (scaleHeight > height) {
						scaleWidth = frame.cols() * height / frame.rows();
						scaleHeight = height;
					}
					Imgproc.resize(frame, scaled, new Size(scaleWidth, scaleHeight), 0, 0, method);

					frame = scaled;
				}
				int centeringXOffset = (width - frame.cols()) / 2;
				int centeringYOffset = (height - frame.rows()) / 2;

				Mat mask = canvas.submat(new Rect( centeringXOffset, centeringYOffset, frame.cols(), frame.rows()
				));
				frame.copyTo(mask);
				frame = canvas;
			}
		}

		emit(iteration, frame);
	}

	@Override
	public void releaseResources() {
		scaled.release();
		canvas.release();
	}
}
