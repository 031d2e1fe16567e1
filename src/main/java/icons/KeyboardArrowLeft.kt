/*
 * Builds a 24 by 24 dp left-pointing chevron as one black filled path and keeps it in a
 * file-private cache, so only the first call constructs it and later calls return that same
 * ImageVector. With autoMirror set to true, Compose may flip the image horizontally in
 * right-to-left layouts.
 */
package icons

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.DefaultFillType
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import j0.Dp
import L.AutoMirroredFilledIcons

/**
 * Material "keyboard_arrow_left" filled arrow icon drawn with a single filled path.
 */
fun getKeyboardArrowLeft(icons: AutoMirroredFilledIcons): ImageVector {
    // A cached vector from an earlier call is returned at once, and the builder below is skipped.
    cachedIcon?.let { return it }

    val icon = ImageVector.Builder(
        name = "AutoMirrored.Filled.KeyboardArrowLeft",
        defaultWidth = Dp(24.0f),
        defaultHeight = Dp(24.0f),
        viewportWidth = 24.0f,
        viewportHeight = 24.0f,
        autoMirror = true
    ).addPath(
        pathData = PathBuilder().apply {
            // Tracing the points gives (15.41,16.59), then the tip (10.83,12), then +4.58,-4.59 to
            // (15.41,7.41), then (14,6), then -6,+6 to (8,12), then +6,+6 to (14,18), then
            // +1.41,-1.41 back to the start, where close() seals the chevron outline.
            moveTo(15.41f, 16.59f)
            lineTo(10.83f, 12.0f)
            lineToRelative(4.58f, -4.59f)
            lineTo(14.0f, 6.0f)
            lineToRelative(-6.0f, 6.0f)
            lineToRelative(6.0f, 6.0f)
            lineToRelative(1.41f, -1.41f)
            close()
        }.nodes,
        pathFillType = DefaultFillType,
        name = "",
        fill = SolidColor(Color.Black),
        fillAlpha = 1.0f,
        stroke = null,
        strokeAlpha = 1.0f,
        strokeLineWidth = 1.0f,
        strokeLineCap = StrokeCap.Butt,
        strokeLineJoin = StrokeJoin.Bevel,
        strokeLineMiter = 1.0f
    ).build()

    // Storing the result here is what makes each later call return this instance.
    cachedIcon = icon
    return icon
}

/**
 * This is null until the first call, and it is private to this file.
 */
private var cachedIcon: ImageVector? = null
