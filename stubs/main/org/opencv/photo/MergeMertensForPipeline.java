/*
 * Stand-in for the custom OpenCV build's MergeMertensForPipeline, which no served OpenCV has: the
 * window of frames is kept here, in push order, and fused with the served MergeMertens on process.
 */
package org.opencv.photo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.opencv.core.Mat;

public class MergeMertensForPipeline {

   // the frames of each live merger, by its address
   private static final Map<Long, List<Mat>> windows = new HashMap<>();
   private static long lastAddress;

   // address of the native object
   public final long a;

   /**
    * The wrapper takes ownership of the address, because finalize passes it to delete when this
    * object is collected.
    */
   public MergeMertensForPipeline(long addr) {
      a = addr;
   }

   @Override
   public void finalize() {
      // Frees the native object on collection, so the address must not be used after this wrapper
      // is unreachable.
      delete(a);
   }

   public static synchronized long createMergeMertensForPipeline_0() {
      windows.put(++lastAddress, new ArrayList<>());
      return lastAddress;
   }

   public static synchronized void delete(long nativeObj) {
      release_0(nativeObj);
      windows.remove(nativeObj);
   }


   public static synchronized void push_0(long nativeObj, long layer_) {
      windows.get(nativeObj).add(new Borrowed(layer_).clone());
   }


   public static synchronized void pop_0(long nativeObj, long layer_) {
      windows.get(nativeObj).remove(0).release();
   }


   public static synchronized void process_0(long nativeObj, long dst_nativeObj) {
      Photo.createMergeMertens().process(windows.get(nativeObj), new Borrowed(dst_nativeObj));
   }


   public static synchronized void release_0(long nativeObj) {
      List<Mat> frames = windows.get(nativeObj);
      if (frames == null) return;
      for (Mat frame : frames) frame.release();
      frames.clear();
   }

   /** A Mat that its caller owns: it reads and writes the caller's data and never frees it. */
   private static final class Borrowed extends Mat {
      Borrowed(long addr) {
         super(addr);
      }

      @Override
      protected void finalize() {
      }
   }
}
