/*
 * Concrete binding for the four-text layout. The constructor maps the view tree into a five-slot
 * array, passes slots 1 to 4 to the parent fields and keeps slot 0 as the root layout. A dirty
 * flag is read and written only under the object's lock: markDirty sets it to 2 and calls H(), j()
 * clears it, and z() reports whether it is non-zero.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.ViewDataBinding;

public class AltTextViewsImpl extends AltTextViewsBinding {

    /**
     * Gives each child view id its slot in the bindings array; slot 0 is not in the map and is
     * read as the root layout.
     */
    private static final SparseIntArray viewIdToIndex = new SparseIntArray();
    /**
     * Starts at -1, with every bit set, and the constructor then replaces it through markDirty.
     */
    private long dirtyFlags = -1L;
    private final LinearLayoutCompat rootLayout;

    static {
        viewIdToIndex.put(2131427611, 1);
        viewIdToIndex.put(2131427888, 2);
        viewIdToIndex.put(2131427599, 3);
        viewIdToIndex.put(2131427448, 4);
    }

    public AltTextViewsImpl(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 5, null, viewIdToIndex));
    }

    private AltTextViewsImpl(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Slots are not passed in field order: slot 4 becomes primaryText, 3 secondaryText, 1
        // tertiaryText and 2 footerText.
        super(bindingComponent, view, 0, (AppCompatTextView) bindings[4], (AppCompatTextView) bindings[3], (AppCompatTextView) bindings[1], (AppCompatTextView) bindings[2]);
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
     * Trace: after construction the flag is 2, so this returns true; after j() it is 0 and returns
     * false until markDirty runs again.
     */
    @Override
    public boolean z() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }
}
