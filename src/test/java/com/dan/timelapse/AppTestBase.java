/*
 * Shared setup for the app-level tests: each test gets a fresh temporary folder and a MainActivity
 * built through its lifecycle at 400x800 dp, with the editor fragment taken from it. The helpers
 * drive the UI the way host.Phone does. They open files through the app's picker, choose menu
 * items and click views, then run the main looper until any busy dialog closes. writeVideo makes
 * source clips, and videoInfo reads back what OpenCV reports about an output.
 */
package com.dan.timelapse;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import app.maskedit.MainFragment;

import host.Phone;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.core.Size;
import org.opencv.videoio.VideoCapture;
import org.opencv.videoio.VideoWriter;
import org.opencv.videoio.Videoio;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Starts the app on the host; the user's steps go through host.Phone, as in the start command. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public abstract class AppTestBase {
    /**
     * JUnit creates and deletes this folder around each test, so files written there do not carry
     * over.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected MainActivity activity;
    protected MainFragment editor;

    @Before
    public void startApp() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the first step.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        editor = activity.mainFragment;
    }

    /** A textured scene, shifted a little in each frame as by a shaking hand. */
    public static File writeVideo(File file, int frames, int width, int height) {
        // 20 pixels larger than the frame in each direction, leaving room for the shift in each
        // frame.
        Mat scene = new Mat(height + 20, width + 20, CvType.CV_8UC3);
        // A fixed seed makes the random texture, and so every generated clip, the same from run to
        // run.
        Core.setRNGSeed(7);
        Core.randu(scene, 0, 255);
        VideoWriter writer = new VideoWriter(file.getPath(), VideoWriter.fourcc('a', 'v', 'c', '1'), 30, new Size(width, height));
        for (int i = 0; i < frames; i++) {
            // Offsets cycle 0 to 6 across and 0 to 4 down, so the window never leaves the scene;
            // frame 8, for example, is cut at (1, 3).
            writer.write(scene.submat(new Rect(i % 7, i % 5, width, height)));
        }
        // Finishes writing the file before it is returned for reading.
        writer.release();
        return file;
    }

    protected void open(File file) throws Exception {
        Phone.open(activity, file);
    }

    protected void menu(String title) throws Exception {
        Phone.menu(activity, title);
        // settle(false) waits out any work the menu item started, without cancelling it.
        Phone.settle(false);
    }

    protected void click(int id) throws Exception {
        activity.findViewById(id).performClick();
        Phone.settle(false);
    }

    protected <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    protected String videoPath() {
        // The path the VideoView was given as a file path; it is null when nothing was set that
        // way.
        return shadowOf((android.widget.VideoView) view(R.id.video)).getVideoPath();
    }

    /** Frame count, fps, width and height, as OpenCV reads them. */
    public static double[] videoInfo(File file) {
        // The values are read as doubles, so callers compare them with a small tolerance.
        VideoCapture capture = new VideoCapture(file.getPath());
        double[] info = {capture.get(Videoio.CAP_PROP_FRAME_COUNT), capture.get(Videoio.CAP_PROP_FPS),
            capture.get(Videoio.CAP_PROP_FRAME_WIDTH), capture.get(Videoio.CAP_PROP_FRAME_HEIGHT)};
        capture.release();
        return info;
    }
}
