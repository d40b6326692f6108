package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dan.timelapse.R;

/**
 * Links an inflated settings layout to the fields of SettingsLayoutBinding. Six child ids map to
 * slots 1 to 6, and slot 0 is the root LinearLayout. The private constructor casts each slot and
 * passes them in the parent's parameter order. No variables are bound, so executeBindings only
 * clears the dirty flag.
 */
public class SettingsLayoutBindingImpl extends SettingsLayoutBinding {

    /**
     * The slot numbers are the indices used below; for example, switchH265 is slot 1 but is passed
     * as the fourth argument.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.switchH265, 1);
        sViewsWithIds.put(R.id.switchCrop, 2);
        sViewsWithIds.put(R.id.switch4K, 3);
        sViewsWithIds.put(R.id.textView10, 4);
        sViewsWithIds.put(R.id.seekBarJpegQuality, 5);
        sViewsWithIds.put(R.id.txtJpegQuality, 6);
    }

    @NonNull
    public final LinearLayout mboundView0;

    public SettingsLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the root slot plus the six ids in the table.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sViewsWithIds));
    }

    private SettingsLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order is seek bar (5), 4K (3), crop (2), H265 (1), textView10 (4) and txtJpegQuality
        // (6), matching the parent constructor.
        super(bindingComponent, root, 0
            , (android.widget.SeekBar) bindings[5]
            , (android.widget.Switch) bindings[3]
            , (android.widget.Switch) bindings[2]
            , (android.widget.Switch) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores the binding on the root view under the dataBinding tag for later lookup.
        root.setTag(R.id.dataBinding, this);
        synchronized(this) {
                // The flag stays nonzero until executeBindings runs, so hasPendingBindings reports
                // work to do until then.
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
