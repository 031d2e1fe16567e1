/*
 * Forwards each of the three standard view constructors to AppCompatImageView and adds no
 * behaviour of its own.
 */
package com.quasadex.bookshelf.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view used as a tappable button in the navigation bar.
 */
public class ClickableImageView extends AppCompatImageView {

    public ClickableImageView(Context context) {
        super(context);
    }

    /**
     * This is the constructor layout inflation uses, with the XML attributes.
     */
    public ClickableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
