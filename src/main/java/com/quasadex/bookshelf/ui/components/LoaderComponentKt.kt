/*
 * Shows a full-screen overlay with a looping animation while loader is true, and nothing when it
 * is false; the overlay paints backgroundColor, takes every tap and centres the animation.
 */
package com.quasadex.bookshelf.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.utils.getPsdp
import app.theme2.QuasadexTheme

@Composable
fun LoaderComponent(
    loader: Boolean,
    modifier: Modifier = Modifier,
    backgroundColor: Color = QuasadexTheme.extraColors.closeLoader
) {

    // With loader false no nodes are emitted, so callers can keep this composed and switch it on
    // and off by state.
    if (loader) {
        // indication = null removes the press ripple, and remember keeps one interaction source
        // across recompositions.
        Box(
            modifier = modifier
                .background(backgroundColor)
                .fillMaxSize()
                .clickable( indication = null, interactionSource = remember { MutableInteractionSource() }) {
                    // Consumes taps so the content behind the loader cannot be used
                }
        ) {
            // The composition value is null until the raw resource has loaded, so the overlay can
            // appear briefly before the animation does.
            LottieAnimation(
                composition = rememberLottieComposition(spec = LottieCompositionSpec.RawRes(R.raw.loader)).value,
                modifier = Modifier.align(Alignment.Center).width(getPsdp(250)),
                iterations = LottieConstants.IterateForever
            )
        }
    }
}
