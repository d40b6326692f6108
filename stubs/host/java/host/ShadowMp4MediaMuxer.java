/*
 * Stand-in for the device's MediaMuxer, which Robolectric does not let write a real file: the
 * members the app calls, writing one video track into an MP4 with org.mp4parser, each sample at the
 * presentation time it is given. The samples are taken as ShadowMp4MediaExtractor gives them.
 */
package host;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.mp4parser.boxes.iso14496.part15.AvcConfigurationBox;
import org.mp4parser.boxes.iso14496.part15.HevcConfigurationBox;
import org.mp4parser.boxes.iso14496.part15.HevcDecoderConfigurationRecord;
import org.mp4parser.boxes.sampleentry.SampleEntry;
import org.mp4parser.boxes.sampleentry.VisualSampleEntry;
import org.mp4parser.muxer.AbstractTrack;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Sample;
import org.mp4parser.muxer.SampleImpl;
import org.mp4parser.muxer.TrackMetaData;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaMuxer.class)
public class ShadowMp4MediaMuxer {
    private static final long TIMESCALE = 1000000;
    private String path;
    private VisualSampleEntry entry;
    private final List<Sample> samples = new ArrayList<>();
    private final List<Long> times = new ArrayList<>();
    private final List<Long> syncSamples = new ArrayList<>();

    /**
     * The output format argument is ignored, so the file is always an MP4, and nothing is opened
     * until stop, unlike the device's muxer, which opens the file when it is constructed.
     */
    @Implementation
    protected void __constructor__(String path, int format) {
        this.path = path;
    }

    /**
     * Each call replaces the single video track and returns 0, unlike the device's muxer, which
     * adds one more track per call and returns that track's index; writeSampleData likewise
     * ignores the index it is given.
     */
    @Implementation
    protected int addTrack(MediaFormat format) {
        List<byte[]> nalUnits = new ArrayList<>();
        for (String key : new String[] {"csd-0", "csd-1"}) {
            if (format.containsKey(key)) nalUnits.addAll(splitNalUnits(format.getByteBuffer(key)));
        }
        boolean hevc = MediaFormat.MIMETYPE_VIDEO_HEVC.equals(format.getString(MediaFormat.KEY_MIME));
        entry = new VisualSampleEntry(hevc ? "hvc1" : "avc1");
        entry.setDataReferenceIndex(1);
        entry.setWidth(format.getInteger(MediaFormat.KEY_WIDTH));
        entry.setHeight(format.getInteger(MediaFormat.KEY_HEIGHT));
        entry.addBox(hevc ? hevcConfiguration(nalUnits) : avcConfiguration(nalUnits));
        return 0;
    }

    private static List<byte[]> splitNalUnits(ByteBuffer csd) {
        byte[] bytes = new byte[csd.remaining()];
        csd.duplicate().get(bytes);
        List<byte[]> nalUnits = new ArrayList<>();
        int start = -1;
        for (int i = 0; i + 3 <= bytes.length; i++) {
            if (bytes[i] == 0 && bytes[i + 1] == 0 && bytes[i + 2] == 1) {
                if (start >= 0) nalUnits.add(Arrays.copyOfRange(bytes, start, i > 0 && bytes[i - 1] == 0 ? i - 1 : i));
                start = i + 3;
            }
        }
        if (start >= 0) nalUnits.add(Arrays.copyOfRange(bytes, start, bytes.length));
        return nalUnits;
    }

    private static AvcConfigurationBox avcConfiguration(List<byte[]> nalUnits) {
        AvcConfigurationBox avcC = new AvcConfigurationBox();
        List<ByteBuffer> sps = new ArrayList<>();
        List<ByteBuffer> pps = new ArrayList<>();
        for (byte[] nalUnit : nalUnits) {
            if ((nalUnit[0] & 0x1f) == 7) sps.add(ByteBuffer.wrap(nalUnit));
            else pps.add(ByteBuffer.wrap(nalUnit));
        }
        byte[] first = sps.get(0).array();
        avcC.setConfigurationVersion(1);
        avcC.setAvcProfileIndication(first[1] & 0xff);
        avcC.setProfileCompatibility(first[2] & 0xff);
        avcC.setAvcLevelIndication(first[3] & 0xff);
        avcC.setLengthSizeMinusOne(3);
        avcC.setSequenceParameterSets(sps);
        avcC.setPictureParameterSets(pps);
        return avcC;
    }

    private static HevcConfigurationBox hevcConfiguration(List<byte[]> nalUnits) {
        HevcDecoderConfigurationRecord record = new HevcDecoderConfigurationRecord();
        record.setConfigurationVersion(1);
        record.setChromaFormat(1);
        record.setLengthSizeMinusOne(3);
        List<HevcDecoderConfigurationRecord.Array> arrays = new ArrayList<>();
        for (byte[] nalUnit : nalUnits) {
            HevcDecoderConfigurationRecord.Array array = new HevcDecoderConfigurationRecord.Array();
            array.array_completeness = true;
            array.nal_unit_type = (nalUnit[0] >> 1) & 0x3f;
            array.nalUnits = Collections.singletonList(nalUnit);
            arrays.add(array);
        }
        record.setArrays(arrays);
        HevcConfigurationBox hvcC = new HevcConfigurationBox();
        hvcC.setHevcDecoderConfigurationRecord(record);
        return hvcC;
    }

    @Implementation
    protected void start() {
    }

    @Implementation
    protected void writeSampleData(int trackIndex, ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo) {
        byte[] data = new byte[bufferInfo.size];
        ByteBuffer source = byteBuf.duplicate();
        source.clear();
        source.position(bufferInfo.offset);
        source.get(data);
        samples.add(new SampleImpl(ByteBuffer.wrap(data), entry));
        times.add(bufferInfo.presentationTimeUs);
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0) syncSamples.add((long) samples.size());
    }

    /**
     * The whole file is built and written only here, from samples held in memory, unlike the
     * device's muxer, which writes each sample to the file as it arrives.
     */
    @Implementation
    protected void stop() throws IOException {
        Movie movie = new Movie();
        movie.addTrack(new WrittenTrack());
        try (FileOutputStream out = new FileOutputStream(path)) {
            new DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
        }
    }

    // the samples written, each lasting until the next one starts
    private final class WrittenTrack extends AbstractTrack {
        WrittenTrack() {
            super("video");
        }

        @Override
        public List<SampleEntry> getSampleEntries() {
            return Collections.singletonList(entry);
        }

        @Override
        public long[] getSampleDurations() {
            long[] durations = new long[times.size()];
            for (int i = 0; i + 1 < durations.length; i++) durations[i] = times.get(i + 1) - times.get(i);
            if (durations.length > 1) durations[durations.length - 1] = durations[durations.length - 2];
            return durations;
        }

        @Override
        public long[] getSyncSamples() {
            return syncSamples.stream().mapToLong(Long::longValue).toArray();
        }

        @Override
        public TrackMetaData getTrackMetaData() {
            TrackMetaData metaData = new TrackMetaData();
            metaData.setTimescale(TIMESCALE);
            metaData.setWidth(entry.getWidth());
            metaData.setHeight(entry.getHeight());
            return metaData;
        }

        @Override
        public String getHandler() {
            return "vide";
        }

        @Override
        public List<Sample> getSamples() {
            return samples;
        }

        @Override
        public void close() {
        }
    }
}
