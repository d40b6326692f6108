/*
 * A zero-argument Kotlin function that returns the object it was built with, cast to its type
 * parameter, when its kind is 0 or 1.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class StoredValueFunction<n0> extends Lambda<n0> implements Function0<n0> {
    public final int kind;
    public final Object value;

    public StoredValueFunction(int i, Object obj) {
        // Arity 0 matches Function0's no-argument invoke.
        super(0);
        this.kind = i;
        this.value = obj;
    }

    @Override
    public final n0 invoke() {
        // the kind selects which of the merged lambdas this instance stands for
        switch (this.kind) {
            case 0:
                return (n0) this.value;
            case 1:
                return (n0) this.value;
            default:
                // Throwing null raises a NullPointerException, so any other kind fails here.
                throw null;
        }
    }
}
