/*
 * Holds one document's id, URI, name and MIME type, with directory, image and video flags derived
 * from the MIME type. The companion's queryChildren queries a content URI and looks up the id,
 * display-name and MIME columns. It builds an entry for either the first row only or for every
 * row, and findFirstChild uses it to fetch the first entry of a URI, or null.
 */
package app.storage;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// a document row read through the content resolver
public final class DocumentEntry {
    public final String mimeType;

    public final String documentId;
    public final Uri uri;
    public final String name;

    public final boolean isDirectory;
    public final boolean isImage;
    public final boolean isVideo;

    public final Context context;

    public static final Companion companion = new Companion(null);
    /**
     * The order matters: "document_id" is tried before "_id", so a cursor that has both columns
     * uses "document_id".
     */
    public final static List<String> ID_COLUMNS = CollectionsKt.listOf(new String[]{"document_id", "_id"});

    public DocumentEntry(Context context, Uri uri, String name, String mime, String documentId) {
        this.context = context;
        this.uri = uri;
        this.name = name;
        this.mimeType = mime;
        this.documentId = documentId;

        // The directory flag needs an exact MIME match; the image and video flags are
        // case-sensitive prefix checks.
        isDirectory = "vnd.android.document/directory".equals(mime);
        isImage = StringsKt.startsWith(mime, "image/", false);
        isVideo = StringsKt.startsWith(mime, "video/", false);
    }

    public static final class Companion {
        public final DocumentEntry findFirstChild(Context context, Uri uri) {
            try {
                // The URI serves both as the query and as the tree URI with isTreeUri false, so
                // the returned entry carries the queried URI itself rather than a URI for the
                // child document.
                List<DocumentEntry> children = queryChildren(context, uri, uri, true, false);
                return !children.isEmpty() ? children.get(0) : null;
            } catch ( Exception e ) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * When isLastEntry_elseReturnAll is true, reading stops after the first row. When
         * isTreeUri is true, each entry gets a URI built from treeUri and its id; otherwise every
         * entry gets treeUri unchanged.
         */
        public final List<DocumentEntry> queryChildren(Context context, Uri uri, Uri treeUri,
            boolean isLastEntry_elseReturnAll, boolean isTreeUri) {
            List<DocumentEntry> ret = new ArrayList<>();
            Cursor cursor = null;
            try {
                // select *
                cursor = context.getContentResolver().query(uri, null, null, null, null);
                if (cursor != null) {
                    // index of the first id column the cursor has
                    Iterator<String> iterator = ID_COLUMNS.iterator();
                    int columnIndexDocumentID;
                    while (true) {
                        if (!iterator.hasNext()) {
                            // Set to -1 when none of ID_COLUMNS exists in the cursor.
                            columnIndexDocumentID = -1;
                            break;
                        }
                        columnIndexDocumentID = cursor.getColumnIndex(iterator.next());
                        if (columnIndexDocumentID >= 0) break;
                    }
                    final int indexDisplayName = cursor.getColumnIndex("_display_name");
                    final int indexMime = cursor.getColumnIndex("mime_type");
                    // If any of the three columns is missing, no row is read and an empty list
                    // results.
                    if (!(columnIndexDocumentID < 0 || indexDisplayName < 0 || indexMime < 0)) {
                        while (true) {
                            if (!cursor.moveToNext()) break;
                            String documentId = cursor.getString(columnIndexDocumentID);
                            String mime= cursor.getString(indexMime);
                            Uri if_treeUri = (isTreeUri) ? DocumentsContract.buildDocumentUriUsingTree(treeUri, documentId) : treeUri;
                            // add records:
                            ret.add(
                                new DocumentEntry(context, if_treeUri,
                                    cursor.getString(indexDisplayName),
                                    mime,
                                    documentId));
                            if (isLastEntry_elseReturnAll) break;
                        }
                    }
                }
            } catch ( Exception e ) {
                // The exception is not rethrown, so entries added before the failure are still
                // returned.
                e.printStackTrace();
            }

            // Closed outside the try block, so the cursor is released after an exception too.
            if ( cursor != null ) {
                try { cursor.close(); } catch ( Exception e ) { e.printStackTrace(); }
            }
            return CollectionsKt.toList(ret);
        }

        public Companion(DefaultConstructorMarker marker) {
            super();
        }
    }
}
