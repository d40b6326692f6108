/*
 * Checks that the Settings switches and the JPEG quality change the generated video and the saved
 * photo, and that the settings survive a new activity. toggle opens Settings, flips one switch and
 * confirms with OK. codecAndEdge reads back the output's codec and whether its left edge is black.
 * A short 4-frame 160x120 clip is the source throughout.
 */
package com.dan.timelapse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.opencv.core.Mat;
import org.opencv.videoio.VideoCapture;
import org.opencv.videoio.Videoio;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTestBase {
    private void openA4by3Video() throws Exception {
        // A 4:3 source, so its shape differs from the 16:9 output sizes.
        open(writeVideo(new File(folder.getRoot(), "clip.mp4"), 4, 160, 120));
    }

    private void toggle(int id) throws Exception {
        menu("Settings");
        ((Switch) view(id)).toggle();
        menu("OK");
    }

    // the codec's four letters and the middle pixel of the first column of the first frame
    private String codecAndEdge() {
        VideoCapture capture = new VideoCapture(editor.getTempVideoFile().getPath());
        int fourcc = (int) capture.get(Videoio.CAP_PROP_FOURCC);
        Mat frame = new Mat();
        capture.read(frame);
        capture.release();
        // The FOURCC packs one character per byte, lowest byte first.
        String codec = new String(new char[] {(char) (fourcc & 255), (char) (fourcc >> 8 & 255), (char) (fourcc >> 16 & 255), (char) (fourcc >> 24)});
        // Channel 0 below 10 at the middle of the left edge counts as black.
        return codec + (frame.get(frame.rows() / 2, 0)[0] < 10 ? " black" : " picture");
    }

    @Test
    public void theSwitchesSteerTheOutput() throws Exception {
        openA4by3Video();
        click(R.id.buttonPlayGenerated);
        // By default the output is H.264, with picture reaching the left edge.
        assertEquals("avc1 picture", codecAndEdge());

        toggle(R.id.switchH265);
        click(R.id.buttonPlayGenerated);
        // H.265 output may be tagged hev1 or hvc1, so both are accepted.
        assertTrue(codecAndEdge(), codecAndEdge().matches("h(ev|vc)1 picture"));

        // With H.265 back off and crop flipped, the left edge turns black: the 4:3 frame is fitted
        // with bands instead of cropped.
        toggle(R.id.switchH265);
        toggle(R.id.switchCrop);
        click(R.id.buttonPlayGenerated);
        assertEquals("avc1 black", codecAndEdge());

        toggle(R.id.switch4K);
        ((SeekBar) view(R.id.seekBarSpeed)).setProgress(3);
        click(R.id.buttonPlayGenerated);
        // 4K with speed progress 3 gives 3840x2160 at 30 fps, and the 4-frame source comes out as
        // a single frame.
        assertArrayEquals(new double[] {1, 30, 3840, 2160}, videoInfo(editor.getTempVideoFile()), 0.01);
    }

    private long photoSize() throws Exception {
        menu("Save photo");
        // The path after the "Saved: " prefix; its byte length stands for the JPEG size.
        return new File(ShadowToast.getTextOfLatestToast().substring("Saved: ".length())).length();
    }

    @Test
    public void theJpegQualitySteersThePhotoAndTheSettingsAreKept() throws Exception {
        openA4by3Video();
        long fine = photoSize();
        menu("Settings");
        ((SeekBar) view(R.id.seekBarJpegQuality)).setProgress(10);
        // The label follows the bar.
        assertEquals("10", ((TextView) view(R.id.txtJpegQuality)).getText().toString());
        menu("OK");
        // At quality 10 the photo is less than half the size of the default one.
        assertTrue(photoSize() < fine / 2);
        toggle(R.id.switch4K);

        // A new MainActivity that reads the stored settings; the inherited editor field still
        // points to the old one, but the steps below use activity.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu("Settings");
        assertEquals(10, ((SeekBar) view(R.id.seekBarJpegQuality)).getProgress());
        assertEquals(true, ((Switch) view(R.id.switch4K)).isChecked());
        // Crop is not touched in this test, so checked is its starting value.
        assertEquals(true, ((Switch) view(R.id.switchCrop)).isChecked());
        assertEquals(false, ((Switch) view(R.id.switchH265)).isChecked());
    }
}
