package app.pipeline;

import kotlin.collections.CollectionsKt;

import com.dan.timelapse.images.ImageTools;

import org.opencv.core.Mat;
import org.opencv.core.Size;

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

		if (stacked.empty()) {
			Size size = frame.size();
			int type = frame.type();
			// The first frame becomes the stacked result and is emitted as it is.
			stacked.create(size, type);
			output = frame;
			output.copyTo(stacked);
		} else {
			output = stacked;
			// Each new frame is combined into the stored result in place.
			ImageTools.Companion.combine(CollectionsKt.listOf(new Mat[]{output, frame}), output);
		}

		emit(iteration, output);
	}

	@Override
	public void releaseResources() {
		stacked.release();
	}
}
