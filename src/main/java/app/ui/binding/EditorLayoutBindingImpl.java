/*
 * Links an inflated editor layout to the fields of EditorLayoutBinding. A static table numbers the
 * 17 child view ids 1 to 17. mapBindings fills an array of 18 slots, with slot 0 holding the root
 * LinearLayout. The private constructor casts each slot to its widget type and passes them in the
 * parent's parameter order. No variables are bound, so executeBindings only clears the dirty flag.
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

public class EditorLayoutBindingImpl extends EditorLayoutBinding {

    /**
     * These numbers are the indices used in the casts below; for example, seekBarDuration is slot
     * 11, which is the fifth argument.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.textInfo, 1);
        sViewsWithIds.put(R.id.seekBarSpeed, 2);
        sViewsWithIds.put(R.id.textSpeed, 3);
        sViewsWithIds.put(R.id.switchAlign, 4);
        sViewsWithIds.put(R.id.buttonAlignMask, 5);
        sViewsWithIds.put(R.id.spinnerEffect, 6);
        sViewsWithIds.put(R.id.seekBarEffect, 7);
        sViewsWithIds.put(R.id.textEffect, 8);
        sViewsWithIds.put(R.id.seekBarFPS, 9);
        sViewsWithIds.put(R.id.textFPS, 10);
        sViewsWithIds.put(R.id.seekBarDuration, 11);
        sViewsWithIds.put(R.id.textDuration, 12);
        sViewsWithIds.put(R.id.spinnerOrientation, 13);
        sViewsWithIds.put(R.id.buttonPlayOriginal, 14);
        sViewsWithIds.put(R.id.buttonPlayGenerated, 15);
        sViewsWithIds.put(R.id.buttonStop, 16);
        sViewsWithIds.put(R.id.video, 17);
    }

    @NonNull
    public final LinearLayout mboundView0;

    public EditorLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 is the root slot plus the 17 ids in the table.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 18, sViewsWithIds));
    }

    private EditorLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the parent constructor's order, not slot order; for example, slot 5
        // (buttonAlignMask) comes first and slot 17 (video) last.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[15]
            , (android.widget.Button) bindings[14]
            , (android.widget.Button) bindings[16]
            , (android.widget.SeekBar) bindings[11]
            , (android.widget.SeekBar) bindings[7]
            , (android.widget.SeekBar) bindings[9]
            , (android.widget.SeekBar) bindings[2]
            , (android.widget.Spinner) bindings[6]
            , (android.widget.Spinner) bindings[13]
            , (android.widget.Switch) bindings[4]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.VideoView) bindings[17]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores the binding on the root view under the dataBinding tag, so the view can lead back
        // to it.
        root.setTag(R.id.dataBinding, this);
        synchronized(this) {
                // A nonzero flag keeps hasPendingBindings true until the first executeBindings
                // clears it.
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
