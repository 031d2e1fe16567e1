/*
 * Builds the quiz intro screen from a QuizIntroViewModel.UiState and shows it only while
 * uiState.screenVisible is true. A blurred, darkened copy of the cover fills the background. In
 * front of it, AppColumnContainer holds one of two layouts, picked by layoutType: a vertical stack
 * where the cover overlaps the top of the text panel, or a row with the text panel beside the
 * cover. Both layouts place the start button below and use TextContent, which takes the cover
 * height and layout type to set its padding and alignment. Every width is the current screen width
 * multiplied by percentages from the UI state.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import coil.compose.AsyncImage
import com.quasadex.bookshelf.ui.components.AppColumnContainer
import com.quasadex.bookshelf.ui.components.Illustration as BookCover
import com.quasadex.bookshelf.ui.components.GreenButton
import com.quasadex.bookshelf.utils.VariantMetricsDp
import com.quasadex.bookshelf.utils.psdp
import com.quasadex.bookshelf.utils.selectMetric
import com.quasadex.shared.QuizIntroStrings
import com.quasadex.shared.utils.LayoutType
import com.quasadex.shared.viewmodels.QuizIntroViewModel
import app.common.BillingStatus
import app.common.pickDimension
import screen.currentScreenWidth
import app.theme2.QuasadexTheme

/**
 * Draws the full intro screen, with isLandscape and isTablet choosing among sizes. The modifier
 * parameter goes only to AppColumnContainer, not to the outer backdrop Box.
 */
