/*
 * Draws a pill-shaped button that either fills the available width or wraps its content, with a
 * border, an optional leading icon and a one-line label. It can also show a fill bar behind the
 * button that widens over time. The bar's width is a remembered target fraction that starts at
 * 0.1. A LaunchedEffect keyed on animateFill sets that fraction to 1.0, and animateFloatAsState
 * then moves between the two values linearly over animationDuration milliseconds. The bar and the
 * button use the same height and extraLarge shape, so the bar lines up with the button outline.
 */
package com.quasadex.bookshelf.ui.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.quasadex.bookshelf.utils.getPsdp
import app.theme2.QuasadexTheme

@Composable
fun OutlinedButton(
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    contentColor: Color = QuasadexTheme.colors.text,
    backgroundColor: Color = QuasadexTheme.backgrounds.button,
    borderColor: Color = QuasadexTheme.colors.accent,
    borderWidth: Dp = 1.dp,
    iconRes: Int = -1,
    wrapContent: Boolean = false,
    animateFill: Boolean = false,
    fillColor: Color = QuasadexTheme.colors.fill,
    animationDuration: Int = 8000,
    colorFilter: ColorFilter? = null
) {
    // Width fraction of the fill bar behind the button; grows to full once animateFill is set
    var targetFillWidth by remember { mutableFloatStateOf(0.1f) }
    // With the default 8000 ms and linear easing, the fraction rises by 0.9 over 8 seconds, so the
    // bar reaches half width after about (0.5 - 0.1) / 0.9 × 8000 ≈ 3556 ms.
    val animatedFill by animateFloatAsState(
        targetValue = targetFillWidth,
        animationSpec = tween(durationMillis = animationDuration, easing = LinearEasing),
        label = "fillAnimation"
    )

    // The effect reruns whenever the flag changes, but nothing ever resets the target to 0.1. If
    // animateFill is turned off and on again, the bar therefore reappears already full and does
    // not replay the animation.
    LaunchedEffect(animateFill) {
        if (animateFill) {
            targetFillWidth = 1.0f
        }
    }

    Box(
        modifier = if (!wrapContent) modifier.fillMaxWidth() else modifier.wrapContentWidth(),
        contentAlignment = Alignment.CenterStart
    ) {
        // The bar is composed only while animateFill is true. It is declared before the button, so
        // the Box draws it underneath the button.
        if (animateFill) {
            Box(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .fillMaxWidth(animatedFill)
                    .height(getPsdp(46))
                    .clip(MaterialTheme.shapes.extraLarge)
                    .background(fillColor)
            )
        }

        // fillMaxWidth here refers to the outer Box, so the button spans either the full incoming
        // width or the wrapped width, depending on wrapContent.
        Btn(
            onClick = onClick,
            modifier = Modifier.fillMaxWidth(),
            containerColor = backgroundColor,
            height = getPsdp(46),
            shape = MaterialTheme.shapes.extraLarge,
            border = BorderStroke(borderWidth, borderColor)
        ) {
            // -1 is the default and means no icon; any other value is passed to painterResource as
            // a resource id. The spacer is emitted only together with the icon, so the label has
            // no leading gap when there is no icon.
            if (iconRes != -1) {
                Image(
                    painter = painterResource(id = iconRes),
                    contentDescription = null,
                    modifier = Modifier,
                    colorFilter = colorFilter
                )
                Spacer(modifier = Modifier.width(getPsdp(8)))
            }

            Text(
                text = label,
                color = contentColor,
                maxLines = 1,
                style = QuasadexTheme.typography.button
            )
        }
    }
}
