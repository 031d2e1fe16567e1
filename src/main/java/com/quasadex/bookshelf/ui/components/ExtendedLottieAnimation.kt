/*
 * Plays a Lottie composition once and draws it only up to a target progress. Playback starts on a
 * click, on the triggerAnimation flag or when the lifecycle resumes. All three paths set the
 * shared isPlaying flag, and the animated value is clamped to progress before it is drawn. An
 * effect on that clamped value then turns playback off and calls onAnimationEnded once the target
 * is reached.
 */
package com.quasadex.bookshelf.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.LifecycleEventObserver
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCancellationBehavior
import com.airbnb.lottie.compose.animateLottieCompositionAsState

@Composable
fun ExtendedLottieAnimation(
    composition: LottieComposition?,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Fit,
    progress: Float = 1.0f,
    clickToPlay: Boolean = true,
    playOnResume: Boolean = true,
    triggerAnimation: Boolean = false,
    onAnimationEnded: (() -> Unit)? = null
) {
    var isPlaying by remember { mutableStateOf(false) }

    val animationProgress by animateLottieCompositionAsState(
        composition = composition,
        isPlaying = isPlaying,
        speed = 1.0f,
        iterations = 1,
        cancellationBehavior = LottieCancellationBehavior.OnIterationFinish
    )

    // The animation is only shown up to the requested progress
    val displayedProgress = animationProgress.coerceAtMost(progress)

    // Reruns whenever the clamped value changes. With progress 0.5 it fires once the animation
    // passes half way, and with progress 0 it fires on the first composition.
    LaunchedEffect(displayedProgress) {
        if (displayedProgress == progress) {
            isPlaying = false
            onAnimationEnded?.invoke()
        }
    }

    // Keyed on the flag, so a value that stays true does not replay; the caller must pass false
    // and then true again.
    LaunchedEffect(triggerAnimation) {
        if (triggerAnimation) {
            isPlaying = true
        }
    }

    val clickableModifier = if (clickToPlay) {
        modifier.clickable {
            isPlaying = true
        }
    } else {
        modifier
    }

    LottieAnimation(
        composition = composition,
        progress = displayedProgress,
        modifier = clickableModifier,
        contentScale = contentScale
    )

    if (playOnResume) {
        val owner = LocalLifecycleOwner.current
        // addObserver delivers past lifecycle events up to the current state, so an owner that is
        // already resumed starts playback at once.
        DisposableEffect(owner) {
            val observer = LifecycleEventObserver { _, event ->
                if (event == androidx.lifecycle.Lifecycle.Event.ON_RESUME) {
                    isPlaying = true
                }
            }
            owner.lifecycle.addObserver(observer)
            onDispose {
                owner.lifecycle.removeObserver(observer)
            }
        }
    }
}
