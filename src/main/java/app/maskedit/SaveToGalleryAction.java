/*
 * Copies the temporary video byte for byte into a new file obtained from createOutputFile(true),
 * then asks the media scanner to index that file. Finally it posts a toast showing either the
 * saved path or "Failed !".
 */
package app.maskedit;

import android.media.MediaScannerConnection;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public final class SaveToGalleryAction extends Lambda implements Function0 {
    @Override public Object invoke() {

        String message;
        MainFragment owner = this.owner;

        File output = owner.createOutputFile(true);

        boolean r;
        try {
            File source = owner.getTempVideoFile();
            FileInputStream input = new FileInputStream(source);
            try {
                FileOutputStream out = new FileOutputStream(output);
                try {
                    // Copies in chunks of 8192 bytes until read returns -1 at the end of the
                    // source.
                    byte[] buffer = new byte[8192];
                    while (true) {
                        int read = input.read(buffer);
                        if (read < 0) break;
                        out.write(buffer, 0, read);
                    }
                } finally {
                    // The nested finally blocks close the output before the input, even when a
                    // read or write throws.
                    out.close();
                }
            } finally {
                input.close();
            }
            // Only reached after a complete copy; scanFile returns at once and is given no
            // completion callback.
            MediaScannerConnection.scanFile(owner.getContext(), new String[] { output.getAbsolutePath() }, null, null);
            r = true;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, from opening either file to the scan request, ends in the failure
            // message.
            r = false;
        }

        if (r) message = "Saved: " + output.getAbsolutePath();
        else message = "Failed !";

        owner.runOnUiThread( new ToastAction( owner,  message ) );
        return Unit.INSTANCE;
    }

    public final MainFragment owner;

    public SaveToGalleryAction(MainFragment owner) {
        super(0);
        this.owner = owner;
    }
}
