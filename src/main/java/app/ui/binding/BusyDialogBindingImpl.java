/*
 * Links an inflated busy dialog layout to the fields of BusyDialogBinding. A static table gives
 * each child view id a slot number. mapBindings fills an array of 4 slots with the views it finds,
 * and the private constructor casts the slots into the parent's fields. No variables are bound, so
 * executeBindings only clears the dirty flag.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dan.timelapse.R;

public class BusyDialogBindingImpl extends BusyDialogBinding {

    /**
     * The slot numbers must match the indices cast below; for example, slot 3 is cast to the
     * Button passed as buttonCancel.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.textBusyMessage, 1);
        sViewsWithIds.put(R.id.progressBar, 2);
        sViewsWithIds.put(R.id.buttonCancel, 3);
    }

    @NonNull
    public final LinearLayout mboundView0;

    public BusyDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 is the root plus the three ids in the table.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sViewsWithIds));
    }

    private BusyDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[3]
            , (android.widget.ProgressBar) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores the binding on the root view under the dataBinding tag, so it can be looked up
        // from the view later.
        root.setTag(R.id.dataBinding, this);
        synchronized(this) {
                // A nonzero flag makes hasPendingBindings true until the first executeBindings has
                // run.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
