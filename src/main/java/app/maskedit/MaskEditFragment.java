package app.maskedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.main.core.TouchListener;
import app.ui.binding.MaskLayoutBinding;

import com.dan.timelapse.MainActivity;
import com.dan.timelapse.TouchImageView;

import java.util.ArrayList;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;

/**
 * The mask edit view.
 *
 * here we require a still image to draw on, and the original mask
 * that should be edited.
 */
public final class MaskEditFragment extends BaseEditFragment {

    public final Mat mask;
    public final Bitmap imageBitmap;
    public final Bitmap maskBitmap;
    public final b.t.b.a<b.o> onDone;

    public final NoOpTouchListener noOpListener;
    public final TouchListener touchListener;
    public MaskLayoutBinding binding;

    public float lastX;
    public float lastY;
    public final Paint paint;

    public MaskEditFragment(
        MainActivity activity,
        Mat image,
        Mat mask,
        b.t.b.a<b.o> onDone
    ) {
        super(activity);
        b.t.c.j.d(activity, "activity");
        b.t.c.j.d(image, "image");
        b.t.c.j.d(mask, "mask");
        this.mask = mask;
        this.onDone = onDone;

        // Negative coordinates mean "no stroke in progress"; the next touch then starts a new
        // stroke at its own point instead of joining the previous one.
        this.lastX = -1;
        this.lastY = -1;
        this.paint = new Paint();
        this.noOpListener = new NoOpTouchListener();

        this.touchListener = new TouchListener() {
            @Override
            public boolean onTouch(MotionEvent event) {
                b.t.c.j.d(event, "event");
                if (!(
                    binding.drawWhiteButton.isPressed() ||
                    binding.drawBlackButton.isPressed()
                )) {
                    // Returning false while neither draw button is held leaves the touch to the
                    // view, so panning and zooming keep working.
                    return false;  // stay with system drawing...
                }

                // Any action other than DOWN or MOVE ends the stroke, so the next DOWN starts a
                // fresh line rather than one from the old end point.
                if ((event.getAction() != MotionEvent.ACTION_DOWN) &&
                    (event.getAction() != MotionEvent.ACTION_MOVE)
                ) {
                    lastX = -1;
                    lastY = -1;
                }
                else {
                    final int color = binding.drawWhiteButton.isPressed() ? 255 : 0;
                    final RectF viewRect = binding.imageView.getViewRect();
                    // View coordinates are scaled to bitmap pixels with one factor taken from the
                    // width; for example a 1000 px wide image shown 500 px wide gives factor 2.
                    final float factor = image.b() / viewRect.width();

                    final float x = (event.getX() - viewRect.left) * factor;
                    final float y = (event.getY() - viewRect.top) * factor;

                    final Context context = j();
                    final float dpi = context != null ?
                        context.getResources().getDisplayMetrics().densityDpi / 160f : 1f;
                    // The brush is 50 dp on screen, scaled into bitmap pixels; at 3x density and
                    // factor 2 that is 300 px.
                    final float lineWidth = 50*dpi * factor;

                    // The first point of a stroke has no predecessor, so it draws a zero-length
                    // line that the round cap turns into a dot.
                    if (lastX < 0f || lastY < 0f) {
                        lastX = x;
                        lastY = y;
                    }
                    drawOnMask(new StrokeLineDrawer(
                        MaskEditFragment.this,
                        color,
                        lineWidth,
                        x,
                        y
                    ));
                    // The end point becomes the start of the next segment; this must come after
                    // the draw, which reads lastX and lastY.
                    lastX = x;
                    lastY = y;
                }
                return true;
            }

            @Override
            public void onViewRectChanged(RectF rect) {
                b.t.c.j.d(rect, "rect");
                binding.imageView.setViewRect(rect);
            }
        };

        // bitmaps needed for display used to display
        this.imageBitmap = Bitmap.createBitmap(
            image.b(),
            image.h(),
            Bitmap.Config.ARGB_8888
        );
        this.maskBitmap = Bitmap.createBitmap(
            image.b(),
            image.h(),
            Bitmap.Config.ARGB_8888
        );
        // copy image and mask into the bitmaps.
        Utils.matToBitmap(image, this.imageBitmap);
        // An empty mask is shown as all black, at the image size, so the bitmap always has content
        // to draw on.
        if (!mask.f()) {
            // copy mask as given
            Utils.matToBitmap(mask, this.maskBitmap);
        } else {
            // create black filled mask.
            final Mat blackMask = new Mat(Mat.n_zeros(
                image.h(),
                image.b(),
                g.a.a.a.a
            ));
            Utils.matToBitmap(blackMask, this.maskBitmap);
        }

        // initialize paint to draw at.
        paint.setAntiAlias(false);
        // Round caps and joins keep consecutive segments from showing gaps or corners at each
        // point.
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    public View P(
        LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState
    ) {
        b.t.c.j.d(inflater, "inflater");
        this.binding = MaskLayoutBinding.inflate(inflater);
        // The image view takes all touches and does nothing with them; drawing and view changes go
        // through the mask view's listener.
        binding.imageView.setListener(this.noOpListener);
        binding.maskView.setListener(this.touchListener);

        binding.fillBlackButton.setOnClickListener(new BlackFillClickListener(this));
        binding.fillWhiteButton.setOnClickListener(new WhiteFillClickListener(this));

        TouchImageView.setBitmap$default(binding.imageView, this.imageBitmap, false, 2, null);
        TouchImageView.setBitmap$default(binding.maskView, this.maskBitmap, false, 2, null);

        return binding.g;
    }

    @Override
    public void onResult(boolean submit) {
        // A cancel leaves the caller's mask untouched and does not call onDone.
        if (!submit) {
            return;
        }

        // here we need to create a mask from the maskBitmap...

        final Mat newMat = new Mat();
        Utils.bitmapToMat(this.maskBitmap, newMat);

        final ArrayList<Mat> contours = new ArrayList<Mat>();
        final Mat levelAsRow = new Mat();

        // split the bitmap into its channels; the result is a single column
        // of 32s2c values, each one a native channel Mat packed into one 64bit long.
        Core.split_0(newMat.a_4, levelAsRow.a_4);

        // we should have a single column of 64bit values, so let's convert
        // the Mat into a array of int values (2 32bit ints per 64bit long).

        final int contourCount = levelAsRow.h();

        // The split result must be a single column of CV_32SC2 values, one per channel; anything
        // else is rejected before reading it as ints.
        if ((g.a.a.a.d != levelAsRow.j()) ||
            (levelAsRow.b()!=1)
        ) {
            throw new IllegalArgumentException(
                new StringBuilder()
                    .append("CvType.CV_32SC2 != m.type() ||  m.cols()!=1\n")
                    .append(levelAsRow)
                    .toString()
            );
        }
        contours.clear();
        // here we actually build the final array.
        final int[] ints = new int[2 * contourCount];
        levelAsRow.g(0, 0, ints);
        for (int index = 0; index < contourCount; index++) {
            // Two 32-bit ints form one 64-bit native handle; the low half is masked to stop sign
            // extension from overwriting the high half.
            final long packed = ((long)ints[index * 2] << 32) | (ints[index * 2 + 1] & 0xffffffffL);
            contours.add(new Mat(packed));
        }
        // Only the list container is released; each channel Mat built from its handle stays in
        // use.
        Mat.n_release(levelAsRow.a_4);

        // take the first channel: if it has no set pixel, the mask is freed,
        // otherwise it is copied into the given mask.
        final Mat contour = contours.get(0);
        final boolean empty = Core.countNonZero_0(contour.a_4) == 0;
        // An all-black edit on an already empty mask changes nothing, so this returns early and
        // onDone is not called.
        if (this.mask.f() && empty) {
            // we would return a empty mask, but the target
            // already is empty.
            return;
        }
        if (empty) {
            // An all-black result empties the mask rather than storing a zero image, matching how
            // an empty mask is treated on input.
            Mat.n_release(this.mask.a_4);
        } else {
            // An empty mask is first allocated at the channel's size so the copy has a target.
            if (this.mask.f()) {
                // resetup mask to the same size as newMat.
                Mat.n_create(
                    this.mask.a_4,
                    contour.h(),
                    contour.b(),
                    g.a.a.a.a
                );
            }
            contour.e(this.mask);
        }

        if (this.onDone!=null) {
            this.onDone.a();
        }
    }

    public final void drawOnMask(b.t.b.l<? super Canvas, b.o> draw) {
        // Every edit draws straight into maskBitmap, which is what onResult reads back; the
        // invalidate redraws the view.
        draw.f(new Canvas(this.maskBitmap));
        binding.maskView.invalidate();
    }
}
