package app.media.writer;

import app.pipeline.FrameConsumer;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;

import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;
import org.opencv.videoio.VideoWriter;

// Writes the frames it receives into an MP4, in H.264 or H.265, at a fixed frame rate.
public final class VideoEncoder implements FrameConsumer {
    public final File file;
    public final int fps;
    public final boolean h265;
    // opened with the first frame, whose size it takes
    public VideoWriter writer;
    // the frame in VideoWriter's BGR order
    public final Mat bgr = new Mat();

    public VideoEncoder(File file, int fps, boolean h265) {
        Intrinsics.checkNotNullParameter(file, "file");
        this.file = file;
        this.fps = fps;
        this.h265 = h265;
    }

    @Override
    public void onFrame(int i, Mat frame) {
        if (this.writer == null) {
            int fourcc = this.h265 ? VideoWriter.fourcc('h', 'e', 'v', '1') : VideoWriter.fourcc('a', 'v', 'c', '1');
            this.writer = new VideoWriter(this.file.getAbsolutePath(), fourcc, this.fps, frame.size());
        }
        Imgproc.cvtColor(frame, this.bgr, Imgproc.COLOR_RGB2BGR);
        this.writer.write(this.bgr);
    }

    @Override
    public void flush() {
    }

    @Override
    public void finish(boolean cancelled) {
        if (this.writer != null) {
            this.writer.release();
        }
        this.bgr.release();
        // a cancelled video is not kept
        if (cancelled) {
            this.file.delete();
        }
    }
}
