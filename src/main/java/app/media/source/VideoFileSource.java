/*
 * Frame source over one video document, decoded with OpenCV's VideoCapture opened on the
 * document's file descriptor. The constructor opens the video once to read its name, frame rate,
 * size and frame count, and falls back to counting the video track's samples with MediaExtractor
 * when the container reports no count. forEachFrame opens the document again on each call and
 * delivers up to frameCount frames as RGB, stopping early when a read fails or the callback
 * returns false.
 */
package app.media.source;

import android.content.ContentResolver;
import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import app.storage.DocumentEntry;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;
import org.opencv.videoio.VideoCapture;
import org.opencv.videoio.Videoio;

public final class VideoFileSource extends FrameSource {
    public static final Companion Companion = new Companion(null);
    public int fps;
    public int frameCount;
    public int height;
    public final String name;
    public final DocumentEntry uriFile;
    public int width;

    public VideoFileSource(DocumentEntry _uriFile) throws IOException {
        Intrinsics.checkNotNullParameter(_uriFile, "_uriFile");
        this.uriFile = _uriFile;
        String fileName = _uriFile.name;
        // the selected track already stands on its first sample, so counting starts at one
        int sampleCount = 1;
        String baseName;
        if (fileName == null) {
            baseName = "unknown";
        } else {
            // the name is the part of the file name before its first dot
            char[] delimiters = {'.'};
            Intrinsics.checkNotNullParameter(fileName, "$this$split");
            Intrinsics.checkNotNullParameter(delimiters, "delimiters");
            String delimiter = String.valueOf(delimiters[0]);
            int index = StringsKt.indexOf(fileName, delimiter, 0, false);
            List<?> parts;
            // Pieces before each dot are collected, then the tail after the last dot, so
            // clip.final.mp4 gives [clip, final, mp4] and only clip is kept.
            if (index != -1) {
                ArrayList<String> partList = new ArrayList<>(10);
                parts = partList;
                int start = 0;
                do {
                    partList.add(fileName.subSequence(start, index).toString());
                    start = delimiter.length() + index;
                    index = StringsKt.indexOf(fileName, delimiter, start, false);
                } while (index != -1);
                partList.add(fileName.subSequence(start, fileName.length()).toString());
            } else {
                parts = CollectionsKt.listOf(fileName.toString());
            }
            baseName = (String) parts.get(0);
        }
        this.name = baseName;
        // The document is opened read-only; a null descriptor from the resolver ends construction
        // with FileNotFoundException.
        ParcelFileDescriptor descriptor = _uriFile.context.getContentResolver().openFileDescriptor(_uriFile.uri, "r");
        if (descriptor == null) {
            throw new FileNotFoundException();
        }
        // The descriptor is handed to VideoCapture by its path under /proc/self/fd; the capture opens
        // the file by that path, so the descriptor is closed once it has.
        int fd = descriptor.getFd();
        VideoCapture videoCapture = new VideoCapture("/proc/self/fd/" + fd);
        descriptor.close();
        // A capture that failed to open is released before the failure is thrown.
        if (!videoCapture.isOpened()) {
            videoCapture.release();
            throw new FileNotFoundException();
        }
        // rotate frames by the orientation metadata
        videoCapture.set(Videoio.CAP_PROP_ORIENTATION_AUTO, 1.0d);
        Intrinsics.checkNotNullParameter(videoCapture, "videoInput");
        // values are truncated to int, so 29.97 fps becomes 29
        this.fps = (int) videoCapture.get(Videoio.CAP_PROP_FPS);
        this.width = (int) videoCapture.get(Videoio.CAP_PROP_FRAME_WIDTH);
        this.height = (int) videoCapture.get(Videoio.CAP_PROP_FRAME_HEIGHT);
        this.frameCount = (int) videoCapture.get(Videoio.CAP_PROP_FRAME_COUNT);
        // The capture is released once its properties are read; forEachFrame opens its own.
        videoCapture.release();
        if (this.frameCount <= 0) {
            // the container gives no frame count, so count the samples of the video track
            Context context = _uriFile.context;
            Uri uri = _uriFile.uri;
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(uri, "uri");
            MediaExtractor extractor = new MediaExtractor();
            try {
                extractor.setDataSource(context, uri, null);
                // Tracks are scanned in order and only the first track whose MIME type starts with
                // video/ is counted; if none matches, or the file has no tracks, the count stays
                // at one.
                int trackCount = extractor.getTrackCount();
                if (trackCount > 0) {
                    int trackIndex = 0;
                    while (true) {
                        int nextIndex = trackIndex + 1;
                        MediaFormat trackFormat = extractor.getTrackFormat(trackIndex);
                        Intrinsics.checkNotNullExpressionValue(trackFormat, "extractor.getTrackFormat(trackIndex)");
                        String mime = trackFormat.getString("mime");
                        if (mime != null && StringsKt.startsWith(mime, "video/", false)) {
                            extractor.selectTrack(trackIndex);
                            // advance returns true for each further sample, so a track of 300
                            // samples gives 1 + 299 = 300.
                            while (extractor.advance()) {
                                sampleCount++;
                            }
                            break;
                        }
                        if (nextIndex >= trackCount) {
                            break;
                        }
                        trackIndex = nextIndex;
                    }
                }
            } catch (Exception e) {
                // The trace is printed before the exception propagates, and finally still releases
                // the extractor.
                e.printStackTrace();
                // without a count the video cannot be read whole, so it fails to open
                throw e;
            } finally {
                extractor.release();
            }
            // Each counted sample is taken as one frame.
            this.frameCount = sampleCount;
        }
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
        }
    }

    @Override // app.media.source.FrameSource
    public void forEachFrame(Function3<? super Integer, ? super Integer, ? super Mat, Boolean> callback) {
        try {
            Intrinsics.checkNotNullParameter(callback, "callback");
            DocumentEntry documentEntry = this.uriFile;
            ContentResolver contentResolver = documentEntry.context.getContentResolver();
            // Each call opens the document and a fresh capture, so every pass starts from the
            // first frame.
            ParcelFileDescriptor descriptor = contentResolver.openFileDescriptor(documentEntry.uri, "r");
            if (descriptor != null) {
                VideoCapture videoCapture = new VideoCapture("/proc/self/fd/" + descriptor.getFd());
                descriptor.close();
                if (videoCapture.isOpened()) {
                    videoCapture.set(Videoio.CAP_PROP_ORIENTATION_AUTO, 1.0d);
                    Intrinsics.checkNotNullParameter(videoCapture, "videoInput");
                    Mat mat = new Mat();
                    int i = 0;
                    while (true) {
                        // Reading stops at frameCount even if the file holds more frames, and
                        // sooner if read fails, so the callback may see fewer frames than the
                        // total it is told.
                        if (i >= this.frameCount || !videoCapture.read(mat)) {
                            break;
                        }
                        // VideoCapture reads BGR; the frames go on as RGB, as the image sources give them
                        Imgproc.cvtColor(mat, mat, Imgproc.COLOR_BGR2RGB);
                        // The index is zero-based and the total passed is frameCount; false from
                        // the callback ends the pass before the index advances.
                        if (!callback.invoke(Integer.valueOf(i), Integer.valueOf(this.frameCount), mat).booleanValue()) {
                            break;
                        }
                        i++;
                    }
                    // One Mat is reused for all frames, so callbacks must copy any frame they
                    // keep.
                    mat.release();
                    videoCapture.release();
                    return;
                }
                // A descriptor that opens but a capture that does not ends the pass with
                // FileNotFoundException.
                throw new FileNotFoundException();
            }
            throw new FileNotFoundException();
        } catch (Throwable thrown) {
            // Lets the checked IOException from openFileDescriptor and close pass out undeclared.
            throw rethrow(thrown);
        }
    }

    @Override // app.media.source.FrameSource
    public int getFps() {
        return this.fps;
    }

    @Override // app.media.source.FrameSource
    public int getFrameCount() {
        return this.frameCount;
    }

    @Override // app.media.source.FrameSource
    public int getHeight() {
        return this.height;
    }

    @Override // app.media.source.FrameSource
    public String getName() {
        return this.name;
    }

    @Override // app.media.source.FrameSource
    public Uri getUri() {
        // A single document backs the video, so its URI is returned.
        return this.uriFile.uri;
    }

    @Override // app.media.source.FrameSource
    public int getWidth() {
        return this.width;
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the throwable leaves unchanged; callers write throw
        // rethrow(...) so the compiler sees the branch end.
        throw (T) thrown;
    }
}
