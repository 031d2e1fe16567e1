/*
 * Draws a full-width linear progress bar with rounded corners that glides to each new progress
 * value over 500 ms with FastOutSlowInEasing instead of jumping. A LaunchedEffect keyed on
 * progress copies the incoming value into remembered state, and animateFloatAsState animates
 * toward that state.
 */
package com.quasadex.bookshelf.ui.components

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.LifecycleOwner
import com.quasadex.bookshelf.utils.psdp
import shape.Shapes
import app.theme2.QuasadexTheme

@Composable
fun AnimatedLinearProgressIndicator(
    progress: Float,
    lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current
) {
    // Starts at 0, so on first composition the bar animates up from empty to the first progress
    // value instead of appearing already filled.
    var progressState by remember { mutableStateOf(0f) }

    // Animate the progress value
    val animatedProgress by
    animateFloatAsState(
        targetValue = progressState,
        animationSpec =
        tween(
            durationMillis = 500,
            easing = FastOutSlowInEasing
        )
    )

    // Update the animation target whenever progress changes
    LaunchedEffect(progress) { progressState = progress }

    // Progress is given as a lambda, so each animation frame reads the current animatedProgress.
    LinearProgressIndicator(
        progress = { animatedProgress },
        color =
        QuasadexTheme.colors.rectanglePatriarch, // Progress color
        modifier =
        Modifier
            .fillMaxWidth()
            .clip(Shapes.roundedCorner(8.psdp))
    )
}
