/*
 * Animation listener that sets its view to INVISIBLE when the animation ends, keeping its layout
 * space; start and repeat events are ignored.
 */
package com.quasadex.bookshelf.games

import android.view.View
import android.view.animation.Animation

class HideOnEndListener(private val view: View) : Animation.AnimationListener{
    override fun onAnimationEnd(animation: Animation?) {
        view.visibility = View.INVISIBLE
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }

    override fun onAnimationStart(animation: Animation?) {

    }


}
