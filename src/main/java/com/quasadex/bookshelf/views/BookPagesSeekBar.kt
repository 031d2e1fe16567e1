/*
 * A seek bar that can draw a page label such as "3/10" centered on its thumb. The showThumbText
 * attribute is read once when the view is built. onDraw lets AppCompatSeekBar draw first and then
 * draws the thumb again with the label over it. The label's paint takes its color, size and font
 * from resources, and setThumbTextColor can recolor it.
 */
package com.quasadex.bookshelf.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSeekBar
import com.quasadex.bookshelf.R
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

class BookPagesSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        AppCompatSeekBar(context, attrs, defStyle) {

    private val thumbTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var showThumbText = false
    init {
        context.obtainStyledAttributes(attrs, R.styleable.BookPagesSeekBar).apply {
            // The label is off unless the layout sets the attribute, and recycle releases the
            // typed array after reading.
            showThumbText = getBoolean(R.styleable.BookPagesSeekBar_showThumbText,false)
            recycle()
        }
        thumbTextPaint.color = ContextCompat.getColor(context, R.color.colorOrangeLight)
        thumbTextPaint.textAlign = Paint.Align.CENTER
        thumbTextPaint.textSize = resources.getDimension(R.dimen.seek_bar_thumb_text_size)
        thumbTextPaint.typeface = ResourcesCompat.getFont(context, R.font.averia_libre_regular)
    }

    private fun drawThumbText(canvas: Canvas) {
        if (showThumbText) {
            thumb?.let { thumbDrawable ->
                val saveCount = canvas.save()
                // Shifts by the left padding minus the thumb offset and by the top padding, so the
                // thumb's bounds line up with the thumb the base class drew.
                canvas.translate((paddingLeft - thumbOffset).toFloat(), paddingTop.toFloat())
                thumbDrawable.draw(canvas)

                val cX = thumbDrawable.bounds.exactCenterX()
                // Subtracting the mean of descent and ascent centers the glyphs vertically: with
                // ascent -30 and descent 8, the baseline lands 11 px below the thumb's center.
                val cY = (thumbDrawable.bounds.exactCenterY() - (thumbTextPaint.descent() + thumbTextPaint.ascent()) / 2f)

                // progress runs from 0 to max, so adding 1 to both gives 1-based pages: progress 0
                // with max 9 reads "1/10".
                canvas.drawText((progress + 1).toString() + "/" + (max + 1), cX, cY, thumbTextPaint)
                // Undoes the translation before the canvas is used again.
                canvas.restoreToCount(saveCount)
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawThumbText(canvas)
    }

    fun setThumbTextColor (color:Int) {
        // Takes effect on the next redraw, since this method does not invalidate the view.
        thumbTextPaint.setColor(color)
    }
}
