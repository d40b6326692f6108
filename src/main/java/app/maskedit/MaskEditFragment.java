/*
 * Lets the user paint a single-channel mask over a still image. The constructor copies the image
 * and mask Mats into two ARGB bitmaps. While the draw or erase button is held, touches on the mask
 * view paint white or black strokes into the mask bitmap, and the two fill buttons paint the
 * bitmap through drawOnMask. On a submitted result, the bitmap's first channel is copied back into
 * the caller's mask Mat, or the Mat is released when no pixel is set, and onDone then runs. lastX
 * and lastY carry the previous touch point between events so that successive moves join into one
 * stroke.
 */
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
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import com.dan.timelapse.MainActivity;

import java.util.ArrayList;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;

/**
 * The mask edit view.
 *
 * here we require a still image to draw on, and the original mask
 * that should be edited.
 */
public final class MaskEditFragment extends BaseEditFragment {

    /**
     * Caller-owned Mat that onResult overwrites or releases in place.
     */
    public final Mat mask;
    public final Bitmap imageBitmap;
    public final Bitmap maskBitmap;
    /**
     * May be null. It is invoked only after onResult has changed the mask.
     */
    public final Function0<Unit> onDone;

    public final NoOpTouchListener noOpListener;
    public final TouchListener touchListener;
    /**
     * Set in onCreateView. The touch listener and drawOnMask both read it, so they work only once
     * the view exists.
     */
    public MaskLayoutBinding binding;

    /**
     * -1 in either coordinate means no previous point, so the next touch starts a new stroke.
     */
    public float lastX;
    public float lastY;
    /**
     * Shared by every StrokeLineDrawer, which sets its color and width before each line.
     */
    public final Paint paint;

    public MaskEditFragment(
        MainActivity activity,
        Mat image,
        Mat mask,
        Function0<Unit> onDone
    ) {
        super(activity);
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(image, "image");
        Intrinsics.checkNotNullParameter(mask, "mask");
        this.mask = mask;
        this.onDone = onDone;

        this.lastX = -1;
        this.lastY = -1;
        this.paint = new Paint();
        this.noOpListener = new NoOpTouchListener();

        this.touchListener = new TouchListener() {
            @Override
            public boolean onTouch(MotionEvent event) {
                Intrinsics.checkNotNullParameter(event, "event");
                // Painting happens only while the draw or erase button is held. Returning false
                // leaves the event to the view's own handling.
                if (!(
                    binding.buttonDraw.isPressed() ||
                    binding.buttonErase.isPressed()
                )) {
                    return false;  // stay with system drawing...
                }

                // Any action other than down or move, such as up or cancel, ends the stroke, so
                // the next touch does not join onto this one.
                if ((event.getAction() != MotionEvent.ACTION_DOWN) &&
                    (event.getAction() != MotionEvent.ACTION_MOVE)
                ) {
                    lastX = -1;
                    lastY = -1;
                }
                else {
                    // If both buttons are held, draw wins and the stroke is white.
                    final int color = binding.buttonDraw.isPressed() ? 255 : 0;
                    final RectF viewRect = binding.imageView.getViewRect();
                    // Maps view coordinates to bitmap pixels. For example, a 1920-column image in
                    // a 960-wide view rect gives factor 2, so a touch at x=500 with left=20 lands
                    // at bitmap x=960.
                    final float factor = image.cols() / viewRect.width();

                    final float x = (event.getX() - viewRect.left) * factor;
                    final float y = (event.getY() - viewRect.top) * factor;

                    final Context context = getContext();
                    // Density scale relative to 160 dpi, or 1 when there is no context. For
                    // example, densityDpi 480 gives 3.
                    final float dpi = context != null ?
                        context.getResources().getDisplayMetrics().densityDpi / 160f : 1f;
                    // Keeps the brush at about 50 dp on screen. With dpi 3 and factor 2, the line
                    // is 300 bitmap pixels wide.
                    final float lineWidth = 50*dpi * factor;

                    // On the first point of a stroke, the line runs from the point to itself, and
                    // the round cap turns it into a dot.
                    if (lastX < 0f || lastY < 0f) {
                        lastX = x;
                        lastY = y;
                    }
                    // StrokeLineDrawer reads lastX and lastY when drawOnMask runs it, so the
                    // previous point must be updated only after this call.
                    drawOnMask(new StrokeLineDrawer(
                        MaskEditFragment.this,
                        color,
                        lineWidth,
                        x,
                        y
                    ));
                    lastX = x;
                    lastY = y;
                }
                return true;
            }

            @Override
            public void onViewRectChanged(RectF rect) {
                Intrinsics.checkNotNullParameter(rect, "rect");
                // Mirrors the mask view's rect onto the image view so that the two stay aligned.
                binding.imageView.setViewRect(rect);
            }
        };

        // bitmaps needed for display used to display
        this.imageBitmap = Bitmap.createBitmap(
            image.cols(),
            image.rows(),
            Bitmap.Config.ARGB_8888
        );
        // Both bitmaps take the image's size. A non-empty mask must therefore match the image's
        // rows and cols, because matToBitmap requires the Mat and the bitmap to be the same size.
        this.maskBitmap = Bitmap.createBitmap(
            image.cols(),
            image.rows(),
            Bitmap.Config.ARGB_8888
        );
        // copy image and mask into the bitmaps.
        Utils.matToBitmap(image, this.imageBitmap);
        if (!mask.empty()) {
            // copy mask as given
            Utils.matToBitmap(mask, this.maskBitmap);
        } else {
            // create black filled mask.
            final Mat blackMask = Mat.zeros(
                image.rows(),
                image.cols(),
                CvType.CV_8UC1
            );
            // A single-channel zero Mat becomes opaque black in the ARGB bitmap.
            Utils.matToBitmap(blackMask, this.maskBitmap);
        }

        // initialize paint to draw at.
        paint.setAntiAlias(false);
        // With anti-aliasing off above, stroke edges stay exactly 0 or 255, so the mask stays
        // binary. Round caps and joins let short segments read as one smooth brush line.
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState
    ) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        this.binding = MaskLayoutBinding.inflate(inflater);
        // The image view gets a listener that consumes every touch and does nothing, and only the
        // mask view paints.
        binding.imageView.setListener(this.noOpListener);
        binding.maskView.setListener(this.touchListener);

