package org.opencv.photo;

public class MergeMertensForPipeline {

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

   public static native void delete(long nativeObj);


   public static native void push_0(long nativeObj, long layer_);


   public static native void pop_0(long nativeObj, long layer_);


   public static native void process_0(long nativeObj, long dst_nativeObj);


   public static native void release_0(long nativeObj);

}
