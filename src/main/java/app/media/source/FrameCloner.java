/*
 * Frame callback that grabs a single frame: it stores a deep copy in the shared reference and
 * returns false, which the frame sources here treat as the signal to stop iterating.
 */
package app.media.source;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import org.opencv.core.Mat;

// Keeps a copy of the first frame it is given and stops the iteration.
public final class FrameCloner extends Lambda<Boolean> implements Function3<Integer, Integer, Mat, Boolean> {
    public final Ref.ObjectRef<Mat> $frameRef;

    public FrameCloner(Ref.ObjectRef<Mat> frameRef) {
        super(3);
        this.$frameRef = frameRef;
    }

    @Override // kotlin.jvm.functions.Function3
    public Boolean invoke(Integer index, Integer count, Mat frame) {
        Intrinsics.checkNotNullParameter(frame, "frame");
        Ref.ObjectRef<Mat> frameRef = this.$frameRef;
        // A copy is needed because the sources reuse one Mat for every frame and release it when
        // the iteration ends.
        Mat clone = frame.clone();
        Intrinsics.checkNotNullExpressionValue(clone, "frame.clone()");
        frameRef.element = clone;
        return Boolean.FALSE;
    }
}
