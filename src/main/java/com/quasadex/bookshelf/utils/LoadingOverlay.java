/*
 * Shows and hides one overlay view over a container found by id in the given Activity, with fade
 * transitions. The overlay is inflated once and reused, so show and hide only attach it to or
 * detach it from the container, and being attached is what isShowing reports.
 */
package com.quasadex.bookshelf.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.quasadex.bookshelf.R;

import androidx.transition.TransitionInflater;
import androidx.transition.TransitionManager;

public class LoadingOverlay {

    public enum Mode {

        PLAIN,

        SPINNER

    }


    private final View          overlayView;

    private final Activity      activity;

    private final TransitionInflater resources;

    private final int containerId;


    public LoadingOverlay(Activity activity,
                          TransitionInflater resources,
                          int containerResId) {

        this.activity = activity;
        this.resources   = resources;
        this.containerId = containerResId;

        // Inflated without a parent, so the view starts detached and isShowing is false until
        // show.
        overlayView = activity.getLayoutInflater().
                inflate(R.layout.loading_overlay, null);
    }


    public void hide() {
        ViewGroup container = activity.findViewById(containerId);

        // Removes only from the configured container; a missing container or an overlay attached
        // elsewhere leaves it as is.
        if ((container != null) &&
            (overlayView.getParent() == container)) {

            TransitionManager.beginDelayedTransition(container, resources.inflateTransition(R.transition.fade_out));
            container.removeView(overlayView);
        }
    }

    public boolean isShowing() {
        // True for any parent, not only the configured container.
        return (overlayView.getParent() != null);
    }


    public void show(Mode mode) {
        // Toggle spinner visibility
        switch (mode) {
            case PLAIN:   overlayView.findViewById(R.id.progress).setVisibility(View.GONE);    break;
            case SPINNER: overlayView.findViewById(R.id.progress).setVisibility(View.VISIBLE); break;

            default:
                throw new IllegalArgumentException("Unsupported mode: " + mode);
        }

        ViewGroup container = activity.findViewById(containerId);
        View focused = activity.getCurrentFocus();

        // Hide keyboard if visible
        // Activity.getCurrentFocus() or container
        KeyboardUtils.hideKeyboard((focused != null) ? focused : container);

        // A repeated show while attached skips re-adding but still updates the spinner and hides
        // the keyboard.
        if ((container != null) &&
            (overlayView.getParent() != container)) {

            TransitionManager.beginDelayedTransition(container, resources.inflateTransition(R.transition.fade_in));
            container.addView(overlayView);
        }
    }

}
