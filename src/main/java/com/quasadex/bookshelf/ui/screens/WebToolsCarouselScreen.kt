/*
 * Shows an onboarding carousel with one swipeable page per entry in uiState.webTools, then calls
 * onDoneClick once the user steps past the last page. WebToolsCarouselScreen turns each
 * WebToolType into a WebToolPage that holds drawables, strings and colours. It picks a layout from
 * uiState.layoutType and isWide, and every page renders through LogoWithTextSection. A single
 * PagerState is shared by the pager, the dot indicator in BottomSection and each Next/Done button,
 * so all of them agree on the current page. handleNext is the only place that advances pages or
 * finishes the flow.
 */
package com.quasadex.bookshelf.ui.screens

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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.times
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.ui.components.AppColumnDefaults
import com.quasadex.bookshelf.ui.components.GreenButton
import com.quasadex.bookshelf.ui.components.OnboardingColumnContainer
import com.quasadex.bookshelf.utils.getPsdp
import com.quasadex.shared.WebToolsCarouselStrings
import com.quasadex.shared.onboarding.WebToolType
import com.quasadex.shared.utils.LayoutType
import com.quasadex.shared.viewmodels.WebToolsCarouselViewModel
import kotlinx.coroutines.launch
import app.theme2.QuasadexTheme

