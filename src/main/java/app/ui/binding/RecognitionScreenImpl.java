/*
 * Concrete binding for the recognition screen. Its constructor asks ViewDataBinding.mapBindings
 * for a twelve-slot array. viewIdToIndex places eleven views by R.id, slot 0 is cast to the root
 * ConstraintLayout, and the slots are passed on to the parent constructor. A long dirty flag is
 * read and written only under the object's lock: markDirty sets it to 2 and calls H(), j() clears
 * it, and z() reports whether it is non-zero.
 */
package app.ui.binding;

import com.quasadex.bookshelf.games.VoiceRecorderGameViewModel;
import com.quasadex.bookshelf.R;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.quasadex.bookshelf.views.FireworksAnimatedView;
import com.quasadex.bookshelf.views.PulsatorLayout;
import com.quasadex.bookshelf.views.RecordingTimer;
import com.quasadex.bookshelf.views.audiowave.RecognitionProgressView;

public class RecognitionScreenImpl extends RecognitionScreenBinding {
    private static final SparseIntArray viewIdToIndex = new SparseIntArray();
    /**
     * Starts at -1, with every bit set; the constructor replaces it with 2 through markDirty.
     */
    private long dirtyFlags = -1L;

    static {
        viewIdToIndex.put(R.id.recordingTimer, 1);
        viewIdToIndex.put(R.id.celebratoryButton, 2);
        viewIdToIndex.put(R.id.recordAgain, 3);
        viewIdToIndex.put(R.id.parrotCelebratory, 4);
        viewIdToIndex.put(R.id.pulsatorLayout, 5);
        viewIdToIndex.put(R.id.waveContainer, 6);
        viewIdToIndex.put(R.id.audioWaveView, 7);
        viewIdToIndex.put(R.id.backButton, 8);
        viewIdToIndex.put(R.id.microphone, 9);
        viewIdToIndex.put(R.id.promptText, 10);
        viewIdToIndex.put(R.id.feedbackView, 11);
    }

    public RecognitionScreenImpl(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 12, null, viewIdToIndex));
    }

    private RecognitionScreenImpl(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Each slot is cast to the parameter type at its position, such as slot 7 as the
        // RecognitionProgressView for audioWaveView and slot 0 as the root. Any change to the
        // static map must be matched here.
        super(bindingComponent, view, 0, (RecognitionProgressView) bindings[7], (ImageView) bindings[8], (ImageView) bindings[2], (FireworksAnimatedView) bindings[11], (ConstraintLayout) bindings[0], (ImageView) bindings[9], (ImageView) bindings[4], (PulsatorLayout) bindings[5], (TextView) bindings[10], (AppCompatTextView) bindings[3], (RecordingTimer) bindings[1], (FrameLayout) bindings[6]);
        this.constraintRoot.setTag(null);
        setRootTag(view);
        markDirty();
    }

    @Override
    public void setViewModel(VoiceRecorderGameViewModel viewModel) {
        this.viewModel = viewModel;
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
