/*
 * Stand-in for the device's MediaExtractor, which Robolectric does not let read a real file: the
 * members the app calls, over an MP4 read with org.mp4parser. Samples come as the MP4 stores them
 * (length-prefixed NAL units), as ShadowMp4MediaMuxer takes them; the codec's parameter sets come as
 * csd-0 (and csd-1) with start codes, as on the device.
 */
package host;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Map;

import org.mp4parser.boxes.iso14496.part15.AvcConfigurationBox;
import org.mp4parser.boxes.iso14496.part15.HevcConfigurationBox;
import org.mp4parser.boxes.iso14496.part15.HevcDecoderConfigurationRecord;
import org.mp4parser.boxes.sampleentry.VisualSampleEntry;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaExtractor.class)
public class ShadowMp4MediaExtractor {
    private static final byte[] START_CODE = {0, 0, 0, 1};
    private Movie movie;
    private Track track;
    private int sample;

    @Implementation
    protected void setDataSource(String path) throws IOException {
        movie = MovieCreator.build(path);
    }

    @Implementation
    protected void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        try (ParcelFileDescriptor descriptor = context.getContentResolver().openFileDescriptor(uri, "r")) {
            setDataSource("/proc/self/fd/" + descriptor.getFd());
        }
    }

    @Implementation
    protected int getTrackCount() {
        return movie.getTracks().size();
    }

    @Implementation
    protected MediaFormat getTrackFormat(int index) {
        Track track = movie.getTracks().get(index);
        if (!(track.getSampleEntries().get(0) instanceof VisualSampleEntry)) {
            // Sample rate and channel count are fixed at 0 here, unlike the device's extractor,
            // which reads them from the track.
            return MediaFormat.createAudioFormat("audio/" + track.getSampleEntries().get(0).getType(), 0, 0);
        }
        VisualSampleEntry entry = (VisualSampleEntry) track.getSampleEntries().get(0);
        ByteArrayOutputStream csd0 = new ByteArrayOutputStream();
        ByteArrayOutputStream csd1 = new ByteArrayOutputStream();
        String mime = "video/" + entry.getType();
        for (AvcConfigurationBox avcC : entry.getBoxes(AvcConfigurationBox.class)) {
            mime = MediaFormat.MIMETYPE_VIDEO_AVC;
            avcC.getSequenceParameterSets().forEach(sps -> writeNalUnit(csd0, sps));
            avcC.getPictureParameterSets().forEach(pps -> writeNalUnit(csd1, pps));
        }
        for (HevcConfigurationBox hvcC : entry.getBoxes(HevcConfigurationBox.class)) {
            mime = MediaFormat.MIMETYPE_VIDEO_HEVC;
            for (HevcDecoderConfigurationRecord.Array array : hvcC.getArrays()) {
                array.nalUnits.forEach(nalUnit -> writeNalUnit(csd0, ByteBuffer.wrap(nalUnit)));
            }
        }
        MediaFormat format = MediaFormat.createVideoFormat(mime, entry.getWidth(), entry.getHeight());
        format.setByteBuffer("csd-0", ByteBuffer.wrap(csd0.toByteArray()));
        if (csd1.size() > 0) format.setByteBuffer("csd-1", ByteBuffer.wrap(csd1.toByteArray()));
        return format;
    }

    private static void writeNalUnit(ByteArrayOutputStream out, ByteBuffer nalUnit) {
        byte[] bytes = new byte[nalUnit.remaining()];
        nalUnit.duplicate().get(bytes);
        out.writeBytes(START_CODE);
        out.writeBytes(bytes);
    }

    /**
     * Only the last track selected is read, unlike the device's extractor, which interleaves the
     * samples of every selected track.
     */
    @Implementation
    protected void selectTrack(int index) {
        track = movie.getTracks().get(index);
        sample = 0;
    }

    @Implementation
    protected int readSampleData(ByteBuffer buffer, int offset) {
        if (sample >= track.getSamples().size()) return -1;
        ByteBuffer data = track.getSamples().get(sample).asByteBuffer();
        int size = data.remaining();
        buffer.clear();
        buffer.position(offset);
        buffer.put(data);
        buffer.limit(offset + size);
        buffer.position(offset);
        return size;
    }

    @Implementation
    protected int getSampleFlags() {
        long[] syncSamples = track.getSyncSamples();
        boolean sync = syncSamples == null || Arrays.binarySearch(syncSamples, sample + 1) >= 0;
        return sync ? MediaExtractor.SAMPLE_FLAG_SYNC : 0;
    }

    @Implementation
    protected boolean advance() {
        return ++sample < track.getSamples().size();
    }

    @Implementation
    protected void release() throws IOException {
        // nothing is open when setDataSource failed
        if (movie == null) return;
        for (Track each : movie.getTracks()) each.close();
    }
}
