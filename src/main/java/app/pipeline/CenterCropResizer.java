package app.pipeline;

import org.opencv.core.Mat;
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

		// Frames already at the target size pass unchanged.
		if (frame.b() != width || frame.h() != height) {
			if (cropMode) {
				// A frame that matches in one dimension and is larger in the other needs only a
				// centered submat, with no scaling.
				if (frame.b() > width && frame.h() == height ||
						frame.b() == width && frame.h() > height) {
					frame = new Mat(Mat.n_submat(
							frame.nativeObj,
							(frame.b() - width) / 2,
							(frame.h() - height) / 2,
							width, height
					));
				} else {
					final int method = (
							(frame.b() < width) || (frame.h() < height)
					) ? Imgproc.INTER_LANCZOS4 : Imgproc.INTER_AREA;

					int scaleWidth, scaleHeight;
					scaleWidth = width;
					// The frame is scaled to fill the target, taking the larger of the two fitting
					// scales. Example: 400x300 to 200x200 gives 266x200.
					scaleHeight = frame.h() * width / frame.b();

					if (scaleHeight < height) {
						scaleWidth = frame.b() * height / frame.h();
						scaleHeight = height;
					}

					Imgproc.resize_0(frame.nativeObj, scaled.nativeObj, scaleWidth, scaleHeight, 0, 0, method);

					// The overflow is cut off evenly on both sides.
					frame = new Mat(Mat.n_submat(
							scaled.nativeObj,
							(scaled.b() - width) / 2,
							(scaled.h() - height) / 2,
							width,
							height
					));
				}
			} else {
				// 1. resize keeping aspect ratio
				// 2. place frame on canvas with proper spacing on sides
				if (canvas.f()) {
					// The canvas is created once, from the first frame's type, so later frames
					// must share that type.
					canvas = new Mat(Mat.n_zeros(height, width, frame.j()));
				}
				// A frame that is smaller in one dimension and matches in the other goes on the
				// canvas unscaled.
				if (!((frame.b() < width) && (frame.h() == height)) &&
						!((frame.b() == width) && (frame.h() < height))) {

					final int method = (
							(frame.b() < width) && (frame.h() < height)
					) ? Imgproc.INTER_LANCZOS4 : Imgproc.INTER_AREA;

					int scaleWidth = width;
					// The frame is scaled to fit inside the target. Example: 400x300 to 200x200
					// gives 200x150.
					int scaleHeight = frame.h() * width / frame.b();
					if (scaleHeight > height) {
						scaleWidth = frame.b() * height / frame.h();
						scaleHeight = height;
					}
					Imgproc.resize_0(frame.nativeObj, scaled.nativeObj, scaleWidth, scaleHeight, 0, 0, method);

					frame = scaled;
				}
				int centeringXOffset = (width - frame.b()) / 2;
				int centeringYOffset = (height - frame.h()) / 2;

				// The frame is copied into a centered region of the canvas, and the borders stay
				// as they are.
				Mat mask = new Mat(Mat.n_submat(
						canvas.nativeObj, centeringXOffset, centeringYOffset, frame.b(), frame.h()
				));
				Mat.n_copyTo(frame.nativeObj, mask.nativeObj);
				// The same canvas is emitted every time, so downstream must copy it to keep a
				// frame.
				frame = canvas;
			}
		}

		emit(iteration, frame);
	}

	@Override
	public void releaseResources() {
		Mat.n_release(scaled.nativeObj);
		Mat.n_release(canvas.nativeObj);
	}
}
