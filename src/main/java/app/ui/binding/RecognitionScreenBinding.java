/*
 * Abstract data-binding class for the voice-recorder game screen. It exposes twelve views as
 * public final fields and holds a VoiceRecorderGameViewModel. The protected constructor only
 * stores the views it is given, and a subclass supplies them from its mapped view array. The
 * inflate overloads go through ViewDataBinding.inflateInternal with a fixed layout id, and the
 * three-argument form passes a null binding component.
 */
package app.ui.binding;

import com.quasadex.bookshelf.games.VoiceRecorderGameViewModel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public abstract class RecognitionScreenBinding extends ViewDataBinding {
    /**
     * Protected so the subclass's setViewModel can assign it; no code in this class reads it.
     */
    protected VoiceRecorderGameViewModel viewModel;
    public final RecognitionProgressView audioWaveView;
    public final ImageView backButton;
    public final ImageView celebratoryButton;
    public final FireworksAnimatedView feedbackView;
    public final ConstraintLayout constraintRoot;
    public final ImageView microphone;
    public final ImageView parrotCelebratory;
    public final PulsatorLayout pulsatorLayout;
    public final TextView promptText;
    public final AppCompatTextView recordAgain;
    public final RecordingTimer recordingTimer;
    public final FrameLayout waveContainer;

    /**
     * The parameter order here fixes which slot each field gets in the subclass, because every
     * slot is cast to the type at its position.
     */
    protected RecognitionScreenBinding(Object bindingComponent, View view, int localFieldCount, RecognitionProgressView audioWaveView, ImageView backButton, ImageView celebratoryButton, FireworksAnimatedView feedbackView, ConstraintLayout constraintRoot, ImageView microphone, ImageView parrotCelebratory, PulsatorLayout pulsatorLayout, TextView promptText, AppCompatTextView recordAgain, RecordingTimer recordingTimer, FrameLayout waveContainer) {
        super(bindingComponent, view, localFieldCount);
        this.audioWaveView = audioWaveView;
        this.backButton = backButton;
        this.celebratoryButton = celebratoryButton;
        this.feedbackView = feedbackView;
        this.constraintRoot = constraintRoot;
        this.microphone = microphone;
        this.parrotCelebratory = parrotCelebratory;
        this.pulsatorLayout = pulsatorLayout;
        this.promptText = promptText;
        this.recordAgain = recordAgain;
        this.recordingTimer = recordingTimer;
        this.waveContainer = waveContainer;
    }

    /**
     * The subclass shown implements this by assigning the field only, without changing its dirty
     * flag.
     */
    public abstract void setViewModel(VoiceRecorderGameViewModel viewModel);

    public static RecognitionScreenBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        androidx.databinding.DataBindingUtil.getDefaultComponent();
        return inflate(layoutInflater, viewGroup, attachToParent, null);
    }

    public static RecognitionScreenBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent, Object bindingComponent) {
        // The cast requires inflateInternal to produce a binding of this class for this layout id.
        return (RecognitionScreenBinding) ViewDataBinding.inflateInternal(layoutInflater, 2131623996, viewGroup, attachToParent, bindingComponent);
    }
}
