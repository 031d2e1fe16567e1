package app.ui.binding;

import viewmodel.RecognitionViewModel;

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
import com.quasadex.bookshelf.views.audiowave.RecognitionProgressView;

/**
 * Binding for the recognition screen: progress, images, fireworks, pulsator, text and overlay
 * views, plus an optional view model.
 */
public abstract class RecognitionScreenBinding extends ViewDataBinding {
    /**
     * Only stored by the subclass setter; nothing shown reads it.
     */
    protected RecognitionViewModel viewModel;
    public final RecognitionProgressView progressView;
    public final ImageView leftImage;
    public final ImageView rightImage;
    public final FireworksAnimatedView fireworksView;
    public final ConstraintLayout constraintRoot;
    public final ImageView topImage;
    public final ImageView bottomImage;
    public final PulsatorLayout pulsatorLayout;
    public final TextView titleView;
    public final AppCompatTextView captionText;
    public final View divider;
    public final FrameLayout overlayFrame;

    /**
     * The parameter order must match the casts in RecognitionScreenImpl exactly, since each one
     * feeds the field of the same position.
     */
    protected RecognitionScreenBinding(Object bindingComponent, View view, int localFieldCount, RecognitionProgressView progressView, ImageView leftImage, ImageView rightImage, FireworksAnimatedView fireworksView, ConstraintLayout constraintRoot, ImageView topImage, ImageView bottomImage, PulsatorLayout pulsatorLayout, TextView titleView, AppCompatTextView captionText, View divider, FrameLayout overlayFrame) {
        super(bindingComponent, view, localFieldCount);
        this.progressView = progressView;
        this.leftImage = leftImage;
        this.rightImage = rightImage;
        this.fireworksView = fireworksView;
        this.constraintRoot = constraintRoot;
        this.topImage = topImage;
        this.bottomImage = bottomImage;
        this.pulsatorLayout = pulsatorLayout;
        this.titleView = titleView;
        this.captionText = captionText;
        this.divider = divider;
        this.overlayFrame = overlayFrame;
    }

    /**
     * Subclasses decide whether setting the model triggers a rebind.
     */
    public abstract void setViewModel(RecognitionViewModel viewModel);

    public static RecognitionScreenBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // The default component is fetched and discarded, and null is passed on below instead.
        androidx.databinding.DataBindingUtil.getDefaultComponent();
        return inflate(layoutInflater, viewGroup, attachToParent, null);
    }

    /**
     * The cast fails if the layout id does not match this binding's layout.
     */
    public static RecognitionScreenBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent, Object bindingComponent) {
        return (RecognitionScreenBinding) ViewDataBinding.inflateInternal(layoutInflater, 2131623996, viewGroup, attachToParent, bindingComponent);
    }
}