@Composable
fun WebToolsCarouselScreen(
    isWide: Boolean,
    showHeader: Boolean,
    uiState: WebToolsCarouselViewModel.UiState,
    strings: WebToolsCarouselStrings,
    onDoneClick: () -> Unit,
    modifier: Modifier = Modifier,
) {

    // Builds the page data once per composition, in the same order as uiState.webTools, so page
    // index i always shows webTools[i]. UNKNOWN reuses the CREATE drawables but gets no title or
    // message text and plain theme colours.
    val featureList: List<WebToolPage> = uiState.webTools.map { webTool ->
        val iconRes: Int = when (webTool) {
            WebToolType.UNKNOWN, WebToolType.CREATE -> R.drawable.ic_web_tool_create
            WebToolType.T_DASH -> R.drawable.ic_web_tool_tdash
            WebToolType.PHONICS -> R.drawable.ic_web_tool_phonics
        }

        // This value is passed as WebToolPage.contentColorDark despite that field's name;
        // LogoWithTextSection shows it in the HORIZONTAL layout.
        val titleLogoRes = when (webTool) {
            WebToolType.UNKNOWN, WebToolType.CREATE -> R.drawable.web_tool_create_title_logo
            WebToolType.T_DASH -> R.drawable.web_tool_tdash_logo
            WebToolType.PHONICS -> R.drawable.web_tool_phonics_title_logo
        }

        // This value becomes contentColorLight and is the logo used in the VERTICAL layout. T_DASH
        // points at the same drawable for both layouts.
        val logoRes2 = when (webTool) {
            WebToolType.UNKNOWN, WebToolType.CREATE -> R.drawable.web_tool_create_logo
            WebToolType.T_DASH -> R.drawable.web_tool_tdash_logo
            WebToolType.PHONICS -> R.drawable.web_tool_phonics_logo
        }

        val titleText: String = when (webTool) {
            WebToolType.UNKNOWN -> ""
            WebToolType.CREATE -> strings.createTitle
            WebToolType.T_DASH -> strings.tDashTitle
            WebToolType.PHONICS -> strings.phonicsTitle
        }

        val messageText: String = when (webTool) {
            WebToolType.UNKNOWN -> ""
            WebToolType.CREATE -> strings.createSubtitle
            WebToolType.T_DASH -> strings.tDashSubtitle
            WebToolType.PHONICS -> strings.phonicsSubtitle
        }

        val backgroundColor: Color = when (webTool) {
            WebToolType.UNKNOWN -> QuasadexTheme.colors.pageBackground
            WebToolType.CREATE -> QuasadexTheme.brandColors.createBackground
            WebToolType.T_DASH -> QuasadexTheme.brandColors.tDashBackground
            WebToolType.PHONICS -> QuasadexTheme.brandColors.phonicsBackground
        }

        val contentColor: Color = when (webTool) {
            WebToolType.UNKNOWN -> QuasadexTheme.colors.primaryText
            // CREATE uses a fixed colour literal, while every other type takes its text colour
            // from the theme.
            WebToolType.CREATE -> Color(0xFF0A4230)
            WebToolType.T_DASH -> QuasadexTheme.brandColors.tDashText
            WebToolType.PHONICS -> QuasadexTheme.brandColors.phonicsText
        }

        WebToolPage(
            iconRes,
            titleLogoRes,
            logoRes2,
            titleText,
            messageText,
            backgroundColor,
            contentColor,
        )
    }

    OnboardingColumnContainer(
        isWide,
        showHeader,
        {},
        Modifier.background(QuasadexTheme.colors.screenBackground),
        false,
        false,
    ) {
        // The padding cases: no header with HORIZONTAL gives 10; a header with either VERTICAL or
        // HORIZONTAL gives 40; any other combination, such as no header with VERTICAL, gives 30.
        // Both LogoWithTextSection and the horizontal button use this value.
        val layoutType = uiState.layoutType.select(isWide)
        val horizontalPadding = if (!showHeader && layoutType == LayoutType.HORIZONTAL) {
            10.getPsdp()
        } else if (showHeader && layoutType == LayoutType.VERTICAL) {
            40.getPsdp()
        } else if (showHeader && layoutType == LayoutType.HORIZONTAL) {
            40.getPsdp()
        } else {
            30.getPsdp()
        }

        // The page count is read through a lambda, so it follows featureList.size. With an empty
        // list there are no pages and no indicator dots, and handleNext goes straight to
        // onDoneClick.
        val pagerState = rememberPagerState(initialPage = 0, pageCount = { featureList.size })
        val scope = rememberCoroutineScope()

        // Example with 3 pages: from page 0 or 1 it animates to the next page, and on page 2 it
        // calls onDoneClick. The animation needs a coroutine, hence the remembered scope.
        val handleNext: () -> Unit = {
            if (pagerState.currentPage < pagerState.pageCount - 1) {
                scope.launch {
                    pagerState.animateScrollToPage(pagerState.currentPage + 1)
                }
            } else {
                onDoneClick()
            }
        }

        Box(
            modifier = modifier.fillMaxSize()
        ) {
            // The pager fills the Box behind the overlaid BottomSection. pageBackground only shows
            // where a page's own backgroundColor column does not cover it, for example during a
            // swipe.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier
                    .matchParentSize()
                    .background(QuasadexTheme.colors.pageBackground)
            ) { pageIndex ->
                val chapter = featureList[pageIndex]

                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(chapter.backgroundColor)
                ) {
                    // VERTICAL stacks the logo and text above the tool image. The button then
                    // lives in BottomSection, not on the page.
                    if (layoutType == LayoutType.VERTICAL) {
                        // The weight makes this column take all height left above the invisible
                        // BottomSection copy at the end of the page.
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f, true)
                        ) {
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .align(Alignment.CenterHorizontally),
                                horizontalAlignment = Alignment.CenterHorizontally,
                            ) {
                                Spacer(
                                    modifier = Modifier.height(
                                        height = 32.getPsdp()
                                    )
                                )

                                LogoWithTextSection(
                                    isWide = showHeader,
                                    padding = horizontalPadding,
                                    layoutType = layoutType,
                                    chapter = chapter
                                )

                                Spacer(
                                    modifier = Modifier.height(
                                        height = 10.getPsdp()
                                    )
                                )
                            }

                            // The image gets the remaining height after the logo and text block,
                            // and scales to fit inside it.
                            Image(
                                painter = painterResource(id = chapter.iconRes),
                                contentDescription = null,
                                contentScale = ContentScale.Fit,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .weight(1f, true)
                                    .padding(horizontal = 32.getPsdp()),
                            )
                        }
                    } else {
                        // Each page remembers its own scroll state. In the horizontal layout the
                        // text column may be taller than the row, so it scrolls.
                        val scrollState = rememberScrollState()

                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f, true),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // The image takes 60% of the row width with a header and 50% without,
                            // and the text column's weight gives it the rest.
                            Image(
                                painter = painterResource(id = chapter.iconRes),
                                contentDescription = null,
                                contentScale = ContentScale.Fit,
                                modifier = Modifier
                                    .fillMaxHeight()
                                    .fillMaxWidth(if (showHeader) 0.6f else 0.5f)
                                    .padding(horizontal = 32.getPsdp()),
                            )

                            Column(
                                modifier = Modifier
                                    .weight(1f, true)
                                    .align(Alignment.CenterVertically)
                                    .verticalScroll(scrollState),
                                horizontalAlignment = Alignment.Start,
                            ) {
                                LogoWithTextSection(
                                    isWide = showHeader,
                                    padding = horizontalPadding,
                                    layoutType = layoutType,
                                    chapter = chapter
                                )

                                Spacer(
                                    modifier = Modifier.height(
                                        if (showHeader) {
                                            16.getPsdp()
                                        } else {
                                            10.getPsdp()
                                        }
                                    )
                                )

                                // In HORIZONTAL the Next/Done button sits on the page itself,
                                // because BottomSection only draws its button in VERTICAL. The
                                // label switches to done when the current page is the last one.
                                GreenButton(
                                    text = if (pagerState.currentPage == pagerState.pageCount - 1) {
                                        strings.doneBtn
                                    } else {
                                        strings.nextBtn
                                    },
                                    onClick = handleNext,
                                    modifier = Modifier
                                        .padding(horizontal = horizontalPadding)
                                        .fillMaxWidth(0.5f),
                                )
                            }
                        }
                    }

                    // Invisible copy that keeps the page content clear of the overlaid bottom section
                    BottomSection(
                        isWide = showHeader,
                        strings = strings,
                        type = layoutType,
                        pagerState = pagerState,
                        onDoneClick = handleNext,
                        modifier = Modifier.alpha(0f),
                    )
                }
            }

            // Drawn after the pager, so it sits on top and stays fixed while pages swipe. Its dots
            // and button read the shared pagerState.
            BottomSection(
                isWide = showHeader,
                strings = strings,
                type = layoutType,
                pagerState = pagerState,
                onDoneClick = handleNext,
                modifier = Modifier.align(Alignment.BottomCenter),
            )
        }
    }
}

