/*
 * Rewrites the fragment's temporary video so that its first track gets evenly spaced timestamps at
 * the FPS setting. The file is first renamed to a ".tmp" path. It is then read sample by sample
 * with MediaExtractor and written back under the original name with MediaMuxer. lastOptions is
 * cleared at the start and set to these settings only if a video exists at the original path at
 * the end.
 */
package app.maskedit;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import app.storage.ParameterMap;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.io.File;
import java.nio.ByteBuffer;

public final class RemuxAction extends Lambda implements Function0 {

    @Override
    public Object invoke() {

        MainFragment owner = this.owner;
        ParameterMap settings = this.settings;
        String outFile;
        int fps;

        // Cleared first so that a failed remux leaves no settings recorded for the file.
        owner.lastOptions = null;
        outFile = owner.getTempVideoFile().getAbsolutePath();
        fps = settings.getInt("FPS");

        String tmp = outFile + ".tmp";
        File in = new File(outFile);
        File out = new File(tmp);
        // Frees the original path, so the muxer can write there while the extractor reads the
        // renamed copy.
        in.renameTo(out);
        ByteBuffer buffer = ByteBuffer.allocate(5 * 1024 * 1024);
        MediaCodec.BufferInfo mbi = new MediaCodec.BufferInfo();
        boolean ok = true;
        MediaExtractor mex = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            mex.setDataSource(tmp);
            // Only track 0 is copied; any other track in the file is dropped.
            MediaFormat mf = mex.getTrackFormat(0); // first track
            mex.selectTrack(0);
            muxer = new MediaMuxer(outFile, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int trackIndex = muxer.addTrack(mf);
            muxer.start();
            int offset = 0;
            long n = 0;
            while ((offset = mex.readSampleData(buffer, offset)) > 0) {
                // For example, at 30 FPS sample 45 gets 1000000*45/30 = 1500000 µs, which is 1.5
                // s. An FPS of 0 throws here, and the catch turns that into a failed remux.
                long pts = 1000000 * n / fps;
                // Sync samples are marked as key frames; every other sample gets no flags.
                int flags = ((mex.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0) ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                mbi.set(0, offset, pts, flags);
                muxer.writeSampleData(trackIndex, buffer, mbi);
                // Reset so that each following sample is read into the start of the buffer.
                offset = 0;
                if (!mex.advance()) {
                    break;
                }
                ++n;
            }
            muxer.stop();
        } catch (Exception e) {
            ok = false;
            e.printStackTrace();
        } finally {
            // both are released after a failed read or write as well
            mex.release();
            if (muxer != null) muxer.release();
        }
        // Deleting the partial output makes the existence check below fail, so lastOptions stays
        // null.
        if (!ok) new File(outFile).delete();
        // The renamed source is removed in every case, so after a failure no video remains at
        // either path.
        new File(tmp).delete();
        if (owner.getTempVideoFile().exists()) owner.lastOptions = settings;
        return Unit.INSTANCE;
    }

    public final MainFragment owner;
    public final ParameterMap settings;

    public RemuxAction(MainFragment owner, ParameterMap settings) {
        super(0);
        this.owner = owner;
        this.settings = settings;
    }
}
