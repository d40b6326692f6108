package app.media.source;

import android.net.Uri;

import kotlin.jvm.functions.Function3;

import org.opencv.core.Mat;

/**
 * A sequence of frames: the callback gets each frame's index, the frame count and the frame, and
 * returns false to stop.
 */
public abstract class FrameSource {
    public abstract void forEachFrame(Function3<? super Integer, ? super Integer, ? super Mat, Boolean> callback);

    public abstract int getFps();

    public abstract int getFrameCount();

    public abstract int getHeight();

    public abstract String getName();

    // null when no single document stands behind the frames
    public abstract Uri getUri();

    public abstract int getWidth();
}