/**
 * Draws the logo, title and message of one page. Callers pass showHeader as isWide, so every
 * isWide check here really follows showHeader. The logo drawable is chosen by layout:
 * contentColorDark for HORIZONTAL, contentColorLight otherwise. The logo gets 1.5 times the text
 * padding outside HORIZONTAL; for example, showHeader with VERTICAL gives 40 psdp of text padding
 * and 60 psdp of logo padding per side. Larger title and body styles and wider gaps are used when
 * isWide is true.
 */
@Composable
private fun LogoWithTextSection(
    isWide: Boolean,
    padding: Dp,
    layoutType: LayoutType,
    chapter: WebToolPage,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
    ) {
        Image(
            painter = painterResource(
                id = if (layoutType == LayoutType.HORIZONTAL) {
                    chapter.contentColorDark
                } else {
                    chapter.contentColorLight
                }
            ),
            contentDescription = null,
            contentScale = ContentScale.FillWidth,
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.CenterHorizontally)
                .padding(horizontal = (if (layoutType == LayoutType.HORIZONTAL) 1f else 1.5f) * padding),
        )

        // The gap under the logo is dropped only for HORIZONTAL without a header, which saves
        // height where the row is shortest.
        if (isWide || layoutType == LayoutType.VERTICAL) {
            Spacer(
                modifier = Modifier.height(
                    height = 10.getPsdp()
                )
            )
        }

        Text(
            text = chapter.title,
            color = chapter.contentColor,
            textAlign = TextAlign.Start,
            style = if (isWide) {
                QuasadexTheme.typography.titleLarge
            } else {
                QuasadexTheme.typography.titleMedium
            },
            modifier = Modifier.padding(horizontal = padding)
        )

        Spacer(
            modifier = Modifier.height(
                if (isWide) {
                    16.getPsdp()
                } else {
                    10.getPsdp()
                }
            )
        )

        Text(
            text = chapter.message,
            color = QuasadexTheme.brandColors.secondaryText,
            textAlign = TextAlign.Start,
            style = if (isWide) {
                QuasadexTheme.typography.bodyLarge
            } else {
                QuasadexTheme.typography.bodyMedium
            },
            modifier = Modifier.padding(horizontal = padding)
        )
    }
}


/**
 * Holds the page dots and, in VERTICAL, the Next/Done button, framed by 16 psdp spacers. The
 * screen draws it twice, once for real and once invisibly per page, so both copies must take the
 * same arguments to measure the same height. The side padding is the column default, doubled only
 * when isWide and HORIZONTAL are both true.
 */
@Composable
private fun BottomSection(
    isWide: Boolean,
    strings: WebToolsCarouselStrings,
    type: LayoutType,
    pagerState: PagerState,
    onDoneClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val horizontalPadding = AppColumnDefaults.contentPadding *
            (if (isWide && type == LayoutType.HORIZONTAL) 2f else 1f)

    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(
                horizontal = horizontalPadding,
            ),
    ) {
        Spacer(
            modifier = Modifier.height(
                height = 16.getPsdp()
            )
        )

        CarouselPageIndicator(
            pagerState = pagerState
        )

        // Only VERTICAL gets a button here. HORIZONTAL pages carry their own button, so the bottom
        // bar there holds just the dots.
        if (type == LayoutType.VERTICAL) {
            Spacer(
                modifier = Modifier.height(
                    height = 16.getPsdp()
                )
            )

            // onDoneClick is handleNext from the screen, so on pages before the last one this
            // button advances rather than finishing.
            GreenButton(
                text = if (pagerState.currentPage == pagerState.pageCount - 1) {
                    strings.doneBtn
                } else {
                    strings.nextBtn
                },
                onClick = onDoneClick
            )
        }

        Spacer(
            modifier = Modifier.height(
                height = 16.getPsdp()
            )
        )
    }
}

/**
 * Draws one dot per page, 8 psdp apart and centred. Every dot has the same colour, and the current
 * page is marked only by size: 11 psdp against 6 psdp for the others.
 */
@Composable
private fun CarouselPageIndicator(
    pagerState: PagerState,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(
            space = 8.getPsdp(),
            alignment = Alignment.CenterHorizontally
        ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The loop runs over pagerState.pageCount, which follows featureList.size, so there is
        // never a dot without a page.
        for (index in 0 until pagerState.pageCount) {
            val isSelected = index == pagerState.currentPage
            val size = if (isSelected) 11.getPsdp() else 6.getPsdp()

            Box(
                modifier = Modifier
                    .size(
                        size = size
                    )
                    .clip(CircleShape)
                    .background(
                        color = QuasadexTheme.colors.surfaceSelected
                    )
            )
        }
    }
}

/** One carousel page: the tool's image, its two logos, texts and colours. */
private class WebToolPage(
    val iconRes: Int,
    val contentColorDark: Int,
    val contentColorLight: Int,
    val title: String,
    val message: String,
    val backgroundColor: Color,
    val contentColor: Color,
)
