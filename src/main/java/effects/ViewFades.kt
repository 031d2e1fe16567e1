package effects

import android.view.View
import android.view.animation.AnimationUtils
import com.quasadex.bookshelf.games.HideOnEndListener

/**
 * Shows the view and fades it in.
 */
fun View.fadeIn() {
    startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in))
    visibility = View.VISIBLE
}

/**
 * Fades the view out and hides it when the fade ends.
 */
fun View.fadeOut() {
    val animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_out)
    animation.setAnimationListener(HideOnEndListener(this))
    startAnimation(animation)
}
