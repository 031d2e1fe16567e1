/*
 * Draws a run of text as a ReplacementSpan with a filled rectangle behind it, and swaps the
 * background color, background alpha and text color when the span is selected. getSize reports the
 * text's measured width to the layout and copies the paint's font metrics into the line metrics,
 * so the span keeps the line height of plain text. draw paints the background first and then
 * restores the paint style it changed. It then draws the text with a copy of the paint, so the
 * text color, alpha and style changes stay off the caller's paint. setSelected only flips a flag,
 * and draw reads that flag each time it runs.
 */
package com.quasadex.bookshelf.utils

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextPaint
import android.text.style.ReplacementSpan

class HighlightSpan(private val backgroundColor: Int, private val selectedBackgroundColor: Int,
                    private val normalAlpha: Int, private val selectedAlpha: Int,
                    private val normalTextColor: Int, private val textAlpha: Int,
                    private val selectedTextColor: Int,
                    private val textScale: Float) : ReplacementSpan() {
    /**
     * Takes the text colors first, fixes text alpha at 255 (opaque) and passes a text scale of
     * 1.0.
     */
    constructor(normalTextColor: Int, selectedTextColor: Int, backgroundColor: Int, selectedBackgroundColor: Int,
                normalAlpha: Int, selectedAlpha: Int) : this(backgroundColor, selectedBackgroundColor, normalAlpha, selectedAlpha,
            normalTextColor, 255, selectedTextColor, 1.0f)

    /**
     * Read on every draw to pick between the normal and selected color and alpha pairs.
     */
    private var selected: Boolean = false
    /**
     * When true, getSize also measures the range at 60% of the paint's text size into
     * smallTextBounds, and draw moves the baseline by that height.
     */
    private var smallText: Boolean = false
    /**
     * When true, draw adds a 3 px bar under the text, as wide as its measured width.
     */
    private var underlined: Boolean = false
    /**
     * Applied to the copied text paint: bold as fake bold, and italic as a -0.25 horizontal skew.
     */
    private var boldText: Boolean = false
    private var italic: Boolean = false

    /**
     * Filled by getSize and read by draw, so a shifted small-text baseline depends on getSize
     * having run for the same range first.
     */
    private val textBounds = Rect()
    private val smallTextBounds = Rect()

    private fun drawBackground(paint: Paint, canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, y: Int) {
        paint.color = if (selected) selectedBackgroundColor else backgroundColor
        paint.style = Paint.Style.FILL
        paint.alpha = if (selected) selectedAlpha else normalAlpha

        // Half a space width is added on each side of the measured text.
        val padding = measure(paint, " ", 0, 1) // Only applied horizontally

        val topPadding = paint.fontMetrics.top - paint.fontMetrics.ascent
        val bottomPadding = (paint.fontMetrics.bottom - paint.fontMetrics.descent) / 2

        // With top -30, ascent -25, descent 8 and bottom 12, the box runs from y-27.5 to y+10,
        // halfway between top and ascent and halfway between descent and bottom.
        canvas.drawRect(x - padding / 2, y + paint.fontMetricsInt.top - topPadding/2, x + measure(paint, text, start, end) + padding / 2, y + paint.fontMetrics.bottom - bottomPadding, paint)
    }

    /**
     * The bar's top sits 2 px below y plus the gap between the font's bottom and descent, and the
     * bar is 3 px tall.
     */
    private fun drawUnderline(paint: Paint, canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, y: Int) {
        val baseline = paint.fontMetrics.bottom - paint.fontMetricsInt.descent
        measure(paint, " ", 0, 1)
        val display = 2f
        val thickness = 3f
        canvas.drawRect(x, y + baseline + display, x + measure(paint, text, start, end), y + baseline + display + thickness, paint)
    }

    /**
     * Truncates the float width to Int, and getSize and both drawing helpers use this same
     * rounding.
     */
    private fun measure(paint: Paint, text: CharSequence, start: Int, end: Int): Int {
        return paint.measureText(text, start, end).toInt()
    }

    fun setSelected(selected: Boolean) {
        this.selected = selected;
    }

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, p: Paint) {
        // Saved because drawBackground switches the caller's paint to FILL.
        val style = p.style;
        // The background is drawn before the text so the glyphs sit on top of it.
        drawBackground(p, canvas, text, start, end, x, y)

        // Reset
        p.style = style;
        // A copy, so the color, alpha, bold and skew set below never reach the paint the layout
        // passed in.
        val paint = TextPaint(p)

        paint.color = if (selected) selectedTextColor else normalTextColor
        paint.alpha = textAlpha
        paint.isAntiAlias = true;
        paint.isFakeBoldText = this.boldText
        paint.textSkewX = if (italic) -0.25f else 0f;


        // The offset is textBounds.top (negative for glyphs above the baseline) plus the small
        // bounds' height; with top -20 and a height of 12, the text is drawn 8 px above the
        // baseline.
        if (smallText) {
            val offset = textBounds.top + smallTextBounds.height()
            canvas.drawText(text, start, end, x, y + offset.toFloat(), paint)
        } else {
            canvas.drawText(text, start, end, x, y.toFloat(), paint)
        }

        if (underlined) {
            drawUnderline(paint, canvas, text, start, end, x, y)
        }
    }

    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        // Copying the paint's metrics keeps the line height equal to unspanned text, and fm is
        // null when the layout asks only for the width.
        fm?.let {
            val metrics = paint.fontMetricsInt
            it.top = metrics.top
            it.ascent = metrics.ascent
            it.descent = metrics.descent
            it.bottom = metrics.bottom
            it.leading = metrics.leading
        }
        // The full-size glyph bounds are stored for draw's small-text offset.
        paint.getTextBounds(text.toString(), start, end, textBounds)
        if (smallText) {
            paint.textSize *= 0.6f
            paint.getTextBounds(text.toString(), start, end, smallTextBounds)
        }
        // The returned width is the truncated advance width, which matches the span drawn by draw.
        return measure(paint, text, start, end)
    }

    companion object
}
