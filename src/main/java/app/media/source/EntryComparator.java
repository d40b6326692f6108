/*
 * Comparator for document entries that sorts by name in case-sensitive string order, so frame10
 * comes before frame2, and an entry without a name sorts before any named one.
 */
package app.media.source;

import app.storage.DocumentEntry;
import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

// Orders document entries by their file name.
public final class EntryComparator<T> implements Comparator<T> {
    @Override // java.util.Comparator
    public final int compare(T first, T second) {
        String firstName = ((DocumentEntry) first).name;
        String secondName = ((DocumentEntry) second).name;
        return ComparisonsKt.compareValues(firstName, secondName);
    }
}
