/*
 * Stand-in for the device's ParcelFileDescriptor.detachFd, which fails under Robolectric: it hands
 * out the descriptor's number, which stays open until the ParcelFileDescriptor is closed.
 */
package host;

import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowParcelFileDescriptor;

@Implements(ParcelFileDescriptor.class)
public class ShadowDetachableParcelFileDescriptor extends ShadowParcelFileDescriptor {
    @Implementation
    protected int detachFd() {
        return getFd();
    }
}
