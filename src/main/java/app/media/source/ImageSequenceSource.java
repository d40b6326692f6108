/*
 * Frame source over an ordered list of image documents, one image per frame. The constructor reads
 * the first image only to learn the sequence's name and size. forEachFrame then decodes every
 * image in list order, converts it to three-channel RGB and hands it to the callback with its
 * index and the total count. The frame rate is fixed, and getUri gives null.
 */
package app.media.source;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import app.storage.DocumentEntry;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public final class ImageSequenceSource extends FrameSource {
    public static final Companion Companion = new Companion(null);
    public final int height;
    public final String name;
    public final List<DocumentEntry> uriFiles;
    public final int width;

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
        }
    }

    public ImageSequenceSource(List<DocumentEntry> _uriFiles) throws IOException {
        String baseName;
        Intrinsics.checkNotNullParameter(_uriFiles, "_uriFiles");
        this.uriFiles = _uriFiles;
        // Kotlin's first throws NoSuchElementException on an empty list, so a sequence needs at
        // least one file.
        DocumentEntry documentEntry = CollectionsKt.first(_uriFiles);
        String fileName = documentEntry.name;
        if (fileName == null) {
            baseName = "unknown";
        } else {
            // the name is the part of the first file name before its first dot
            char[] delimiters = {'.'};
            Intrinsics.checkNotNullParameter(fileName, "$this$split");
            Intrinsics.checkNotNullParameter(delimiters, "delimiters");
            String delimiter = String.valueOf(delimiters[0]);
            int index = StringsKt.indexOf(fileName, delimiter, 0, false);
            List<?> parts;
            // Splits on every dot: each piece before a dot is added, then the tail after the last
            // dot, so shot.0001.png gives [shot, 0001, png] and only shot is kept; a name without
            // a dot is kept whole.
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
        // the size of the sequence is taken from its first image
        Mat mat = new Mat();
        ContentResolver contentResolver = documentEntry.context.getContentResolver();
        InputStream stream = contentResolver.openInputStream(documentEntry.uri);
        // A null stream or an image BitmapFactory cannot decode ends construction with
        // FileNotFoundException.
        if (stream != null) {
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            stream.close();
            if (bitmap != null) {
                Mat rgba = new Mat();
                // bitmapToMat fills a four-channel RGBA Mat from the bitmap.
                Utils.bitmapToMat(bitmap, rgba);
                // drop the alpha channel
                Imgproc.cvtColor(rgba, mat, Imgproc.COLOR_RGBA2RGB);
                rgba.release();
                // Only the first image is measured; later images are not compared against this
                // size.
                this.width = mat.cols();
                this.height = mat.rows();
                mat.release();
                return;
            }
            throw new FileNotFoundException();
        }
        throw new FileNotFoundException();
    }

    @Override // app.media.source.FrameSource
    public void forEachFrame(Function3<? super Integer, ? super Integer, ? super Mat, Boolean> callback) {
        // One Mat is reused for every frame, so a callback that keeps a frame must copy it before
        // returning.
        Mat mat = new Mat();
        try {
            Intrinsics.checkNotNullParameter(callback, "callback");
            int i = 0;
            for (DocumentEntry documentEntry : this.uriFiles) {
                ContentResolver contentResolver = documentEntry.context.getContentResolver();
                InputStream stream = contentResolver.openInputStream(documentEntry.uri);
                if (stream != null) {
                    Bitmap bitmap = BitmapFactory.decodeStream(stream);
                    stream.close();
                    if (bitmap != null) {
                        Mat rgba = new Mat();
                        Utils.bitmapToMat(bitmap, rgba);
                        Imgproc.cvtColor(rgba, mat, Imgproc.COLOR_RGBA2RGB);
                        rgba.release();
                        // The callback gets the zero-based index and the list size; returning
                        // false stops the loop before the index advances.
                        if (!callback.invoke(Integer.valueOf(i), Integer.valueOf(this.uriFiles.size()), mat).booleanValue()) {
                            break;
                        }
                        i++;
                    } else {
                        // An unreadable image ends the iteration partway with
                        // FileNotFoundException, after the earlier frames were already delivered.
                        throw new FileNotFoundException();
                    }
                } else {
                    throw new FileNotFoundException();
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets the checked IOException from openInputStream pass out of a method that
            // declares none.
            throw rethrow(thrown);
        } finally {
            // also when an image cannot be read
            mat.release();
        }
    }

    @Override // app.media.source.FrameSource
    public int getFps() {
        // No timing is read from the images; a fixed rate of 30 is reported.
        return 30;
    }

    @Override // app.media.source.FrameSource
    public int getFrameCount() {
        return this.uriFiles.size();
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
        // A sequence spans many documents, so no single URI is given.
        return null;
    }

    @Override // app.media.source.FrameSource
    public int getWidth() {
        return this.width;
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown unchanged; T is
        // inferred as RuntimeException at the call site, and the return type lets callers write
        // throw rethrow(...).
        throw (T) thrown;
    }
}
