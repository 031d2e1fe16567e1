/*
 * Builds a 24 by 24 dp right-pointing chevron as one black filled path, cached in a file-private
 * variable so only the first call constructs it. Its points are the left arrow's points mirrored
 * across x = 12, for example 24 − 15.41 = 8.59 and 24 − 10.83 = 13.17. autoMirror allows flipping
 * in right-to-left layouts.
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
 * Material "keyboard_arrow_right" filled arrow icon drawn with a single filled path.
 */
fun getKeyboardArrowRight(icons: AutoMirroredFilledIcons): ImageVector {
    // On a cache hit the stored vector is returned without rebuilding.
    cachedIcon?.let { return it }

    val icon = ImageVector.Builder(
        name = "AutoMirrored.Filled.KeyboardArrowRight",
        defaultWidth = Dp(24.0f),
        defaultHeight = Dp(24.0f),
        viewportWidth = 24.0f,
        viewportHeight = 24.0f,
        autoMirror = true
    ).addPath(
        pathData = PathBuilder().apply {
            // Tracing the points gives (8.59,16.59), then the tip (13.17,12), then (8.59,7.41),
            // then (10,6), then +6,+6 to (16,12), then -6,+6 to (10,18), then -1.41,-1.41 back to
            // the start.
            moveTo(8.59f, 16.59f)
            lineTo(13.17f, 12.0f)
            lineTo(8.59f, 7.41f)
            lineTo(10.0f, 6.0f)
            lineToRelative(6.0f, 6.0f)
            lineToRelative(-6.0f, 6.0f)
            lineToRelative(-1.41f, -1.41f)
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

    // The cache is filled here, so the next call returns early.
    cachedIcon = icon
    return icon
}

/**
 * This variable is file-private, so it is a separate variable from the one with the same name in
 * KeyboardArrowLeft.kt.
 */
private var cachedIcon: ImageVector? = null
