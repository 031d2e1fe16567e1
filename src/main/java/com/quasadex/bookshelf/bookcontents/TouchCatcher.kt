package com.quasadex.bookshelf.bookcontents

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A transparent view over the reader that reports touches to its touch listener without consuming
 * them, so they go on to the reader underneath. While enableTouch is false it reports nothing.
 */
class TouchCatcher @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {
    var enableTouch: Boolean = true

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (!enableTouch) return false
        return super.dispatchTouchEvent(event)
    }
}
