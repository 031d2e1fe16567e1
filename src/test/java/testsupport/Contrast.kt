package testsupport

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.graphics.isSpecified
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.TextLayoutResult
import java.io.File
import kotlin.math.abs
import kotlin.math.pow

/** A text on screen, its colour, the colour behind it and their WCAG contrast. */
data class TextContrast(val text: String, val ratio: Double, val color: Int, val behind: Int) {
    override fun toString() = "\"%s\" %.2f (#%06X on #%06X)".format(text, ratio, color and 0xFFFFFF, behind and 0xFFFFFF)
}

/**
 * Each text that the Compose views under [screen] show inside the window, with its contrast against the window's pixels
 * behind it: its colour is its layout's style colour (unspecified draws black; see-through blends over what is behind),
 * what is behind is the most frequent pixel colour in its bounds that is not its own (unless that colour fills half of
 * them). Draws the window as `launcher.Start` does (`@GraphicsMode(NATIVE)`), into [png] if given.
 */
@OptIn(ExperimentalComposeUiApi::class)
fun contrasts(screen: View, png: File? = null): List<TextContrast> {
    fun roots(v: View): List<ViewRootForTest> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is ViewRootForTest -> listOf(v)
        v is ViewGroup -> (0 until v.childCount).flatMap { roots(v.getChildAt(it)) }
        else -> emptyList()
    }
    val nodes = roots(screen).flatMap { it.measureAndLayoutForTest(); it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }
    val window = screen.rootView
    val bitmap = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888).also { window.draw(Canvas(it)) }
    png?.run { parentFile?.mkdirs(); outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
    return nodes.mapNotNull { node -> contrast(node, bitmap) }
}

private fun contrast(node: SemanticsNode, bitmap: Bitmap): TextContrast? {
    val text = (node.config.getOrNull(SemanticsProperties.Text).orEmpty() + listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)))
        .joinToString(" ") { it.text }.takeIf { it.isNotBlank() } ?: return null
    val layouts = mutableListOf<TextLayoutResult>()
    node.config.getOrNull(SemanticsActions.GetTextLayoutResult)?.action?.invoke(layouts)
    val style = layouts.firstOrNull()?.layoutInput?.style?.color ?: return null
    val b = node.boundsInWindow
    val left = b.left.toInt().coerceAtLeast(0); val top = b.top.toInt().coerceAtLeast(0)
    val right = b.right.toInt().coerceAtMost(bitmap.width); val bottom = b.bottom.toInt().coerceAtMost(bitmap.height)
    if (right <= left || bottom <= top) return null // no size, or off screen
    val pixels = IntArray((right - left) * (bottom - top)).also { bitmap.getPixels(it, 0, right - left, left, top, right - left, bottom - top) }
    val own = (if (style.isSpecified) style else Color.Black).toArgb()
    val counts = pixels.groupBy { it }.mapValues { it.value.size }.entries.sortedByDescending { it.value }
    val behind = counts.firstOrNull { !close(it.key, own) || it.value * 2 > pixels.size }?.key ?: own
    val color = Color(own).compositeOver(Color(behind)).toArgb()
    return TextContrast(text, contrast(color, behind), color, behind)
}

private fun close(a: Int, b: Int) = (0..16 step 8).all { abs((a shr it and 0xFF) - (b shr it and 0xFF)) <= 8 }

/** The WCAG contrast ratio of two opaque colours. */
fun contrast(a: Int, b: Int): Double {
    fun lum(c: Int) = listOf(0.2126 to (c shr 16), 0.7152 to (c shr 8), 0.0722 to c).sumOf { (w, v) ->
        val s = (v and 0xFF) / 255.0
        w * if (s <= 0.03928) s / 12.92 else ((s + 0.055) / 1.055).pow(2.4)
    }
    val (hi, lo) = listOf(lum(a), lum(b)).sortedDescending()
    return (hi + 0.05) / (lo + 0.05)
}
