/*
 * The start command's host: Robolectric standing for the phone and its user. It starts MainActivity,
 * answers the app's own open-video or open-folder picker with the file or folder given as -Dinput
 * (through LocalDocumentsProvider), takes the steps given as -Dsteps, letting each one's work run
 * until idle, and prints what the screen shows; target/screen.png is the window at the end.
 *
 * Steps, separated by ';' ('_' stands for a space): menu:TITLE, back, click:ID, toggle:ID,
 * seek:ID=PROGRESS, select:ID=POSITION, draw:X1,Y1,X2,Y2 and erase:X1,Y1,X2,Y2 (a stroke over the
 * mask with Draw or Erase held), pan:X1,Y1,X2,Y2 (with neither held), cancel (presses the busy dialog's Cancel midway through the next
 * step's work), png:NAME (target/NAME.png). The first frame of the video playing at the end goes to
 * target/video.png.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import app.maskedit.BusyDialog;

import com.dan.timelapse.MainActivity;
import com.dan.timelapse.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.videoio.VideoCapture;
import org.opencv.videoio.Videoio;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class Phone {
    // the message of the last busy dialog that settle saw
    private static String busy;
    private MainActivity activity;
    private boolean cancelNext;

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Phone.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String input = System.getProperty("input", "");
        if (!input.isEmpty()) {
            open(activity, new File(input).getAbsoluteFile());
            String toast = ShadowToast.getTextOfLatestToast();
            System.out.println("opened " + input + (toast != null ? "  toast: " + toast : ""));
        }
        for (String step : System.getProperty("steps", "").split(";")) {
            if (!step.isEmpty()) step(step);
        }
        System.out.println("title: " + activity.getTitle());
        System.out.println("info: " + ((TextView) activity.findViewById(R.id.textInfo)).getText());
        VideoView video = activity.findViewById(R.id.video);
        String path = shadowOf(video).getVideoPath();
        String playing = path != null ? path + describe(path) : shadowOf(video).getVideoURIString();
        System.out.println("video: " + playing + (shadowOf(video).getCurrentVideoState() == ShadowVideoView.START ? ", playing" : ""));
        screenshot("screen");
    }

    private void step(String step) throws Exception {
        String[] parts = step.split(":", 2);
        String argument = parts.length > 1 ? parts[1].replace('_', ' ') : "";
        String[] pair = argument.split("=");
        View view = "".equals(argument) ? null : activity.findViewById(activity.getResources().getIdentifier(pair[0], "id", activity.getPackageName()));
        switch (parts[0]) {
            case "menu": menu(activity, argument); break;
            case "back": activity.onBackPressed(); break;
            case "click": view.performClick(); break;
            case "toggle": ((CompoundButton) view).toggle(); break;
            case "seek": ((SeekBar) view).setProgress(Integer.parseInt(pair[1])); break;
            case "select": ((Spinner) view).setSelection(Integer.parseInt(pair[1])); break;
            case "draw": stroke(activity, R.id.buttonDraw, coordinates(argument)); break;
            case "erase": stroke(activity, R.id.buttonErase, coordinates(argument)); break;
            case "pan": stroke(activity, 0, coordinates(argument)); break;
            case "cancel": cancelNext = true; return;
            case "png": screenshot(argument); return;
            default: throw new IllegalArgumentException("unknown step " + step);
        }
        String toast = ShadowToast.getTextOfLatestToast();
        busy = null;
        settle(cancelNext);
        cancelNext = false;
        String latest = ShadowToast.getTextOfLatestToast();
        System.out.println(step + (busy != null ? "  busy: " + busy : "") + (latest != null && !latest.equals(toast) ? "  toast: " + latest : ""));
    }

    // the user picks the file or folder in the app's own picker
    public static void open(Activity activity, File file) throws InterruptedException {
        Robolectric.setupContentProvider(LocalDocumentsProvider.class, LocalDocumentsProvider.AUTHORITY);
        menu(activity, file.isDirectory() ? "Open folder" : "Open video");
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(LocalDocumentsProvider.pick(file)));
        settle(false);
    }

    public static void menu(Activity activity, String title) {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (title.contentEquals(item.getTitle())) activity.onOptionsItemSelected(item);
        }
    }

    private static float[] coordinates(String text) {
        String[] parts = text.split(",");
        float[] values = new float[parts.length];
        for (int i = 0; i < parts.length; i++) values[i] = Float.parseFloat(parts[i]);
        return values;
    }

    // drags from (x1, y1) to (x2, y2) over the mask view, with the button (if not 0) held
    public static void stroke(Activity activity, int buttonId, float... line) {
        View mask = activity.findViewById(R.id.maskView);
        View button = activity.findViewById(buttonId);
        long time = SystemClock.uptimeMillis();
        if (button != null) button.setPressed(true);
        mask.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, line[0], line[1], 0));
        for (int i = 1; i <= 10; i++) {
            float x = line[0] + (line[2] - line[0]) * i / 10;
            float y = line[1] + (line[3] - line[1]) * i / 10;
            mask.dispatchTouchEvent(MotionEvent.obtain(time, time + i, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        mask.dispatchTouchEvent(MotionEvent.obtain(time, time + 11, MotionEvent.ACTION_UP, line[2], line[3], 0));
        if (button != null) button.setPressed(false);
    }

    // runs the main looper until the work behind the busy dialog is done, pressing Cancel midway
    public static void settle(boolean cancel) throws InterruptedException {
        if (BusyDialog.instance != null) busy = BusyDialog.instance.message;
        shadowOf(Looper.getMainLooper()).idle();
        while (BusyDialog.instance != null) {
            busy = BusyDialog.instance.message;
            if (cancel && BusyDialog.instance.progress > 0 && BusyDialog.instance.binding != null) {
                BusyDialog.instance.binding.buttonCancel.performClick();
                cancel = false;
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // what the video is; its first frame goes to target/video.png
    private static String describe(String path) {
        if (!new File(path).exists()) return " (no such file)";
        VideoCapture capture = new VideoCapture(path);
        String text = String.format(" (%dx%d, %.2f fps, %d frames)", (int) capture.get(Videoio.CAP_PROP_FRAME_WIDTH),
            (int) capture.get(Videoio.CAP_PROP_FRAME_HEIGHT), capture.get(Videoio.CAP_PROP_FPS), (int) capture.get(Videoio.CAP_PROP_FRAME_COUNT));
        Mat frame = new Mat();
        if (capture.read(frame)) Imgcodecs.imwrite("target/video.png", frame);
        capture.release();
        return text;
    }

    private void screenshot(String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/" + name + ".png");
    }
}
