/*
 * Consumer end of a pass: onFrame copies each incoming frame over the previous one in a single
 * buffer, flush leaves that buffer alone, and finish encodes what is left, frees the buffer and
 * records success in written.
 */
package app.media.writer;

import android.graphics.Bitmap;

import app.pipeline.FrameConsumer;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.FileOutputStream;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Size;

// Keeps the last frame it receives and saves it as a JPEG when finished.
public final class FrameRecorder implements FrameConsumer {
    public Mat buffer;
    public final File file;
    public final int jpegQuality;
    /**
     * True only once the JPEG is written and its stream closed; it stays false on cancel, an empty
     * buffer or a write error.
     */
    public boolean written;

    public FrameRecorder(File file, int jpegQuality) {
        Intrinsics.checkNotNullParameter(file, "file");
        this.file = file;
        this.jpegQuality = jpegQuality;
        this.buffer = new Mat();
    }

    @Override
    public void finish(boolean cancelled) {
        // A cancelled pass, or one that never got a frame, writes nothing, yet the buffer is
        // released either way.
        if (!cancelled && !this.buffer.empty()) {
            Bitmap bitmap = Bitmap.createBitmap(this.buffer.cols(), this.buffer.rows(), Bitmap.Config.ARGB_8888);
            Utils.matToBitmap(this.buffer, bitmap);
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(this.file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, this.jpegQuality, fileOutputStream);
                fileOutputStream.close();
                this.written = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.buffer.release();
    }

    @Override
    public void flush() {
    }

    @Override
    public void onFrame(int i, Mat mat) {
        Intrinsics.checkNotNullParameter(mat, "frame");
        Mat target = this.buffer;
        Size size = mat.size();
        int type = mat.type();
        // create reallocates only when size or type change, and copyTo makes the buffer
        // independent of the caller's reused Mat.
        target.create(size, type);
        mat.copyTo(this.buffer);
    }
}