        // Clear fills with 0 and fill fills with 255, both through drawOnMask.
        binding.buttonClear.setOnClickListener(new BlackFillClickListener(this));
        binding.buttonFill.setOnClickListener(new WhiteFillClickListener(this));

        binding.imageView.setBitmap(this.imageBitmap);
        binding.maskView.setBitmap(this.maskBitmap);

        return binding.getRoot();
    }

    @Override
    public void onResult(boolean submit) {
        if (!submit) {
            return;
        }

        // here we need to create a mask from the maskBitmap...

        final Mat newMat = new Mat();
        // bitmapToMat yields a four-channel RGBA Mat. Strokes are drawn as gray with equal
        // components, so the first channel carries the mask value.
        Utils.bitmapToMat(this.maskBitmap, newMat);

        final ArrayList<Mat> contours = new ArrayList<Mat>();

        // split the bitmap into its channels.
        Core.split(newMat, contours);

        // take the first channel: if it has no set pixel, the mask is freed,
        // otherwise it is copied into the given mask.
        final Mat contour = contours.get(0);
        final boolean empty = Core.countNonZero(contour) == 0;
        // If nothing was set and the mask was already empty, this returns without invoking onDone.
        if (this.mask.empty() && empty) {
            // we would return a empty mask, but the target
            // already is empty.
            return;
        }
        // Releasing leaves the caller's Mat object empty rather than filled with zeros.
        if (empty) {
            this.mask.release();
        } else {
            if (this.mask.empty()) {
                // resetup mask to the same size as newMat.
                this.mask.create(
                    contour.rows(),
                    contour.cols(),
                    CvType.CV_8UC1
                );
            }
            // Copies into the caller's Mat object, so every holder of that reference sees the
            // edited mask.
            contour.copyTo(this.mask);
        }

        if (this.onDone!=null) {
            this.onDone.invoke();
        }
    }

    /**
     * Each call wraps the mask bitmap in a fresh Canvas, runs draw on it, and then invalidates the
     * mask view so that it repaints. It needs binding to be set.
     */
    public final void drawOnMask(Function1<? super Canvas, Unit> draw) {
        draw.invoke(new Canvas(this.maskBitmap));
        binding.maskView.invalidate();
    }
}
