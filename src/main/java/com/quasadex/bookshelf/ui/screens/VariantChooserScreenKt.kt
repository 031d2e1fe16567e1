/*
 * Renders an onboarding chooser screen that pairs a swipeable carousel of four illustrated tiles
 * with a column of role and login buttons. VariantChooserScreen resolves a layout from
 * uiState.layoutType and isLargeTablet, then stacks the carousel above the buttons for VERTICAL or
 * places them side by side otherwise. CarouselSection owns the pager state and passes it to
 * CarouselPageIndicator, which draws one dot per page with the current page's dot enlarged.
 * ButtonsSection reads only visibility flags and a label key from UiState and forwards every click
 * to the caller's lambdas, so navigation is handled outside this file.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.ui.components.AppColumnDefaults
import com.quasadex.bookshelf.ui.components.AppTitleAndSubtitle
import com.quasadex.bookshelf.ui.components.GreenButton
import com.quasadex.bookshelf.ui.components.OnboardingColumnContainer
import com.quasadex.bookshelf.ui.components.OutlinedButton
import com.quasadex.bookshelf.utils.psdp
import com.quasadex.shared.VariantChooserStrings
import com.quasadex.shared.utils.LayoutType
import com.quasadex.shared.viewmodels.VariantChooserViewModel.UiState
import app.theme2.QuasadexTheme

/**
 * Entry point of the screen; it holds no state of its own and only routes uiState, strings and
 * click callbacks into the two sections according to the resolved layout.
 */
@Composable
fun VariantChooserScreen(
    isLargeTablet: Boolean,
    isTablet: Boolean,
    uiState: UiState,
    strings: VariantChooserStrings,
    stringForKey: (String) -> String,
    onParentClick: () -> Unit,
    onTeacherClick: () -> Unit,
    onLoginClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Arguments are passed by position, so their order has to match the container's parameter
    // list; the empty lambda and the two false flags are forwarded unchanged.
    OnboardingColumnContainer(
        isLargeTablet,
        isTablet,
        {},
        modifier.background(QuasadexTheme.colors.background),
        false,
        false,
    ) {
        // The layout is resolved once here and the same value is handed to both sections, so the
        // carousel and the buttons always branch on the same layout.
        val layoutType = uiState.layoutType.select(isLargeTablet)

        if (layoutType == LayoutType.VERTICAL) {
            // Portrait layout: carousel on top, buttons on bottom
            Column(
                modifier = Modifier.fillMaxSize()
            ) {
                // weight(1f) lets the carousel take whatever height remains after ButtonsSection
                // is measured at its natural height, so the buttons are never squeezed.
                CarouselSection(
                    isLargeTablet = isTablet,
                    uiState = uiState,
                    strings = strings,
                    layoutType = layoutType,
                    modifier = Modifier.weight(1f)
                )

                ButtonsSection(
                    isLargeTablet = isTablet,
                    uiState = uiState,
                    strings = strings,
                    stringForKey = stringForKey,
                    layoutType = layoutType,
                    onParentClick = onParentClick,
                    onTeacherClick = onTeacherClick,
                    onLoginClick = onLoginClick
                )
            }
        } else {
            // Horizontal layout: carousel on left, buttons panel on right
            Row(
                modifier = Modifier.fillMaxSize()
            ) {
                // The carousel is given half of the row's width, and ButtonsSection then fills the
                // rest with its fillMaxWidth column.
                CarouselSection(
                    isLargeTablet = isTablet,
                    uiState = uiState,
                    strings = strings,
                    layoutType = layoutType,
                    modifier = Modifier.fillMaxHeight().fillMaxWidth(0.5f)
                )

                ButtonsSection(
                    isLargeTablet = isTablet,
                    uiState = uiState,
                    strings = strings,
                    stringForKey = stringForKey,
                    layoutType = layoutType,
                    onParentClick = onParentClick,
                    onTeacherClick = onTeacherClick,
                    onLoginClick = onLoginClick,
                    modifier = Modifier.fillMaxHeight()
                )
            }
        }
    }
}

