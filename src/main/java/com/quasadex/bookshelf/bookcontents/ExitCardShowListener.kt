/*
 * Animation listener that makes the book exit card container visible as the animation starts, so
 * the animation plays on a shown view.
 */
package com.quasadex.bookshelf.bookcontents

import android.view.View
import android.view.animation.Animation

class ExitCardShowListener(private val fragment: EpubBookContentsFragment) :
    Animation.AnimationListener {
    override fun onAnimationStart(
        animation: Animation?
    ) {
        fragment.getBookExitCardContainer().visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animation?) {}

    override fun onAnimationRepeat(animation: Animation?) {}
}
