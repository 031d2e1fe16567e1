/*
 * Concrete binding for the three-text layout. The constructor asks mapBindings for a four-slot
 * array, sends slots 1 to 3 to the parent's labels and keeps slot 0 as the root layout. A dirty
 * flag is read and written only under the object's lock: markDirty sets it to 2 and calls H(), j()
 * clears it, and z() reports whether it is non-zero.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.ViewDataBinding;

public class ThreeTextImpl extends ThreeTextBinding {
    private static final SparseIntArray viewIdToIndex = new SparseIntArray();
    /**
     * Starts at -1, with every bit set, and the constructor then replaces it with 2 through
     * markDirty.
     */
    private long dirtyFlags = -1L;
    private final LinearLayoutCompat rootLayout;

    static {
        viewIdToIndex.put(2131427611, 1);
        viewIdToIndex.put(2131427485, 2);
        viewIdToIndex.put(2131427472, 3);
    }

    public ThreeTextImpl(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 4, null, viewIdToIndex));
    }

    private ThreeTextImpl(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Slots are passed in reverse: slot 3 becomes labelOne, 2 labelTwo and 1 labelThree, so
        // changing the static map changes which view each label field holds.
        super(bindingComponent, view, 0, (AppCompatTextView) bindings[3], (AppCompatTextView) bindings[2], (AppCompatTextView) bindings[1]);
        this.rootLayout = (LinearLayoutCompat) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(view);
        markDirty();
    }

    public void markDirty() {
        synchronized (this) {
            this.dirtyFlags = 2L;
        }
        H();
    }

    @Override
    protected void j() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }

    /**
     * Trace: construction leaves 2, so this returns true until j() sets 0, then false until
     * markDirty runs again.
     */
    @Override
    public boolean z() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }
}