@Composable
private fun CarouselSection(
    isLargeTablet: Boolean,
    uiState: UiState,
    strings: VariantChooserStrings,
    layoutType: LayoutType,
    modifier: Modifier = Modifier
) {
    // Declared locally so the tile description stays private to this composable; id must be a
    // drawable resource because it is fed to painterResource.
    data class TileInfo(
        @DrawableRes val id: Int,
        val title: String,
        val subtitle: String,
        val color: Color,
        val hasFlashcardPreview: Boolean
    )

    // List order is the page order: page 0 is the only tile with hasFlashcardPreview set, the
    // first two tiles share one background color and the last two share another.
    val items = listOf(
        TileInfo(R.drawable.bookshelf, strings.carouselTitle1, strings.carouselSubtitle1, Color(0xFFFEE197), true),
        TileInfo(R.drawable.books_ill, strings.carouselTitle2, strings.carouselSubtitle2, Color(0xFFFEE197), false),
        TileInfo(R.drawable.vocab_ill, strings.carouselTitle3, strings.carouselSubtitle3, Color(0xFFD4EDE5), false),
        TileInfo(R.drawable.flashcards_ill, strings.carouselTitle4, strings.carouselSubtitle4, Color(0xFFD4EDE5), false)
    )
    // Both spacings grow on large tablets, for example 16.psdp instead of 10.psdp here and 32.psdp
    // instead of 16.psdp below.
    val horizontalSpacing = if (isLargeTablet) 16.psdp else 10.psdp
    val verticalSpacing = if (isLargeTablet) 32.psdp else 16.psdp

    Column(modifier = modifier) {
        if (uiState.showDevelopmentBanner) {
            Text(
                text = strings.devEnvironmentBanner,
                modifier = Modifier.fillMaxWidth(),
                color = QuasadexTheme.colors.textPrimary,
                textAlign = TextAlign.Center,
                style = QuasadexTheme.typography.labelSmall
            )
        }

        // The page count comes from a lambda reading items.size, so it stays in step with the list
        // (four pages as written).
        val pagerState = rememberPagerState(pageCount = { items.size })

        // The Box takes the column height left after the optional banner and, in VERTICAL mode,
        // the indicator below it; it also lets the HORIZONTAL indicator sit on top of the pager.
        Box(modifier = Modifier.fillMaxWidth().weight(1f)) {
            // matchParentSize sizes the pager to the Box without the pager itself taking part in
            // the Box's measurement.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.matchParentSize().background(QuasadexTheme.colors.surface)
            ) { page: Int ->
                val item = items[page]
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(item.color)
                ) {
                    Column(modifier = Modifier.fillMaxWidth()) {
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .align(Alignment.CenterHorizontally),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // In HORIZONTAL mode the visible indicator is overlaid at the top of
                            // the Box, so each page pushes its heading down by the same kind of
                            // spacer plus an alpha-0 copy to keep the text from running under the
                            // dots.
                            if (layoutType == LayoutType.HORIZONTAL) {
                                Spacer(modifier = Modifier.height(horizontalSpacing))
                                // Invisible indicator that reserves the same space as the visible one
                                CarouselPageIndicator(pagerState, Modifier.alpha(0f))
                            }

                            Spacer(modifier = Modifier.height(verticalSpacing))
                            // With a fixed height and FillHeight, the arrow scales by height
                            // alone: 45.psdp on large tablets, otherwise 25.psdp.
                            Image(
                                painter = painterResource(R.drawable.baseline_arrow_drop_up_24),
                                contentDescription = null,
                                modifier = Modifier
                                    .height(if (isLargeTablet) 45.psdp else 25.psdp)
                                    .align(Alignment.CenterHorizontally),
                                contentScale = ContentScale.FillHeight
                            )
                            Spacer(modifier = Modifier.height(horizontalSpacing))
                            Text(
                                text = item.title,
                                modifier = Modifier.padding(horizontal = 20.psdp),
                                color = QuasadexTheme.extendedColors.heading,
                                textAlign = TextAlign.Center,
                                style = if (isLargeTablet) {
                                    QuasadexTheme.typography.headlineLarge
                                } else {
                                    QuasadexTheme.typography.headlineMedium.copy(fontWeight = FontWeight.Bold)
                                }
                            )
                            // Only the smaller layout adds a gap between title and subtitle; large
                            // tablets rely on the bigger headline style.
                            if (!isLargeTablet) {
                                Spacer(modifier = Modifier.height(6.psdp))
                            }
                            Text(
                                text = item.subtitle,
                                modifier = Modifier.padding(horizontal = 20.psdp),
                                color = QuasadexTheme.extendedColors.heading,
                                textAlign = TextAlign.Center,
                                style = if (isLargeTablet) {
                                    QuasadexTheme.typography.subtitleLarge
                                } else {
                                    QuasadexTheme.typography.subtitleMedium
                                }
                            )
                            // The gap under the subtitle is horizontalSpacing on large tablets
                            // (16.psdp) and a fixed 20.psdp otherwise.
                            Spacer(modifier = Modifier.height(if (isLargeTablet) horizontalSpacing else 20.psdp))
                        }
                    }
                    // The illustration takes all page height left below the text via weight(1f). A
                    // flashcard-preview tile fills the width minus twice the content padding and
                    // scales with Fit, while other tiles are centered and scaled to fill the
                    // height, so their width follows the drawable's aspect ratio.
                    Image(
                        painter = painterResource(item.id),
                        contentDescription = null,
                        modifier = if (item.hasFlashcardPreview) {
                            Modifier
                                .fillMaxWidth()
                                .weight(1f)
                                .padding(horizontal = AppColumnDefaults.contentPadding * 2f)
                        } else {
                            Modifier
                                .align(Alignment.CenterHorizontally)
                                .weight(1f)
                        },
                        contentScale = if (item.hasFlashcardPreview) ContentScale.Fit else ContentScale.FillHeight
                    )
                }
            }
            // Drawn after the pager inside the Box, so it paints on top of the page content,
            // offset from the top by verticalSpacing.
            if (layoutType == LayoutType.HORIZONTAL) {
                Column(modifier = Modifier.fillMaxWidth()) {
                    Spacer(modifier = Modifier.height(verticalSpacing))
                    CarouselPageIndicator(pagerState)
                }
            }
        }
        // In VERTICAL mode the dots sit below the pager, outside the Box, so they do not overlap
        // the page.
        if (layoutType == LayoutType.VERTICAL) {
            Spacer(modifier = Modifier.height(horizontalSpacing))
            CarouselPageIndicator(pagerState)
        }
    }
}

