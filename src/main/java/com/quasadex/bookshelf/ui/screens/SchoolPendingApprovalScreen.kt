/*
 * Shows a fixed message screen: a looping Lottie animation, a centred title and description, and a
 * close button, all inside OnboardingColumnContainer, which also receives the back callback. All
 * visible text comes from the passed strings. Taps leave the screen only through onCloseClick and
 * onBackClick. The only state held here is the scroll position and the loaded animation
 * composition.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.ui.components.GreenButton
import com.quasadex.bookshelf.ui.components.OnboardingColumnContainer
import com.quasadex.bookshelf.utils.psdp
import com.quasadex.shared.SchoolPendingApprovalStrings
import com.quasadex.shared.viewmodels.SchoolPendingApprovalViewModel
import app.theme2.QuasadexTheme

@Composable
fun SchoolPendingApprovalScreen(
    isLandscape: Boolean,
    isTablet: Boolean,
    uiState: SchoolPendingApprovalViewModel.UiState,
    strings: SchoolPendingApprovalStrings,
    onCloseClick: () -> Unit,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The caller's modifier goes to the container rather than to the inner columns, so any outside
    // sizing or padding applies to the whole container.
    OnboardingColumnContainer(
        isLandscape,
        isTablet,
        onBackClick,
        modifier,
        false,
        false
    ) {
        // The outer column scrolls vertically, so the close button can still be reached when the
        // content is taller than the available height.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top
        ) {
            // The weight of 1 is added only when not in landscape. In landscape, then() appends
            // the empty Modifier, so the rest of the chain stays the same in both orientations.
            Column(
                modifier = Modifier
                    .then(if (!isLandscape) Modifier.weight(1f, fill = true) else Modifier)
                    .padding(horizontal = 16.psdp)
                    .fillMaxHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                val lottieSpec = LottieCompositionSpec.RawRes(R.raw.school_pending_approval)
                // The composition is remembered, so the raw resource is not reloaded on each
                // recomposition. Its value is null until loading finishes.
                val lottieComposition by rememberLottieComposition(spec = lottieSpec)
                // The animation width is 72% of the column's width after the 16 psdp side padding.
                // For example, a 400-wide column leaves 368, and the animation gets about 265.
                LottieAnimation(
                    composition = lottieComposition,
                    iterations = LottieConstants.IterateForever,
                    modifier = Modifier
                        .fillMaxWidth(0.72f)
                        .align(Alignment.CenterHorizontally)
                )

                Spacer(modifier = Modifier.height(24.psdp))

                Text(
                    text = strings.title,
                    style = QuasadexTheme.typography.headline,
                    color = QuasadexTheme.colors.onSurface,
                    textAlign = TextAlign.Center
                )

                Spacer(modifier = Modifier.height(24.psdp))

                // The description uses onSurfaceVariant while the title uses onSurface, which sets
                // the description apart visually.
                Text(
                    text = strings.description,
                    style = QuasadexTheme.typography.body,
                    color = QuasadexTheme.colors.onSurfaceVariant,
                    textAlign = TextAlign.Center
                )
            }

            // This spacer and the button sit in the outer column, outside the inner column's
            // horizontal padding.
            Spacer(modifier = Modifier.height(16.psdp))

            GreenButton(
                text = strings.closeBtn,
                onClick = onCloseClick
            )
        }
    }
}
