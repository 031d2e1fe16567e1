/*
 * Formats a Compose color as an #AARRGGBB hex string.
 */
package app.extensions

import androidx.compose.ui.graphics.Color
import kotlin.math.roundToInt

fun toHexColorString(color: Color): String {
    val bitRed = color.red
    val bitGreen = color.green
    val bitBlue = color.blue
    val bitAlpha = color.alpha
    // Each 0–1 channel is scaled by 255 and rounded, so 0.5 gives 128, written as 80.
    return String.format("#%02X%02X%02X%02X", (bitAlpha * 255.0f).roundToInt(), (bitRed * 255.0f).roundToInt(), (bitGreen * 255.0f).roundToInt(), (bitBlue * 255.0f).roundToInt())
}
