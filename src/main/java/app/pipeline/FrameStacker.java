package app.pipeline;

import com.dan.timelapse.images.ImageTools;

import org.opencv.core.Mat;

/**
 * Combines each new frame with the result so far and emits the running result.
 * <p>
 * The first frame is passed on unchanged.
 *
 */
public final class FrameStacker extends FrameStage {
	public final Mat stacked = new Mat();

	public FrameStacker(FrameConsumer nextConsumer) {
		super(nextConsumer);
	}

	@Override
	public void onFrame(int iteration, Mat frame) {
		Mat output;

		if (stacked.f()) {
			g.a.a.g_2 size = frame.i();
			int type = frame.j();
			// The first frame becomes the stacked result and is emitted as it is.
			Mat.n_create(stacked.nativeObj, size.a, size.b, type);
			output = frame;
			output.e(stacked);
		} else {
			output = stacked;
			// Each new frame is combined into the stored result in place.
			ImageTools.Companion.combine(b.q.g_2.x(new Mat[]{output, frame}), output);
		}

		emit(iteration, output);
	}

	@Override
	public void releaseResources() {
		Mat.n_release(stacked.nativeObj);
	}
}
