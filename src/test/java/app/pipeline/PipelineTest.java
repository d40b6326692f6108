/*
 * Feeds small uniform frames through each frame stage, with a recording consumer at the end of the
 * chain, and checks the channel-0 value of the first pixel of each frame that comes out. run
 * builds a chain by applying a stage factory to that consumer, sends numbered frames, then ends
 * the stream with finish(false). Windowed filters are checked next to their whole-stream
 * counterparts. Every-nth filtering, centre crop or fit, and ParameterMap comparison are checked
 * by calling them directly. JUnit makes a new instance for each test method, so the two recording
 * lists start empty in every test.
 */
package app.pipeline;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import app.storage.ParameterMap;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PipelineTest {
    // what reaches the end of the chain: the first value of each frame, and the frames' sizes
    private final List<Integer> values = new ArrayList<>();
    /**
     * run never clears this list, so only tests that call onFrame directly read it.
     */
    private final List<String> sizes = new ArrayList<>();
    /**
     * Records each frame and ignores flush and finish, so the lists show exactly what the stage
     * under test passed on.
     */
    private final FrameConsumer end = new FrameConsumer() {
        @Override
        public void onFrame(int iteration, Mat frame) {
            // Every pixel of a frame from frame() holds the same value, so channel 0 of the
            // top-left pixel stands for the whole frame.
            values.add((int) frame.get(0, 0)[0]);
            // Stored as columns x rows, so a 400-wide, 300-tall Mat is recorded as 400x300.
            sizes.add(frame.cols() + "x" + frame.rows());
        }

        @Override
        public void flush() {
        }

        @Override
        public void finish(boolean cancelled) {
        }
    };

    @Before
    public void loadOpenCv() {
        // OpenCV's Java classes call into native code, so the library must be loaded before any
        // Mat is created.
        System.loadLibrary(Core.NATIVE_LIBRARY_NAME);
    }

    private static Mat frame(int value) {
        // Four rows by six columns, 8-bit with three channels, each channel set to value; 8-bit
        // storage caps values at 255.
        return new Mat(4, 6, CvType.CV_8UC3, new Scalar(value, value, value));
    }

    /**
     * Each int becomes one frame, indexed from 0 in order; the result is the values end recorded,
     * in the order they were emitted.
     */
    private int[] run(Function<FrameConsumer, FrameConsumer> stage, int... frames) {
        // Only values is reset, so an earlier run in the same test does not leak into the next.
        values.clear();
        FrameConsumer chain = stage.apply(end);
        for (int i = 0; i < frames.length; i++) chain.onFrame(i, frame(frames[i]));
        // Ends the stream as not cancelled; any frame a stage emits only at the end appears in the
        // result as well.
        chain.finish(false);
        return values.stream().mapToInt(Integer::intValue).toArray();
    }

    @Test
    public void averagesOverTheWindowOrAllFrames() {
        // A window of 3 over four frames gives two outputs: (10+20+30)/3 = 20 and (20+30+40)/3 =
        // 30.
        assertArrayEquals(new int[] {20, 30}, run(next -> new AverageFilter(3, next), 10, 20, 30, 40));
        // Running mean over all frames so far: 10, (10+20)/2 = 15, (10+20+30)/3 = 20.
        assertArrayEquals(new int[] {10, 15, 20}, run(FrameAverager::new, 10, 20, 30));
        // the newest frame counts again with half the window's weight
        assertArrayEquals(new int[] {28}, run(next -> new WeightedAverageFilter(3, next), 12, 20, 40));
        // The whole-stream weighted version emits from the first frame on: 10 alone, then 30 for
        // 10 and 40.
        assertArrayEquals(new int[] {10, 30}, run(WeightedAverager::new, 10, 40));
        // the power mean of 0 and 64 leans to the light one
        assertArrayEquals(new int[] {57}, run(next -> new LightWeightedAverageFilter(2, next), 0, 64));
        // Emits 0 for the first frame alone, then the same 57 as the windowed filter above gives
        // for 0 and 64.
        assertArrayEquals(new int[] {0, 57}, run(MeanBlender::new, 0, 64));
    }

    @Test
    public void keepsTheLightestPixelsAndAdds() {
        // Keeps the per-pixel maximum of each window of 2: max(10, 30) = 30, then max(30, 20) =
        // 30.
        assertArrayEquals(new int[] {30, 30}, run(next -> new FrameBundler(2, next), 10, 30, 20));
        // Running maximum: 10, then 30, and 30 again because 20 is darker.
        assertArrayEquals(new int[] {10, 30, 30}, run(FrameStacker::new, 10, 30, 20));
        // Unlike the averaging window, the sum emits from the first frame: 100, then 100+100 =
        // 200, then 100+200 = 300 capped to 255.
        assertArrayEquals(new int[] {100, 200, 255}, run(next -> new SumFilter(2, next), 100, 100, 200));
        // Running sum 100, 200, 300, with the last again capped at 255.
        assertArrayEquals(new int[] {100, 200, 255}, run(FrameAdder::new, 100, 100, 100));
    }

    @Test
    public void fusesTheWindowAndFadesBetweenFrames() {
        // Fusing identical frames is expected to give back about the same frame.
        int[] fused = run(next -> new MertensMerger(2, next), 100, 100, 100);
        // A window of 2 over three frames gives two outputs.
        assertEquals(2, fused.length);
        // The fused value may drift from the input by up to 3.
        assertEquals(100, fused[1], 3);
        // Four steps from 0 to 100 give the first frame, three blends at 25, 50 and 75, and then
        // the second frame.
        assertArrayEquals(new int[] {0, 25, 50, 75, 100}, run(next -> new CrossFadeBlender(4, next), 0, 100));
    }

    @Test
    public void everyNthFilterKeepsTheFirstOfEachPeriodAndRestartsOnFlush() {
        // Wired straight to end, without run, so flush can be called in the middle of the stream.
        EveryNthFilter filter = new EveryNthFilter(3, end);
        // Frames 0 to 70 in steps of 10; with a period of 3, only indices 0, 3 and 6 pass, giving
        // 0, 30 and 60.
        for (int i = 0; i < 8; i++) filter.onFrame(i, frame(i * 10));
        filter.flush();
        // After flush the period starts over, so the very next frame, 80, passes even though its
        // index is 8.
        filter.onFrame(8, frame(80));
        assertEquals(List.of(0, 30, 60, 80), values);
    }

    @Test
    public void centerCropResizerCropsOrFits() {
        // 400 columns by 300 rows: a 4:3 frame, wider than the square target.
        Mat wide = new Mat(300, 400, CvType.CV_8UC3, new Scalar(200, 200, 200));
        // true crops the centre to fill the target; false fits the whole frame inside it.
        FrameConsumer crop = new CenterCropResizer(true, 200, 200, end);
        FrameConsumer fit = new CenterCropResizer(false, 200, 200, end);
        crop.onFrame(0, wide);
        // A 300x200 frame, wider still at 3:2, also comes out square.
        crop.onFrame(1, new Mat(200, 300, CvType.CV_8UC3, new Scalar(200, 200, 200)));
        // Fitting 400x300 into 200x200 scales it to 200x150 and leaves empty bands above and
        // below, so the top-left pixel is 0.
        fit.onFrame(2, wide);
        assertEquals(List.of("200x200", "200x200", "200x200"), sizes);
        // filled by the crop, letterboxed by the fit
        assertEquals(List.of(200, 200, 0), values);
    }

    @Test
    public void parameterMapTellsWhatChanged() {
        ParameterMap last = new ParameterMap();
        last.setInt("SPEED", 2);
        last.setInt("FPS", 30);
        ParameterMap same = new ParameterMap();
        same.setInt("SPEED", 2);
        same.setInt("FPS", 30);
        // Identical keys and values compare as NONE.
        assertEquals(ParameterMap.NONE, same.compareWith(last));
        same.setInt("FPS", 10);
        // When only FPS differs, the result is NO_FPS_CHANGE.
        assertEquals(ParameterMap.NO_FPS_CHANGE, same.compareWith(last));
        same.setInt("SPEED", 3);
        // Once SPEED differs too, the result becomes NO_VALUES_MATCH.
        assertEquals(ParameterMap.NO_VALUES_MATCH, same.compareWith(last));
        // A null previous map counts as nothing matching.
        assertEquals(ParameterMap.NO_VALUES_MATCH, last.compareWith(null));
        ParameterMap more = new ParameterMap();
        more.setInt("SPEED", 2);
        more.setInt("FPS", 30);
        more.setInt("ALIGN", 1);
        // An extra key on the other side (ALIGN) also counts as no match, even with SPEED and FPS
        // equal.
        assertEquals(ParameterMap.NO_VALUES_MATCH, last.compareWith(more));
    }
}
