/*
 * Plays a one-shot burst by adding child views to this layout and moving them with property
 * animators. Each start removes the previous children and builds one CircleView per entry in
 * circles, sized from the small or large dimension. Each circle gets four animators: x and y
 * travel between percentages of this layout's width and height, a fade-in runs over the whole
 * duration, and a 200 ms fade-out starts 100 ms before the end. All of them play together in one
 * AnimatorSet with an accelerating interpolator. Positions come from width and height at the
 * moment start runs, so before layout every circle starts and ends at 0,0.
 */
package com.quasadex.bookshelf.views

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.RelativeLayout
import com.quasadex.bookshelf.R

/**
 * Animates four circles from their start to their end positions while fading them in and out.
 * All circles share the same color; color, duration and circle sizes can be set from xml.
 */
class FireworksAnimatedView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : RelativeLayout(context, attrs, defStyle) {

    /**
     * The children added by buildAnimators; clearCircles removes exactly these and leaves any
     * other children of the layout in place.
     */
    private val circleViews: MutableList<View> = ArrayList()
    private var color: Int = DEFAULT_COLOR
    /**
     * In milliseconds, with a default of 800 from the attribute read; it also places the fade-out
     * start at duration minus 100.
     */
    private var duration: Int = 0
    /**
     * Diameters in pixels, each defaulting to 100 when its attribute is absent.
     */
    private var largeSize: Int = 0
    private var smallSize: Int = 0

    /**
     * Null until the first start, so finishAnimation does nothing before then.
     */
    private var animatorSet: AnimatorSet? = null

    /**
     * Shared by every CircleView through the inner class, so all circles use this one color.
     */
    private val paint = Paint()

    /**
     * Values are percentages of this layout's size and may be negative or above 100, so circles
     * can start or end outside its bounds; the second entry goes from x 50% to 95% and from y
     * 22.3% to -30%.
     */
    private val circles: List<CircleData> = listOf(CircleData(false, 12.3f, 3.7f, -21.7f, -7.5f)
            , CircleData(false, 50f, 22.3f, 95f, -30f)
            , CircleData(true, 12.3f, 60f, -11.8f, 92.0f)
            , CircleData(true, 78.2f, 82.0f, 101f, 100.0f))

    init {
        // If reading throws, the stack trace is printed and any field not yet assigned keeps its
        // initial value.
        try {
            val localStyledAttributes = context.theme.obtainStyledAttributes(attrs, R.styleable.FireworksAnimatedView, 0, 0)
            color = localStyledAttributes.getColor(R.styleable.FireworksAnimatedView_fire_w_color, color)
            duration = localStyledAttributes.getInteger(R.styleable.FireworksAnimatedView_fire_w_duration, 800)
            largeSize = localStyledAttributes.getDimensionPixelSize(R.styleable.FireworksAnimatedView_fire_w_size_large, 100)
            smallSize = localStyledAttributes.getDimensionPixelSize(R.styleable.FireworksAnimatedView_fire_w_size_small, 100)
        } catch (localException: Exception) {
            localException.printStackTrace()
        }

        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        paint.color = color
    }

    /**
     * Each percent is divided by 100 and multiplied by width or height in buildAnimators.
     */
    private data class CircleData(val useSmallRadius: Boolean, val startLeftPercent: Float, val startTopPercent: Float, val endLeftPercent: Float, val endTopPercent: Float)

    /**
     * Inner, so it can draw with the outer paint; the radius is half the view's size, so the
     * circle fills its square box.
     */
    private inner class CircleView(context: Context, private val radius: Int) : View(context) {

        override fun onDraw(canvas: Canvas) {
            canvas.drawCircle(width * 0.5f, height * 0.5f, radius.toFloat(), paint)
        }
    }

    /**
     * Ends the running animation and removes all circle views
     */
    fun clearCircles() {
        // Ending the set moves every animator to its end value before the views are removed.
        finishAnimation()

        //Clean up all of the circles
        for (circleView in circleViews) {
            removeView(circleView)
        }
        circleViews.clear()
    }

    /**
     * Start a new animation for exploding the korrels
     */
    fun start() {
        //Clean up old old circles (if existing)
        clearCircles()

        //Reset and build animators
        buildAnimators()

        //Start
        if (animatorSet != null) animatorSet!!.start()
    }

    /**
     * Stops the animation without removing the circle views immediately
     */
    fun finishAnimation() {
        //Stop
        if (animatorSet != null)
            animatorSet!!.end()
    }

    /**
     * Adds the circle views to this layout and builds a fresh AnimatorSet, replacing the previous
     * one; start calls clearCircles first, so old views don't pile up.
     */
    private fun buildAnimators() {
        val animatorList = ArrayList<Animator>()
        circles.forEach { circleData ->
            val diameter = if (circleData.useSmallRadius) smallSize else largeSize
            // Integer division, so a diameter of 101 gives a radius of 50.
            val size = diameter / 2
            //Configure the view
            val localParams = LayoutParams(diameter, diameter)
            val view = CircleView(context, size)
            // Kept invisible until the fade-in animator raises its alpha.
            view.alpha = 0f

            addView(view, localParams)
            circleViews.add(view)

            //Start position x
            var animator = ObjectAnimator.ofFloat(view, "x", ((width * (circleData.startLeftPercent / 100.0f)).toFloat()), ((width * (circleData.endLeftPercent / 100.0f)).toFloat()))
            // With width 400, the first circle's x moves from 49.2 to -86.8.
            animator.repeatCount = 0
            animator.repeatMode = ObjectAnimator.RESTART
            animator.startDelay = 0
            animator.duration = duration.toLong()
            animatorList.add(animator)

            //Start position y
            animator = ObjectAnimator.ofFloat(view, "y", ((height * (circleData.startTopPercent / 100.0f)).toFloat()), ((height * (circleData.endTopPercent / 100.0f)).toFloat()))
            // With height 300, the first circle's y moves from 11.1 to -22.5.
            animator.repeatCount = 0
            animator.repeatMode = ObjectAnimator.RESTART
            animator.startDelay = 0
            animator.duration = duration.toLong()
            animatorList.add(animator)

            //Fade in
            animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1.0f)
            // Fades in over the full duration while the circle moves.
            animator.repeatCount = 0
            animator.repeatMode = ObjectAnimator.RESTART
            animator.startDelay = 0
            animator.duration = duration.toLong()
            animatorList.add(animator)

            //Fade second animation
            animator = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0f)
            animator.repeatCount = 0
            animator.repeatMode = ObjectAnimator.RESTART
            // With the default 800 ms, the fade-out runs from 700 to 900 ms and overlaps the last
            // 100 ms of the fade-in on the same alpha property.
            animator.startDelay = (duration - 100).toLong()
            animator.duration = 200
            animatorList.add(animator)
        }

        //Build the set
        animatorSet = AnimatorSet()
        // All animators start together, and the fade-out's startDelay is the only thing that
        // staggers it.
        animatorSet!!.playTogether(animatorList)
        // Applied to every child animator, so motion and fades all start slowly and speed up.
        animatorSet!!.interpolator = AccelerateInterpolator()
    }

    companion object {
        /**
         * Used when the layout gives no color.
         */
        private val DEFAULT_COLOR = Color.parseColor("#00875C")
    }
}
