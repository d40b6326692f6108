package com.dan.timelapse.images;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.opencv.core.Core;
import org.opencv.core.Mat;

public final class ImageTools {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }

        /**
         * Keeps the lightest value of each pixel over all frames; dst may be the first frame.
         */
        public final void combine(List<? extends Mat> frames, Mat dst) {
            // An empty list throws here. All frames must share one size and type for Core.max,
            // which takes the larger value per channel.
            frames.get(0).copyTo(dst);
            for (int i = 1; i < frames.size(); i++) {
                Core.max(dst, frames.get(i), dst);
            }
        }
    }
}
