/*
 * Animation listener that hides the fragment's book exit card container once the animation ends,
 * keeping its layout space; start and repeat are ignored.
 */
package com.quasadex.bookshelf.bookcontents

import android.view.View
import android.view.animation.Animation

class ExitCardHideListener(private val fragment: EpubBookContentsFragment) :
    Animation.AnimationListener {
    override fun onAnimationStart(
        animation: Animation?
    ) {}

    override fun onAnimationEnd(animation: Animation?) {
        fragment.getBookExitCardContainer().visibility = View.INVISIBLE
    }

    override fun onAnimationRepeat(animation: Animation?) {}
}
