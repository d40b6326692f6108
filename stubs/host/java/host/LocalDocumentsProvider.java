/*
 * Stand-in for the phone's shared storage and its documents provider: a ContentProvider over the
 * local file system whose document ids are absolute paths. It answers the document queries of the
 * app (document_id, _display_name, mime_type) for a document or a folder's children, and opens files.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLConnection;
import java.util.List;

public class LocalDocumentsProvider extends ContentProvider {
    public static final String AUTHORITY = "host.documents";

    // what the picker returns for a file (open document) or a folder (open document tree)
    public static Uri pick(File file) {
        String id = file.getAbsolutePath();
        return file.isDirectory() ? DocumentsContract.buildTreeDocumentUri(AUTHORITY, id)
            : DocumentsContract.buildDocumentUri(AUTHORITY, id);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        String last = segments.get(segments.size() - 1);
        MatrixCursor cursor = new MatrixCursor(new String[] {"document_id", "_display_name", "mime_type"});
        if ("children".equals(last)) {
            File[] children = new File(segments.get(segments.size() - 2)).listFiles();
            if (children != null) {
                for (File child : children) addRow(cursor, child);
            }
        } else {
            addRow(cursor, new File(last));
        }
        return cursor;
    }

    private static void addRow(MatrixCursor cursor, File file) {
        String mime = file.isDirectory() ? DocumentsContract.Document.MIME_TYPE_DIR
            : URLConnection.guessContentTypeFromName(file.getName());
        // a type that the name does not tell is given as a device's provider gives it
        if (mime == null) mime = "application/octet-stream";
        cursor.addRow(new Object[] {file.getAbsolutePath(), file.getName(), mime});
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> segments = uri.getPathSegments();
        // The mode is ignored here and files always open read-only.
        return ParcelFileDescriptor.open(new File(segments.get(segments.size() - 1)), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // null here. A device's documents provider answers the document's MIME type.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
