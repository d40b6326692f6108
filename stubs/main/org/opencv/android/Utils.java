/*
 * Stand-in for org.opencv.android.Utils, which Debian's desktop OpenCV build does not have: the two
 * Bitmap conversions the app calls, with the same channel order as OpenCV's Android build (RGBA).
 */
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class Utils {
    /** Fills mat with the bitmap's pixels as 8-bit RGBA. */
    public static void bitmapToMat(Bitmap bitmap, Mat mat) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // getPixels gives unpremultiplied colours, whereas OpenCV's bitmapToMat copies the
        // bitmap's stored, premultiplied bytes.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] data = new byte[pixels.length * 4];
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            data[i * 4] = (byte) (pixel >> 16);
            data[i * 4 + 1] = (byte) (pixel >> 8);
            data[i * 4 + 2] = (byte) pixel;
            data[i * 4 + 3] = (byte) (pixel >>> 24);
        }
        mat.create(height, width, CvType.CV_8UC4);
        mat.put(0, 0, data);
    }

    /** Writes an 8-bit gray, RGB or RGBA mat of the bitmap's size into the bitmap. */
    public static void matToBitmap(Mat mat, Bitmap bitmap) {
        Mat rgba = new Mat();
        if (mat.channels() == 1) Imgproc.cvtColor(mat, rgba, Imgproc.COLOR_GRAY2RGBA);
        else if (mat.channels() == 3) Imgproc.cvtColor(mat, rgba, Imgproc.COLOR_RGB2RGBA);
        else mat.copyTo(rgba);
        byte[] data = new byte[(int) rgba.total() * 4];
        rgba.get(0, 0, data);
        rgba.release();
        int[] pixels = new int[data.length / 4];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = (data[i * 4 + 3] & 0xff) << 24 | (data[i * 4] & 0xff) << 16
                | (data[i * 4 + 1] & 0xff) << 8 | (data[i * 4 + 2] & 0xff);
        }
        bitmap.setPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
    }
}