@Composable
fun QuizIntroScreen(
    isLandscape: Boolean,
    isTablet: Boolean,
    uiState: QuizIntroViewModel.UiState,
    strings: QuizIntroStrings,
    onStartQuizClick: () -> Unit,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Nothing is drawn until the screen is ready
    if (uiState.screenVisible) {
        // Width as a plain Float dp count, used below for the backdrop image request and every
        // derived width; for example, 400 on a 400 dp wide screen.
        val screenWidth = currentScreenWidth().value

        Box(
            modifier = Modifier
                .background(QuasadexTheme.colors.background)
                .fillMaxSize()
        ) {
            // Blurred cover as backdrop, darkened by an overlay
            AsyncImage(
                model = uiState.getCoverForWidth(screenWidth.toInt()),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize()
                    .blur(psdp(30)),
                placeholder = painterResource(2131231264),
                error = painterResource(2131231264),
                contentScale = ContentScale.Crop
            )
            // Drawn after the image in the same Box, so this 80% opaque overlay lies on top of the
            // blurred cover.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(QuasadexTheme.palette.overlay.copy(alpha = 0.8f))
            )

            // The container itself does not scroll, so long text scrolls inside TextContent while
            // the button stays in view.
            AppColumnContainer(
                isInset = isLandscape,
                isLarge = isTablet,
                modifier = modifier,
                backgroundColor = QuasadexTheme.palette.container,
                contentWidth = BillingStatus(1.0f, 1.0f, 1.0f, 1.0f),
                scrollable = false,
                showBackButton = true,
                onBackClick = onBackClick,
            ) {
                val topSpacing = VariantMetricsDp(psdp(24), psdp(40), psdp(24), psdp(18))
                Spacer(Modifier.height(topSpacing.selectMetric(isLandscape)))

                // Only LayoutType.VERTICAL takes the stacked layout; any other value falls through
                // to the side-by-side row.
                if (uiState.layoutType.select(isLandscape) == LayoutType.VERTICAL) {
                    // With screenWidth 400, a screenWidthPercentage value of 0.9 and an
                    // illustrationWidthPercentage value of 0.5 from pickDimension, the content is
                    // 360 dp wide and the cover 180 dp.
                    val coverWidth = (uiState.screenWidthPercentage.pickDimension(isLandscape) * screenWidth).dp *
                        uiState.illustrationWidthPercentage.pickDimension(isLandscape)
                    // Cover is slightly shorter than wide: 0.95 × 180 gives 171 dp.
                    val coverHeight = 0.95f * coverWidth

                    Box(modifier = Modifier.fillMaxSize()) {
                        // Children of this Box stack in drawing order, so the cover Box declared
                        // after the Column is painted over the panel's top.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth(uiState.screenWidthPercentage.pickDimension(isLandscape))
                                .align(Alignment.Center)
                        ) {
                            // Text panel starts below the cover, which overlaps its top
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(top = 0.44f * coverHeight)
                            ) {
                                // The outer padding of 0.44 × 171 ≈ 75 dp starts the panel partway
                                // down the cover, and TextContent adds its own padding from
                                // coverHeight so the text clears the rest of the cover.
                                TextContent(
                                    isLandscape,
                                    isTablet,
                                    uiState,
                                    strings,
                                    coverHeight,
                                    uiState.layoutType.select(isLandscape)
                                )
                                Spacer(Modifier.height(psdp(24)))
                                // Button width is its own percentage of the full screen width, so
                                // 0.5 on a 400 dp screen gives 200 dp, whatever the panel width.
                                GreenButton(
                                    strings.startQuizBtn,
                                    onStartQuizClick,
                                    Modifier.align(Alignment.CenterHorizontally),
                                    width = (uiState.startQuizBtnWidthPercentage.pickDimension(isLandscape) * screenWidth).dp
                                )
                            }

                            Box(modifier = Modifier.fillMaxWidth()) {
                                // The cover is requested at its own width as an Int (180 in the
                                // example), not at the screen width the backdrop uses.
                                BookCover(
                                    uiState.getCoverForWidth(coverWidth.value.toInt()),
                                    coverWidth,
                                    coverHeight,
                                    QuasadexTheme.colors.accent,
                                    true,
                                    true
                                )
                                // Illustration fills part of the free space beside the cover
                                val sideWidth =
                                    ((uiState.screenWidthPercentage.pickDimension(isLandscape) * screenWidth).dp - coverWidth) /
                                        2f * (if (isTablet) 0.75f else 0.8f)
                                // Using the example widths, sideWidth is (360 − 180) / 2 × 0.8 =
                                // 72 dp on a phone, or × 0.75 = 67.5 dp on a tablet; the image is
                                // pinned to the right edge and lifted by 20% of that width, 14.4
                                // dp.
                                Image(
                                    painter = painterResource(2131231289),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .width(sideWidth)
                                        .align(Alignment.CenterEnd)
                                        .offset(y = sideWidth * 0.2f * -1),
                                    contentScale = ContentScale.FillWidth
                                )
                            }
                        }
                    }
                } else {
                    // Same sizing formula as the vertical branch, so the cover keeps the same
                    // proportions in both layouts.
                    val coverWidth = (uiState.screenWidthPercentage.pickDimension(isLandscape) * screenWidth).dp *
                        uiState.illustrationWidthPercentage.pickDimension(isLandscape)
                    val coverHeight = 0.95f * coverWidth

                    // Width is set in dp from the screen width rather than as a fraction of the
                    // container, and the column is centered inside it.
                    Column(
                        modifier = Modifier
                            .width((uiState.screenWidthPercentage.pickDimension(isLandscape) * screenWidth).dp)
                            .padding(vertical = psdp(8))
                            .align(Alignment.CenterHorizontally)
                    ) {
                        // weight with fill = false lets the row be shorter than its share but
                        // never taller, so the button below always keeps its space.
                        Row(
                            modifier = Modifier
                                .fillMaxSize()
                                .weight(1f, fill = false)
                                .background(QuasadexTheme.colors.background, MaterialTheme.shapes.medium)
                        ) {
                            // weight(1f) gives the text all the row width left after the cover Box
                            // is measured.
                            Column(modifier = Modifier.weight(1f)) {
                                TextContent(
                                    isLandscape,
                                    isTablet,
                                    uiState,
                                    strings,
                                    coverHeight,
                                    uiState.layoutType.select(isLandscape)
                                )
                            }

                            // Gap between the cover and the row's end; it also widens the colored
                            // strip so the strip reaches past the cover's right edge.
                            val coverPadding = if (isTablet) psdp(40) else psdp(24)
                            // Children draw in order: strip, then cover, then illustration, each
                            // aligned to the right edge.
                            Box(modifier = Modifier.fillMaxHeight()) {
                                // Colored strip behind the right half of the cover
                                Box(
                                    modifier = Modifier
                                        .fillMaxHeight()
                                        .width(coverWidth * 0.5f + coverPadding)
                                        .clip(
                                            MaterialTheme.shapes.medium.copy(
                                                topStart = CornerSize(psdp(0)),
                                                bottomStart = CornerSize(psdp(0))
                                            )
                                        )
                                        .background(QuasadexTheme.colors.primary)
                                        .align(Alignment.CenterEnd)
                                )
                                // Padded by coverPadding from the end, so with a 180 dp cover on a
                                // phone the strip of 0.5 × 180 + 24 = 114 dp spans the cover's
                                // right half plus the gap.
                                BookCover(
                                    uiState.getCoverForWidth(coverWidth.value.toInt()),
                                    coverWidth,
                                    coverHeight,
                                    QuasadexTheme.colors.accent,
                                    true,
                                    true,
                                    Modifier
                                        .padding(end = coverPadding)
                                        .align(Alignment.CenterEnd)
                                )
                                // Illustration sits on top of the cover
                                val illustrationWidth = coverWidth * 0.4f
                                // With a 180 dp cover the illustration is 72 dp wide, pushed 14.4
                                // dp to the right and raised 90 + 28.8 = 118.8 dp from center, so
                                // it hangs over the cover's top edge.
                                Image(
                                    painter = painterResource(2131231289),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .width(illustrationWidth)
                                        .align(Alignment.CenterEnd)
                                        .offset(
                                            x = 0.2f * illustrationWidth,
                                            y = (coverWidth / 2f + illustrationWidth * 0.4f) * -1
                                        ),
                                    contentScale = ContentScale.FillWidth
                                )
                            }
                        }

                        // Space between the row and the button, larger on tablets.
                        val buttonSpacing = if (isTablet) psdp(24) else psdp(16)
                        Spacer(Modifier.height(buttonSpacing))
                        // Same button and width rule as in the vertical layout.
                        GreenButton(
                            strings.startQuizBtn,
                            onStartQuizClick,
                            Modifier.align(Alignment.CenterHorizontally),
                            width = (uiState.startQuizBtnWidthPercentage.pickDimension(isLandscape) * screenWidth).dp
                        )
                    }
                }
            }
        }
    }
}

