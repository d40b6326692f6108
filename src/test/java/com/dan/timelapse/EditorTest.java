/*
 * Covers the editor screen end to end: opening a video, an unreadable file or a folder of images,
 * generating with the speed, fps and duration controls, cancelling, and saving a video and a
 * photo. Most tests open a 60-frame 160x120 clip at 30 fps, press the generate-and-play button,
 * and check the temporary output through videoInfo. passCount and lastOptions on the editor are
 * read to tell whether a new pipeline pass ran.
 */
package com.dan.timelapse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import host.Phone;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.videoio.VideoCapture;
import org.opencv.videoio.VideoWriter;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

public class EditorTest extends AppTestBase {
    /**
     * 60 frames at 30 fps make two seconds of source.
     */
    private File video() {
        return writeVideo(new File(folder.getRoot(), "clip.mp4"), 60, 160, 120);
    }

    @Test
    public void startsOnTheEditor() {
        assertEquals("Timelapse", activity.getTitle().toString());
        assertTrue(editor.isVisible());
        // The hint shown before any source is opened.
        assertEquals("Open a video or a folder of images", ((TextView) view(R.id.textInfo)).getText().toString());
    }

    @Test
    public void opensAVideoAndPlaysIt() throws Exception {
        open(video());
        // Shows the name without its extension, then size, rate and frame count.
        assertEquals("clip: 160x120, 30 fps, 60 frames", ((TextView) view(R.id.textInfo)).getText().toString());
        // The preview frame keeps the source's 120 rows.
        assertEquals(120, editor.previewFrame.rows());
        VideoView video = view(R.id.video);
        assertTrue(shadowOf(video).getVideoURIString().endsWith("clip.mp4"));
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
    }

    @Test
    public void anUnreadableSourceEndsInAToast() throws Exception {
        File file = new File(folder.getRoot(), "broken.mp4");
        // Three bytes under a video extension, which no decoder can read.
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        open(file);
        assertEquals("Failed !", ShadowToast.getTextOfLatestToast());
        // A failed open leaves no frame source behind.
        assertNull(editor.frameSource);
    }

    @Test
    public void generatesAtTheSpeedAndFpsAndPlaysTheResult() throws Exception {
        open(video());
        ((SeekBar) view(R.id.seekBarSpeed)).setProgress(1);
        ((SeekBar) view(R.id.seekBarFPS)).setProgress(9);
        click(R.id.buttonPlayGenerated);
        File output = editor.getTempVideoFile();
        // The output is asserted at 30 frames, 10 fps and 1920x1080: the 160x120 source is scaled
        // up, and its 60 frames come out as 30 at these settings.
        assertArrayEquals(new double[] {30, 10, 1920, 1080}, AppTestBase.videoInfo(output), 0.01);
        assertEquals(output.getPath(), videoPath());
        assertEquals(ShadowVideoView.START, shadowOf((VideoView) view(R.id.video)).getCurrentVideoState());
    }

    @Test
    public void theDurationLimitsTheSourceTaken() throws Exception {
        open(video());
        ((SeekBar) view(R.id.seekBarDuration)).setProgress(0);
        assertEquals("1 s", ((TextView) view(R.id.textDuration)).getText().toString());
        click(R.id.buttonPlayGenerated);
        // One second of the 30 fps source gives 30 frames.
        assertEquals(30, AppTestBase.videoInfo(editor.getTempVideoFile())[0], 0.01);
    }

    @Test
    public void alignPassesAClipWithNoCornersThrough() throws Exception {
        File file = new File(folder.getRoot(), "wall.mp4");
        // A single flat colour gives the aligner nothing to track.
        VideoWriter writer = new VideoWriter(file.getPath(), VideoWriter.fourcc('a', 'v', 'c', '1'), 30, new Size(160, 120));
        for (int i = 0; i < 10; i++) writer.write(new Mat(120, 160, CvType.CV_8UC3, new Scalar(90, 120, 150)));
        writer.release();
        open(file);
        // click rather than a bare performClick, so the switch's work settles before generating.
        click(R.id.switchAlign);
        click(R.id.buttonPlayGenerated);
        // All 10 frames still come out; none are dropped for lack of alignment.
        assertEquals(10, videoInfo(editor.getTempVideoFile())[0], 0.01);
    }

    @Test
    public void cancelLeavesNoOutput() throws Exception {
        open(video());
        // Clicked without settling, so the work is still running when settle(true) is called;
        // settle presses Cancel once the busy dialog reports progress above 0.
        activity.findViewById(R.id.buttonPlayGenerated).performClick();
        Phone.settle(true);
        // A cancelled run leaves no temp file, no remembered options and nothing handed to the
        // VideoView.
        assertFalse(editor.getTempVideoFile().exists());
        assertNull(editor.lastOptions);
        assertNull(videoPath());
    }

