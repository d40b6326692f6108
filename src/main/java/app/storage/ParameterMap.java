/*
 * Keeps named int settings in insertion order and compares two such sets. compareWith runs
 * compareMaps in both directions and returns NONE when the sets match. It returns NO_FPS_CHANGE
 * when only "FPS" differs, and NO_VALUES_MATCH when other is null or any other key differs or
 * exists on one side only.
 */
package app.storage;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ParameterMap {
    /**
     * Returned by getInt for an absent key. compareMaps also treats absent keys as this value, so
     * a stored Integer.MIN_VALUE compares equal to a missing key.
     */
    public static final int NULL = Integer.MIN_VALUE;
    public static final int NONE = 0;
    public static final int NO_FPS_CHANGE = 1;
    public static final int NO_VALUES_MATCH = 2;

    public static final Companion companion = new Companion( null );
    public final Map<String, Integer> values = new LinkedHashMap();

    public final int compareWith(ParameterMap other) {
        if (null == other) return NO_VALUES_MATCH;
        else
        {
            int a = Companion.compareMaps(companion, values, other.values);
            // ensure that all values remain unchanged
            if (NO_VALUES_MATCH == a) return NO_VALUES_MATCH;
            else
            {
                // The reverse pass catches keys that only other has, which the first pass never
                // visits. For example, {FPS:30} against {FPS:30, W:1920} gives a = NONE but b =
                // NO_VALUES_MATCH.
                int b = Companion.compareMaps(companion, other.values, values);
                // there should be no additional values; doublecheck:
                if (NO_VALUES_MATCH == b) return NO_VALUES_MATCH;
                // ensure that one value changed,
                // and that this is the frame rate:
                if (NO_FPS_CHANGE != a && NO_FPS_CHANGE != b)  return NONE;
                // For example, {FPS:30, W:1920} against {FPS:25, W:1920} gives NO_FPS_CHANGE in
                // both directions and ends here.
                return NO_FPS_CHANGE;
            }
        }
    }

    public final int getInt(String key) {
        return values.getOrDefault(key, NULL);
    }

    public final void setInt(String key, int value) {
        // Replaces any earlier value; the key keeps its original position in the iteration order.
        values.put(key, value);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            super();
        }

        public static final int compareMaps(Companion instance, Map map1, Map map2) {
            int result = NONE;
            Iterator iterator = map1.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                final String key = (String) entry.getKey();
                int value = ((Number) entry.getValue()).intValue();
                int check = ((Number) map2.getOrDefault(key, NULL)).intValue();
                // A missing "FPS" key on one side counts as a frame-rate change, because its
                // default NULL differs from the stored rate.
                if (value == check) continue;
                // A value has changed; only a changed frame rate keeps looking further.
                if (!"FPS".equals(key)) {
                    // Stops at the first other key that differs. An earlier FPS difference cannot
                    // hide it, because this result replaces NO_FPS_CHANGE.
                    result = NO_VALUES_MATCH;
                    break;
                }
                result = NO_FPS_CHANGE;
            }
            return result;
        }
    }
}
