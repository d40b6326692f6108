/*
 * Exercises the alignment mask editor, which is reached after generating once and turning
 * alignment on. A stroke with the Draw button held paints into the mask. A touch with no button
 * held pans the mask view and the image view together. OK, back, Fill and Clear decide what ends
 * up in the editor's cropMat, and whether lastOptions is cleared shows whether the options were
 * dropped.
 */
package com.dan.timelapse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;

import host.Phone;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.opencv.core.Core;

public class MaskEditTest extends AppTestBase {
    /**
     * The mask view's rectangle as it was on opening, used as the reference for stroke coordinates
     * and pan offsets.
     */
    private RectF rect;

    @Before
    public void openTheMaskEditor() throws Exception {
        open(writeVideo(new File(folder.getRoot(), "clip.mp4"), 20, 160, 120));
        click(R.id.buttonPlayGenerated);
        // A bare performClick is enough here, because the switch only has to be on before the mask
        // button is clicked, and that click settles.
        activity.findViewById(R.id.switchAlign).performClick();
        click(R.id.buttonAlignMask);
        // Copied with new RectF, so the saved bounds stay fixed when panning changes the view's
        // own rectangle.
        rect = new RectF(((TouchImageView) view(R.id.maskView)).getViewRect());
    }

    // a stroke with Draw held along the middle row of the frame, from a quarter to three quarters
    private void drawAcross() {
        // Runs from a quarter to three quarters of the width along the vertical centre.
        Phone.stroke(activity, R.id.buttonDraw, rect.left + rect.width() / 4, rect.centerY(), rect.right - rect.width() / 4, rect.centerY());
    }

    @Test
    public void aStrokeWithDrawHeldGoesIntoTheMaskOnOk() throws Exception {
        drawAcross();
        menu("OK");
        // The mask takes the source's 160x120 size.
        assertEquals(160, editor.cropMat.cols());
        assertEquals(120, editor.cropMat.rows());
        // Row 60, column 80 is the centre; it lies on the stroke and is painted 255.
        assertEquals(255, editor.cropMat.get(60, 80)[0], 0);
        // Row 5 is well above the stroke.
        assertEquals(0, editor.cropMat.get(5, 80)[0], 0);
        // Column 5 lies left of where the stroke starts, near column 40.
        assertEquals(0, editor.cropMat.get(60, 5)[0], 0);
        assertTrue(editor.isVisible());
        // A changed mask clears lastOptions.
        assertNull(editor.lastOptions);
        // the next generation aligns on it
        click(R.id.buttonPlayGenerated);
        // With the mask in place, the 20-frame clip still gives 20 frames.
        assertEquals(20, videoInfo(editor.getTempVideoFile())[0], 0.01);
    }

    @Test
    public void aTouchWithNoButtonHeldPans() throws Exception {
        // Button id 0 finds no view, so nothing is held and the drag pans.
        Phone.stroke(activity, 0, rect.centerX(), rect.centerY(), rect.centerX() + 30, rect.centerY() + 20);
        RectF moved = ((TouchImageView) view(R.id.maskView)).getViewRect();
        assertEquals(rect.left + 30, moved.left, 0.01);
        assertEquals(rect.top + 20, moved.top, 0.01);
        // The image under the mask moves with it.
        assertEquals(moved, ((TouchImageView) view(R.id.imageView)).getViewRect());
        menu("OK");
        // Panning paints nothing, so OK leaves the mask empty and keeps the options.
        assertTrue(editor.cropMat.empty());
        assertNotNull(editor.lastOptions);
    }

    @Test
    public void clearThenOkEmptiesTheMaskAndBackKeepsIt() throws Exception {
        drawAcross();
        menu("OK");
        // The number of painted pixels after the first OK.
        int white = Core.countNonZero(editor.cropMat);
        click(R.id.buttonAlignMask);
        click(R.id.buttonFill);
        // Back leaves the editor without applying Fill, so the count stays the same and the title
        // returns.
        activity.onBackPressed();
        assertEquals(white, Core.countNonZero(editor.cropMat));
        assertEquals("Timelapse", activity.getTitle().toString());

        click(R.id.buttonAlignMask);
        click(R.id.buttonClear);
        menu("OK");
        // Clear followed by OK empties the mask, and the edit fragment is gone.
        assertTrue(editor.cropMat.empty());
        assertNull(activity.editFragment);
    }
}
