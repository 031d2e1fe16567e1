package com.quasadex.bookshelf.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The layout around the microphone on the voice recorder screen; it holds the microphone's views.
 */
class PulsatorLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    FrameLayout(context, attrs, defStyle)