@Composable
private fun CarouselPageIndicator(
    state: PagerState,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.psdp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // One dot per page; the dot for currentPage is 11.psdp and the others 6.psdp, so on page 2
        // of 4 the third dot is the large one. Because currentPage changes during a swipe, the
        // dots recompose as the user scrolls.
        repeat(state.pageCount) { index: Int ->
            val indicatorSize = if (index == state.currentPage) 11.psdp else 6.psdp
            Box(
                modifier = Modifier
                    .size(indicatorSize)
                    .clip(CircleShape)
                    .background(QuasadexTheme.colors.primary)
            )
        }
    }
}

@Composable
private fun ButtonsSection(
    isLargeTablet: Boolean,
    uiState: UiState,
    strings: VariantChooserStrings,
    stringForKey: (String) -> String,
    layoutType: LayoutType,
    onParentClick: () -> Unit,
    onTeacherClick: () -> Unit,
    onLoginClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // One spacing value drives every gap in the column: 16.psdp on large tablets, 10.psdp
    // otherwise.
    val sectionVerticalPadding: Dp = if (isLargeTablet) 16.psdp else 10.psdp

    Box(modifier = modifier) {
        // Horizontal padding is doubled only when both the large-tablet flag is set and the layout
        // is HORIZONTAL; any other combination uses a single contentPadding.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.Center)
                .padding(
                    horizontal = AppColumnDefaults.contentPadding *
                        (if (isLargeTablet && layoutType == LayoutType.HORIZONTAL) 2f else 1f)
                )
        ) {
            Spacer(modifier = Modifier.height(sectionVerticalPadding))

            // Title and Subtitle
            AppTitleAndSubtitle(
                title = strings.title,
                subtitle = if (uiState.selectRoleLabelVisible) strings.subtitle else ""
            )

            // The parent button label is looked up through stringForKey using a key from uiState,
            // while all other labels come straight from strings.
            Spacer(modifier = Modifier.height(sectionVerticalPadding))

            // Parent Button
            GreenButton(
                text = stringForKey(uiState.parentButtonLabelKey),
                onClick = onParentClick
            )

            // Teacher Button
            if (uiState.teacherButtonVisible) {
                // The gap lives inside the condition, so hiding the teacher button removes its
                // spacer as well and leaves only one gap before the login button.
                Spacer(modifier = Modifier.height(sectionVerticalPadding))
                // Uses the button's default colors, whereas the login button below overrides both
                // content and background colors.
                OutlinedButton(
                    label = strings.teacherBtn,
                    onClick = onTeacherClick
                )
            }

            // This gap is always present and separates the login button from whichever button
            // precedes it.
            Spacer(modifier = Modifier.height(sectionVerticalPadding))

            // Login Button
            OutlinedButton(
                label = strings.loginBtn,
                onClick = onLoginClick,
                contentColor = QuasadexTheme.colors.primary,
                backgroundColor = QuasadexTheme.extendedColors.surfaceLight
            )

            // Bottom spacer for vertical layouts
            if (layoutType == LayoutType.VERTICAL) {
                // Only VERTICAL adds bottom space, since in that layout the column sits at the
                // bottom of the screen; the HORIZONTAL column is centered in the full-height Box
                // instead.
                Spacer(modifier = Modifier.height(sectionVerticalPadding))
            }
        }
    }
}