    @Test
    public void anFpsChangeAloneRewritesTheTimestamps() throws Exception {
        open(video());
        click(R.id.buttonPlayGenerated);
        // passCount counts runs through the frame pipeline.
        assertEquals(1, editor.passCount);
        ((SeekBar) view(R.id.seekBarFPS)).setProgress(9);
        click(R.id.buttonPlayGenerated);
        // no second pass through the pipeline
        assertEquals(1, editor.passCount);
        // The same 60 frames now play at 10 fps.
        assertArrayEquals(new double[] {60, 10, 1920, 1080}, AppTestBase.videoInfo(editor.getTempVideoFile()), 0.01);
        VideoCapture capture = new VideoCapture(editor.getTempVideoFile().getPath());
        int frames = 0;
        // Counts the frames that actually decode, not just the header count that videoInfo
        // reports.
        for (Mat frame = new Mat(); capture.read(frame); ) frames++;
        capture.release();
        assertEquals(60, frames);
    }

    /** Red at the top-left of the frame (BGR, as OpenCV reads it), blue at the top-right. */
    private static void assertRedLeftBlueRight(String what, Mat frame) {
        // Sampled at a quarter of the height, inside the top half that holds the two coloured
        // blocks.
        double[] left = frame.get(frame.rows() / 4, frame.cols() / 4);
        double[] right = frame.get(frame.rows() / 4, frame.cols() * 3 / 4);
        // OpenCV stores BGR, so index 2 is red and index 0 is blue; the thresholds 200 and 60
        // leave room for compression loss.
        assertTrue(what, left[2] > 200 && left[0] < 60 && right[0] > 200 && right[2] < 60);
    }

    @Test
    public void savesTheVideoAndAPhotoInTheSourcesColours() throws Exception {
        // Green background, with the top-left quarter red and the top-right quarter blue, in BGR.
        Mat scene = new Mat(120, 160, CvType.CV_8UC3, new Scalar(0, 160, 0));
        scene.submat(new Rect(0, 0, 80, 60)).setTo(new Scalar(0, 0, 255));
        scene.submat(new Rect(80, 0, 80, 60)).setTo(new Scalar(255, 0, 0));
        File clip = new File(folder.getRoot(), "clip.mp4");
        File images = folder.newFolder("shots");
        VideoWriter writer = new VideoWriter(clip.getPath(), VideoWriter.fourcc('a', 'v', 'c', '1'), 30, scene.size());
        for (int i = 0; i < 4; i++) {
            writer.write(scene);
            // The same four frames also go out as PNGs, so the folder source is checked for the
            // same colours.
            Imgcodecs.imwrite(new File(images, "shot" + i + ".png").getPath(), scene);
        }
        writer.release();
        for (File source : List.of(clip, images)) {
            // Saved names start from the source's base name: the clip's own, or for a folder its
            // first image's.
            String name = "/Timelapse/" + (source == clip ? "clip_" : "shot0_");
            open(source);
            menu("Save video");
            String saved = ShadowToast.getTextOfLatestToast();
            // The toast is "Saved: " followed by the path; videos go under Movies/Timelapse.
            assertTrue(saved, saved.startsWith("Saved: ") && saved.contains("/Movies" + name) && saved.endsWith(".mp4"));
            // substring(7) drops the seven characters of "Saved: ".
            assertEquals(4, AppTestBase.videoInfo(new File(saved.substring(7)))[0], 0.01);
            VideoCapture capture = new VideoCapture(saved.substring(7));
            Mat frame = new Mat();
            capture.read(frame);
            capture.release();
            assertRedLeftBlueRight(saved, frame);

            menu("Save photo");
            String photo = ShadowToast.getTextOfLatestToast();
            assertTrue(photo, photo.contains("/Pictures" + name) && photo.endsWith(".jpg"));
            frame = Imgcodecs.imread(photo.substring(7));
            // The photo is asserted at 1080 rows, although the source has 120.
            assertEquals(1080, frame.rows());
            assertRedLeftBlueRight(photo, frame);
        }
    }

    @Test
    public void opensAFolderOfImages() throws Exception {
        File images = folder.newFolder("frames");
        Mat scene = new Mat();
        VideoCapture capture = new VideoCapture(video().getPath());
        for (int i = 0; i < 4; i++) {
            // The first four frames of the generated clip, written out as PNGs.
            capture.read(scene);
            Imgcodecs.imwrite(new File(images, "shot" + i + ".png").getPath(), scene);
        }
        capture.release();
        // A non-image file in the folder, which must not be counted as a frame.
        Files.write(new File(images, "notes.txt").toPath(), new byte[] {1});
        open(images);
        // The folder is named after its first image and reported at 30 fps with 4 frames, so
        // notes.txt is not counted.
        assertEquals("shot0: 160x120, 30 fps, 4 frames", ((TextView) view(R.id.textInfo)).getText().toString());
        click(R.id.buttonPlayGenerated);
        assertEquals(4, AppTestBase.videoInfo(editor.getTempVideoFile())[0], 0.01);
    }
}