/**
 * Scrollable panel with the quiz title, question count, description and pass percentage.
 */
@Composable
private fun ColumnScope.TextContent(
    isLandscape: Boolean,
    isTablet: Boolean,
    uiState: QuizIntroViewModel.UiState,
    strings: QuizIntroStrings,
    coverHeight: Dp,
    layoutType: LayoutType,
    modifier: Modifier = Modifier
) {
    // Scroll position is remembered across recompositions of this panel.
    val scrollState = rememberScrollState()

    // In the vertical layout the panel leaves room for the overlapping cover
    val topPadding = if (layoutType == LayoutType.VERTICAL) {
        (if (isTablet) 0.5f else 0.35f) * coverHeight
    } else {
        // Beside the cover nothing overlaps the panel, so no top padding is needed.
        psdp(0)
    }

    // ColumnScope is required for weight, which lets the panel shrink and scroll when content is
    // tall. Padding sits before verticalScroll, so the primary-colored top band stays fixed while
    // the card below it scrolls.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(MaterialTheme.shapes.medium)
            .background(QuasadexTheme.colors.primary, MaterialTheme.shapes.medium)
            .padding(top = topPadding)
            .weight(1f, fill = false)
            .verticalScroll(scrollState)
    ) {
        // Text is centered under the cover in the vertical layout and left-aligned beside it
        // otherwise.
        val horizontalAlignment =
            if (layoutType == LayoutType.VERTICAL) Alignment.CenterHorizontally else Alignment.Start
        val innerPadding = if (isTablet) psdp(24) else psdp(16)

        // Top corners are square so the card joins the primary band above it flush, while its
        // bottom corners stay rounded.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    QuasadexTheme.colors.background,
                    MaterialTheme.shapes.medium.copy(
                        topStart = CornerSize(psdp(0)),
                        topEnd = CornerSize(psdp(0))
                    )
                )
                .padding(innerPadding),
            horizontalAlignment = horizontalAlignment
        ) {
            // Shorter lead-in space in landscape, where height is scarcer.
            Spacer(Modifier.height(if (isLandscape) psdp(10) else psdp(24)))

            Text(
                text = uiState.title,
                color = QuasadexTheme.colors.primary,
                textAlign = TextAlign.Center,
                style = QuasadexTheme.typography.title
            )

            Spacer(Modifier.height(psdp(16)))

            // The singular string is used only when the count is exactly 1; 0 and all other counts
            // use the other string, and "%@" is replaced by the number, so 12 yields the other
            // string with 12 in place.
            Text(
                text = (if (uiState.questionsCount == 1) strings.questionCountOne else strings.questionCountOther)
                    .replace("%@", uiState.questionsCount.toString()),
                modifier = Modifier
                    .border(1.dp, QuasadexTheme.colors.primary, MaterialTheme.shapes.extraLarge)
                    .padding(horizontal = psdp(16), vertical = psdp(4)),
                color = QuasadexTheme.colors.primary,
                textAlign = TextAlign.Center,
                style = QuasadexTheme.typography.label
            )

            // The heading and description are both skipped when the description is empty.
            if (uiState.aboutTheQuiz.isNotEmpty()) {
                Spacer(Modifier.height(psdp(16)))
                Text(
                    text = strings.aboutQuiz,
                    modifier = Modifier.fillMaxWidth(),
                    color = QuasadexTheme.colors.textSecondary,
                    style = QuasadexTheme.typography.label
                )
                Spacer(Modifier.height(psdp(4)))
                Text(
                    text = uiState.aboutTheQuiz,
                    modifier = Modifier.fillMaxWidth(),
                    color = QuasadexTheme.colors.text,
                    style = QuasadexTheme.typography.body
                )
                Spacer(Modifier.height(psdp(8)))
            }

            // Only shown for a positive pass percentage; 0 hides the row.
            if (uiState.passPercentage > 0) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(psdp(8)),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = strings.passPercentage,
                        color = QuasadexTheme.colors.textSecondary,
                        style = QuasadexTheme.typography.label
                    )
                    // Value is written with a percent sign appended, so 70 shows as "70%".
                    Text(
                        text = "${uiState.passPercentage}%",
                        color = QuasadexTheme.colors.primary,
                        style = QuasadexTheme.typography.label
                    )
                }
                Spacer(Modifier.height(psdp(8)))
            }
        }
    }
}
