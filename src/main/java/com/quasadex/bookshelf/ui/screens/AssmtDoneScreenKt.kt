/*
 * Builds the assessment-completion screen from an AssmtDoneViewModel.UiState. Every visible text
 * comes from keys in the state, resolved through stringForKey, and enum fields in the state pick
 * the top drawable and the button icon. The content sits in a weighted, self-scrolling column that
 * takes the space left after the call-to-action button, so long text scrolls instead of pushing
 * the button away. Taps go straight to onCloseClick and onCtaClick, and the only state held here
 * is the scroll position.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign


import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.ui.components.AppColumnContainer
import com.quasadex.bookshelf.ui.components.GreenButton
import com.quasadex.bookshelf.utils.psdp
import com.quasadex.shared.AssmtDoneStrings
import com.quasadex.shared.viewmodels.AssmtDoneViewModel

import theme.AppTheme

/**
 * Screen shown when an assessment is finished: an optional image, a title, an optional
 * subtitle with the state's value filled in, a message and a call-to-action button.
 *
 * @param uiState The state to show.
 * @param strings Localized strings.
 * @param stringForKey Looks up a localized string by its key.
 * @param onCloseClick Called when the close button is pressed.
 * @param onCtaClick Called when the call-to-action button is pressed.
 * @param modifier Modifier for the container.
 */
@Composable
public fun AssmtDoneScreen(
    isLandscape: Boolean,
    isTablet: Boolean,
    uiState: AssmtDoneViewModel.UiState,
    strings: AssmtDoneStrings,
    stringForKey: (String) -> String,
    onCloseClick: () -> Unit,
    onCtaClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The container's own scrolling is turned off because the inner column scrolls by itself,
    // which keeps the button outside the scrolling area.
    AppColumnContainer(
        isLandscape,
        isTablet,
        modifier,
        showBackButton = false,
        showCloseButton = true,
        onCloseClick = onCloseClick,
        scrollable = false,
    ) {
        // rememberScrollState keeps the scroll offset across recompositions, so a state update
        // does not jump the content back to the top.
        val state = rememberScrollState()
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(state)
                .weight(1.0f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The outer check skips both the image and its 24 psdp spacer for NONE. The empty NONE
            // branch inside is never reached, but it keeps the when exhaustive over the enum.
            if (uiState.topImage != AssmtDoneViewModel.ImageType.NONE) {
                when (uiState.topImage) {
                    AssmtDoneViewModel.ImageType.NONE -> {
                    }

                    // The parrot images are 185 psdp wide and the coin is 230. FillWidth scales
                    // each image's height to keep its aspect ratio, and the null
                    // contentDescription marks it as decorative for accessibility.
                    AssmtDoneViewModel.ImageType.WORRIED_PARROT -> {
                        val painter = painterResource(R.drawable.ic_parrot_worried)
                        Image(
                            painter = painter,
                            contentDescription = null,
                            modifier = Modifier.width(185.psdp),
                            contentScale = ContentScale.FillWidth,
                        )
                    }

                    AssmtDoneViewModel.ImageType.PIP_COIN -> {
                        val painter2 = painterResource(R.drawable.ic_pip_coin)
                        Image(
                            painter = painter2,
                            contentDescription = null,
                            modifier = Modifier.width(230.psdp),
                            contentScale = ContentScale.FillWidth,
                        )
                    }

                    AssmtDoneViewModel.ImageType.HYPNOTIZED_PARROT -> {
                        val painter3 = painterResource(R.drawable.ic_parrot_hypnotized)
                        Image(
                            painter = painter3,
                            contentDescription = null,
                            modifier = Modifier.width(185.psdp),
                            contentScale = ContentScale.FillWidth,
                        )
                    }
                }
                Spacer(Modifier.height(24.psdp))
            }
            // The title is always shown, whatever keys the state holds.
            val title = stringForKey.invoke(uiState.titleStringKey)
            Text(
                text = title,
                color = AppTheme.colors.textPrimary,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.headline,
            )
            // This spacer after the title is always present, whether or not the reward line
            // follows.
            Spacer(Modifier.height(24.psdp))
            // An empty rewardStringKey skips both the reward line and its spacer, so the gap between
            // title and message stays 24 psdp instead of 48.
            if (uiState.rewardStringKey.length > 0) {
                // The localized reward line carries a "%@" placeholder for the reward
                val subtitle = stringForKey.invoke(uiState.rewardStringKey)
                    .replace("%@", uiState.reward.toString())
                // For example, the resolved string "You earned %@ coins" with reward 50 becomes
                // "You earned 50 coins". String.replace swaps every occurrence, and a string
                // without "%@" is shown unchanged.
                Text(
                    text = subtitle,
                    color = AppTheme.colors.textPrimary,
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.body,
                )
                Spacer(Modifier.height(24.psdp))
            }
            // The closing message is read from subtitleStringKey and drawn in the secondary text
            // colour, below the primary-coloured title and reward line.
            val message = stringForKey.invoke(uiState.subtitleStringKey)
            Text(
                text = message,
                color = AppTheme.colors.textSecondary,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.body,
            )
        }
        val ctaText = stringForKey.invoke(uiState.ctaBtnStringKey)
        // NONE maps to -1, which is passed as the icon argument in place of a drawable id. Because
        // this when is an expression, any new BtnIconType value must add its own branch here.
        val iconResId = when (uiState.ctaBtnLeadingIcon) {
            AssmtDoneViewModel.BtnIconType.NONE -> -1
            AssmtDoneViewModel.BtnIconType.LIBRARY -> R.drawable.ic_bookshelf
        }
        // In landscape the button is aligned to the end of the container; otherwise it is centred
        // under the content.
        GreenButton(
            text = ctaText,
            onClick = onCtaClick,
            modifier = Modifier.align(
                if (isLandscape) Alignment.End else Alignment.CenterHorizontally
            ),
            icon = iconResId,
        )
    }
}
