package com.quasadex.bookshelf.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Container of a FragmentBackStack. A registered view is kept drawn after its fragment removes
 * it, until it is unregistered, so an exit animation can play over the entering fragment.
 */
public class FragmentContainerView extends FrameLayout {

    public FragmentContainerView(Context context) {
        super(context);
    }

    public FragmentContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void registerView(View view) {
        if (view != null && view.getParent() == this) {
            startViewTransition(view);
        }
    }

    public void unregisterView(View view) {
        if (view != null) {
            endViewTransition(view);
        }
    }
}
