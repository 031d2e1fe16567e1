/*
 * Pairs a drawable resource id with a theme resource id, and loads the drawable through a context
 * wrapped in that theme so the drawable's theme attributes resolve against it. resolveDrawable
 * returns null while either id is 0, the value PairLiveDataMerger uses for a missing source value.
 */
package com.quasadex.bookshelf.bookcontents;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;

import androidx.core.content.ContextCompat;

class ThemedDrawableSpec {
    private final int drawableResId;
    private final int themeResId;

    public ThemedDrawableSpec(int drawableResId, int themeResId) {
        this.drawableResId = drawableResId;
        this.themeResId = themeResId;
    }

    public Drawable resolveDrawable(Context context) {
        if (drawableResId != 0 && themeResId != 0) {
            ContextThemeWrapper themedContext = new ContextThemeWrapper(context, themeResId);
            return ContextCompat.getDrawable(themedContext, drawableResId);
        } else {
            return null;
        }
    }
}
