/*
 * Renders a Material Text that starts at the range's largest font size and shrinks it one step per
 * layout pass while the layout overflows vertically. Drawing stays hidden until a size is settled.
 * Two remembered states drive the loop: the size feeds the Text's fontSize, and each onTextLayout
 * callback either writes a smaller size, which relayouts, or sets the flag that lets
 * drawWithContent paint.
 */
package com.quasadex.bookshelf.ui.components

import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/**
 * Every parameter except fontSizeRange passes straight to Text. Font size is not a parameter
 * because this composable controls it.
 */
@Composable
fun AutoResizeText(
    text: String,
    fontSizeRange: FontSizeRange,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontStyle: FontStyle? = null,
    fontWeight: FontWeight? = null,
    fontFamily: FontFamily? = null,
    letterSpacing: TextUnit = TextUnit.Unspecified,
    textDecoration: TextDecoration? = null,
    textAlign: TextAlign? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    softWrap: Boolean = true,
    minLines: Int = 1,
    maxLines: Int = Int.MAX_VALUE,
    style: TextStyle = LocalTextStyle.current
) {
    // This is remembered so the shrunken size survives recomposition. Starting at max means the
    // first layout tests the largest size.
    val size: MutableState<Float> = remember { mutableStateOf(fontSizeRange.max.value) }
    // This stays false through the shrinking passes so overflowing intermediate sizes are never
    // painted. Nothing here sets it back to false.
    val readyToDraw: MutableState<Boolean> = remember { mutableStateOf(false) }
    val sz = getSize(size).sp
    Text(
        text = text,
        modifier = modifier.drawWithContent { drawContentIfReady(readyToDraw, this) },
        color = color,
        fontSize = sz,
        fontStyle = fontStyle,
        fontWeight = fontWeight,
        fontFamily = fontFamily,
        letterSpacing = letterSpacing,
        textDecoration = textDecoration,
        textAlign = textAlign,
        lineHeight = lineHeight,
        overflow = overflow,
        softWrap = softWrap,
        maxLines = maxLines,
        minLines = minLines,
        onTextLayout = { onTextLayout(fontSizeRange, readyToDraw, size, it) },
        style = style
    )
}

private fun getSize(p: MutableState<Float>): Float {
    return p.value
}

private fun setSize(p: MutableState<Float>, f: Float) {
    p.value = f
}

private fun isReadyToDraw(p: MutableState<Boolean>): Boolean {
    return p.value
}

private fun setReadyToDraw(p: MutableState<Boolean>, z: Boolean) {
    p.value = z
}

private fun drawContentIfReady(
    p: MutableState<Boolean>,
    drawWithContent: ContentDrawScope
) {
    // While the flag is false, no text is painted, but layout still runs, so the Text keeps its
    // measured space.
    if (isReadyToDraw(p)) {
        drawWithContent.drawContent()
    }
}

// Shrinks the font by one step per overflowing layout until it fits or reaches the minimum size.
private fun onTextLayout(
    fontSizeRange: FontSizeRange,
    readyToDraw: MutableState<Boolean>,
    size: MutableState<Float>,
    result: TextLayoutResult
) {
    // Only height overflow triggers shrinking. A layout that fits, or any layout after the flag is
    // set, just marks the text ready.
    if (result.didOverflowHeight && !isReadyToDraw(readyToDraw)) {
        val next = getSize(size) - fontSizeRange.step.value
        // With max 20, step 2 and min 12, overflowing layouts try 20, 18, 16 and 14. From 14 the
        // next size is 12, so the size clamps to 12 and drawing starts even if 12 still overflows.
        if (next <= fontSizeRange.min.value) {
            setSize(size, fontSizeRange.min.value)
            setReadyToDraw(readyToDraw, true)
        } else {
            setSize(size, next)
        }
    } else {
        setReadyToDraw(readyToDraw, true)
    }
}
