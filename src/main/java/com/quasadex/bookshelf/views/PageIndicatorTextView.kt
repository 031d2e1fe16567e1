/*
 * Shows the reading position either as "page separator total" or as a percentage. It sets its own
 * layout width to fit the widest text the current total can produce, so the view keeps its width
 * as pages change. updateWidth must run before setCurrentPage, because it stores the total,
 * separator and mode that setCurrentPage formats, and it needs layoutParams to be set already.
 */
package com.quasadex.bookshelf.views

import kotlin.math.roundToInt
import android.content.Context
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.quasadex.bookshelf.R

class PageIndicatorTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : AppCompatTextView(context, attrs, defStyle) {
    private var pagesCount: Int = 0
    private var usePercentage: Boolean = false
    /**
     * Uses glyph bounds, which can be narrower than the advance width that measureText reports.
     */
    fun measureTextWidth(text: String, paint: Paint): Int {
        val bounds = Rect()
        paint.getTextBounds(text, 0, text.length, bounds)
        return bounds.width()
    }

    fun setCurrentPage(page: Int) {
        // In percent mode, page 45 of 300 gives "15%", and results are clamped to 0..100.
        this.setText(if (usePercentage) {
            (page.toFloat() / pagesCount * 100).roundToInt().coerceIn(0, 100).toString() + "%"
        } else {
            "$page $separator $pagesCount"
        })
    }

    private var separator = "/"

    fun updateWidth(pagesCount: Int, separator: String, usePercentage: Boolean) {
        this.pagesCount = pagesCount
        this.separator = separator
        this.usePercentage = usePercentage

        val paint = Paint()
        paint.textSize = context.resources.getDimensionPixelSize(R.dimen.page_indicator_text_size).toFloat()
        paint.typeface = this.typeface
        // Replaces the dimension set above, so widths are measured at the view's current text size
        // and typeface.
        paint.textSize = this.textSize

        val maxTextWidth = if (this.usePercentage) {
            // "999%" is wider than any value setCurrentPage can show, since it clamps to 100.
            measureTextWidth("999%", paint)
        } else {
            // Each digit is left-padded with spaces to the total's length, so a total of 120 with
            // "8" measures "  8 / " followed by "  8". The widest result is kept because glyph
            // widths differ from digit to digit.
            val strLen = this.pagesCount.toString().length
            val widths = DIGIT_CHARS.map { digit ->
                val paddedText = digit.padStart(strLen)
                measureTextWidth("$paddedText $separator $paddedText", paint)
            }
            // The digit array is never empty, so maxOrNull always has a value.
            widths.maxOrNull()!!
        }

        val params = layoutParams as ViewGroup.LayoutParams
        // Padding is added because the measured width covers only the text.
        params.width = maxTextWidth + this.paddingStart + this.paddingEnd
        // Assigning layoutParams again makes the view request a layout with the new width.
        layoutParams = params
    }

    companion object {
        private val DIGIT_CHARS = arrayOf("0", "2", "3", "4", "5", "6", "7", "8", "9")
    }
}
