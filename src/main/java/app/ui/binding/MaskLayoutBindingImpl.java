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
 * Links an inflated mask layout to the fields of MaskLayoutBinding. Seven child ids map to slots 1
 * to 7, slot 0 holds the root LinearLayout, and the private constructor casts each slot and passes
 * them in the parent's parameter order. Bindings carry no variables, so executeBindings only
 * resets the dirty flag.
 */
public class MaskLayoutBindingImpl extends MaskLayoutBinding {

    /**
     * Slots must match the casts below; for example, buttonDraw is slot 5 and maskView is slot 4.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.buttonClear, 1);
        sViewsWithIds.put(R.id.buttonFill, 2);
        sViewsWithIds.put(R.id.imageView, 3);
        sViewsWithIds.put(R.id.maskView, 4);
        sViewsWithIds.put(R.id.buttonDraw, 5);
        sViewsWithIds.put(R.id.textView3, 6);
        sViewsWithIds.put(R.id.buttonErase, 7);
    }

    @NonNull
    public final LinearLayout mboundView0;

    public MaskLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 covers the root slot plus the seven ids in the table.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sViewsWithIds));
    }

    private MaskLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order follows the parent constructor: clear (1), draw (5), erase (7), fill
        // (2), imageView (3), maskView (4) and textView3 (6).
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[1]
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[7]
            , (android.widget.Button) bindings[2]
            , (com.dan.timelapse.TouchImageView) bindings[3]
            , (com.dan.timelapse.TouchImageView) bindings[4]
            , (android.widget.TextView) bindings[6]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores the binding on the root view so it can be found from the view.
        root.setTag(R.id.dataBinding, this);
        synchronized(this) {
                // A nonzero flag keeps hasPendingBindings true until executeBindings first runs.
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
