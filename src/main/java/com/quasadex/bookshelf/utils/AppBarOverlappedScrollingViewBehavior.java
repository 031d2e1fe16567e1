/*
 * Scrolling-view behaviour for a CoordinatorLayout with exactly two children that keeps the
 * dependency view drawn above the scrolling child, so the dependency overlaps it. The parent's
 * call then goes on to the superclass, and P() is forced to false.
 */
package com.quasadex.bookshelf.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class AppBarOverlappedScrollingViewBehavior extends AppBarLayout.ScrollingViewBehavior {

    @Override
    public boolean h(CoordinatorLayout parent, View child, View dependency) {
        // With only two children, moving the dependency to the end of the child list just swaps
        // the pair.
        if (parent.getChildCount() > 2) {
            throw new UnsupportedOperationException(getClass().getSimpleName()
                    + " requires that parent CoordinatorLayout contains only 2 child views");
        }

        // A later child index draws on top, so when the dependency is not already after the child,
        // bringToFront moves it last.
        if(parent.indexOfChild(child) >= parent.indexOfChild(dependency)) {
            dependency.bringToFront();
        }

        return super.h(parent, child, dependency);
    }

    @Override
    protected boolean P() {
        return false;
    }

    public AppBarOverlappedScrollingViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
