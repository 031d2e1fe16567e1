/*
 * Renders the quiz result screen: a blurred cover image fills the background under a dark scrim,
 * and a result card is laid over it once the view model's state marks the screen visible.
 * QuizSummaryScreen picks a vertical or a horizontal arrangement from the state's layout type. It
 * sizes a reward animation from the available width and pushes the card down so that animation
 * overlaps the card's top edge. Content builds the card body from the score level, and
 * RelatedBooks or MoreInSeriesComponent fill the space below or beside the card. Every user action
 * leaves through the callbacks passed in, and the only thing the screen remembers is its loaded
 * Lottie compositions.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage
import com.quasadex.bookshelf.R
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import com.quasadex.bookshelf.ui.components.AppColumnContainer
import com.quasadex.bookshelf.ui.components.AppColumnContainerDefaults
import com.quasadex.bookshelf.ui.components.CoverComponent
import com.quasadex.bookshelf.ui.components.ExtendedLottieAnimation
import com.quasadex.bookshelf.ui.components.MoreInSeriesComponent
import com.quasadex.bookshelf.ui.components.QuizSummaryButton
import com.quasadex.bookshelf.ui.components.ReadMoreButton
import com.quasadex.bookshelf.ui.components.SectionLabel
import com.quasadex.bookshelf.utils.psdp
import com.quasadex.shared.QuizSummaryStrings
import com.quasadex.shared.utils.LayoutType
import com.quasadex.shared.viewmodels.QuizSummaryViewModel

import app.common.BillingStatus
import app.common.pickDimension
import screen.currentScreenWidth
import theme.AppTheme

/**
 * Stateless entry point. It reads everything it shows from uiState and strings, and each click
 * goes back through a callback. isLandscape and isLarge decide the arrangement, the spacing and
 * where the read-more button goes.
 */
@Composable
fun QuizSummaryScreen(
    isLandscape: Boolean,
    isLarge: Boolean,
    uiState: QuizSummaryViewModel.UiState,
    strings: QuizSummaryStrings,
    onSeeAnswersClick: () -> Unit,
    onRetakeQuizClick: () -> Unit,
    onReadMoreClick: () -> Unit,
    onCoverClick: (String) -> Unit,
    onNextBookInSeries: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // This is a plain number, not a Dp. It is used as the size for the cover request, and the
    // width maths below multiplies it by the state's width fraction before turning the result into
    // dp.
    val screenWidth = currentScreenWidth().value
    Box(
        modifier = Modifier
            .background(AppTheme.colors.background)
            .fillMaxSize()
    ) {
        // The cover is requested at the screen width, with toInt truncating any fraction. It is
        // cropped to fill the screen and blurred into a backdrop, and the same drawable is shown
        // while it loads and if it fails.
        AsyncImage(
            model = uiState.getCoverUrl(screenWidth.toInt()),
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .blur(psdp(30)),
            placeholder = painterResource(2131231264),
            error = painterResource(2131231264),
            contentScale = ContentScale.Crop,
        )
        // Dark overlay on top of the blurred background image
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(AppTheme.palette.scrim.copy(alpha = 0.8f))
        )
        // Until the state says the screen is visible, only the backdrop and the scrim are drawn.
        if (uiState.screenVisible) {
            // On large screens the read-more button is passed as overlay content pinned to the top
            // end. On other screens it is placed inside the card or the side column instead.
            AppColumnContainer(
                isLandscape,
                isLarge,
                modifier,
                AppTheme.palette.container,
                contentAlignment = Alignment.Center,
                contentWidth = BillingStatus(1.0f, 1.0f, 1.0f, 1.0f),
                showBackButton = false,
                showCloseButton = false,
                overlayContent = if (isLarge) { { ReadMoreButton(isLarge, onReadMoreClick, Modifier.align(Alignment.TopEnd), false) } } else null,
                scrollable = false,
            ) {
                // This is true only for a horizontal layout on a landscape screen that is not
                // large. It shrinks both the reward offset and the reward width fraction.
                val isCompactLandscape = uiState.layoutType.select(isLandscape) == LayoutType.HORIZONTAL &&
                    isLandscape && !isLarge
                // The card's top padding is rewardHeight minus this offset, so the offset is how
                // far the reward animation reaches into the card.
                val rewardTopOffset = psdp(if (isCompactLandscape) 20 else 40)
                // LEVEL_0_DUMMY gets zero width because RewardAnimation draws nothing for it.
                // Otherwise the width is the content width minus both horizontal paddings, times
                // 0.2, 0.3 or 0.5. For example, with fraction 0.8 on a 500 screen and 16dp
                // padding: 400dp - 32dp = 368dp, times 0.5 in portrait gives 184dp.
                val rewardWidth = if (uiState.scoreType == QuizSummaryViewModel.ScoreType.LEVEL_0_DUMMY) {
                    psdp(0)
                } else {
                    ((uiState.screenWidthPercentage.pickDimension(isLandscape) * screenWidth).dp -
                        AppColumnContainerDefaults.horizontalPadding * 2) *
                        (if (isCompactLandscape) 0.2f else if (isLandscape) 0.3f else 0.5f)
                }
                // The height is fixed at 65% of the width, so 184dp wide gives 119.6dp high.
                val rewardHeight = rewardWidth * 0.65f
                val cardSpacing = psdp(8)

                // A vertical layout stacks the card above the related content. Any other layout
                // type places the card in the left half of a row.
                if (uiState.layoutType.select(isLandscape) == LayoutType.VERTICAL) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth(uiState.screenWidthPercentage.pickDimension(isLandscape))
                            .fillMaxHeight()
                            .align(Alignment.CenterHorizontally),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // weight with fill = false lets this box shrink to the card's height while
                        // never taking more than the height left after the related content.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f, fill = false)
                        ) {
                            // The card is pushed down so the reward animation overlaps its top edge
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(top = (rewardHeight - rewardTopOffset).coerceAtLeast(psdp(0)))
                            ) {
                                // The card keeps a 16 inset on all sides and spaces its children
                                // by cardSpacing.
                                Column(
                                    modifier = modifier
                                        .background(AppTheme.colors.surface, MaterialTheme.shapes.medium)
                                        .fillMaxWidth()
                                        .padding(start = psdp(16), top = psdp(16), end = psdp(16), bottom = psdp(16)),
                                    verticalArrangement = Arrangement.spacedBy(cardSpacing),
                                ) {
                                    // Large screens already show the button as the container's
                                    // overlay, so it is only added inside the card here.
                                    if (!isLarge) {
                                        Box(modifier = Modifier.fillMaxWidth()) {
                                            ReadMoreButton(isLarge, onReadMoreClick, Modifier.align(Alignment.TopEnd), false)
                                        }
                                    }
                                    Content(isLandscape, isLarge, uiState, strings, onSeeAnswersClick, onRetakeQuizClick)
                                }
                            }
                            // It is drawn after the card column in the same Box, so it sits on
                            // top, aligned to the box's top centre where the card's padding left
                            // room. coerceAtLeast keeps that padding from going negative when
                            // rewardHeight is smaller than the offset, since Compose rejects
                            // negative padding.
                            RewardAnimation(uiState, rewardWidth, rewardHeight)
                        }
                        // Related books take precedence over the next-in-series cover, so at most
                        // one of them is shown. Both get the full content width minus the two
                        // container paddings.
                        if (uiState.relatedBooks.isNotEmpty()) {
                            Spacer(modifier = Modifier.height(psdp(16)))
                            RelatedBooks(
                                isLandscape,
                                isLarge,
                                (uiState.screenWidthPercentage.pickDimension(isLandscape) * screenWidth).dp -
                                    AppColumnContainerDefaults.horizontalPadding * 2,
                                uiState,
                                strings,
                                onCoverClick = { bookId -> onCoverClick(bookId) },
                            )
                        } else if (uiState.moreInSeriesCover != null) {
                            Spacer(modifier = Modifier.height(psdp(16)))
                            // The width is passed as a plain float value, with two further 16
                            // insets taken off. selected is true only when the system is in light
                            // theme, and compact is used on screens that are not large.
                            MoreInSeriesComponent(
                                uiState.moreInSeriesCover!!,
                                ((uiState.screenWidthPercentage.pickDimension(isLandscape) * screenWidth).dp -
                                    AppColumnContainerDefaults.horizontalPadding * 2 - psdp(16) * 2.0f).value,
                                onNextBookInSeries,
                                selected = !isSystemInDarkTheme(),
                                compact = !isLarge,
                            )
                        }
                    }
                } else {
                    // Horizontal layout: the card sits in the left half of a centred row, and the
                    // related content sits in the right half.
                    Box(modifier = Modifier.fillMaxSize()) {
                        // When the side column is left out for LEVEL_0_DUMMY on non-large screens,
                        // the button is anchored to the outer box so it stays visible.
                        if (uiState.scoreType == QuizSummaryViewModel.ScoreType.LEVEL_0_DUMMY &&
                            uiState.relatedBooks.isEmpty() && uiState.moreInSeriesCover == null
                        ) {
                            if (!isLarge) {
                                ReadMoreButton(
                                    isLarge,
                                    onReadMoreClick,
                                    Modifier
                                        .padding(top = psdp(16), bottom = psdp(16))
                                        .align(Alignment.TopEnd),
                                    false,
                                )
                            }
                        }
                        // The row uses the same width fraction as the vertical layout. It is
                        // centred, and its children are spaced 16 apart around the centre.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth(uiState.screenWidthPercentage.pickDimension(isLandscape))
                                .fillMaxHeight()
                                .align(Alignment.Center)
                                .padding(bottom = psdp(16)),
                            horizontalArrangement = Arrangement.spacedBy(psdp(16), Alignment.CenterHorizontally),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // The card column takes half of the row's width and centres the card
                            // vertically.
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth(0.5f)
                                    .fillMaxHeight(),
                                verticalArrangement = Arrangement.Center,
                            ) {
                                Box {
                                    // For LEVEL_0_DUMMY on screens that are not large, there is no
                                    // reward to clear, so the top padding is a fixed 16. Otherwise
                                    // the top padding makes room for the reward overlap. Large
                                    // screens repeat that amount at the bottom so the card stays
                                    // centred. The outer padding comes before the background, so
                                    // the gap stays transparent, and the 24 inset is applied
                                    // inside the surface.
                                    Row(
                                        modifier = Modifier
                                            .then(if (isLarge) Modifier else Modifier.fillMaxHeight())
                                            .padding(
                                                top = if (uiState.scoreType == QuizSummaryViewModel.ScoreType.LEVEL_0_DUMMY && !isLarge) {
                                                    psdp(16)
                                                } else {
                                                    (rewardHeight - rewardTopOffset).coerceAtLeast(psdp(0))
                                                },
                                                bottom = if (isLarge) {
                                                    (rewardHeight - rewardTopOffset).coerceAtLeast(psdp(0))
                                                } else {
                                                    psdp(0)
                                                },
                                            )
                                            .background(AppTheme.colors.surface, MaterialTheme.shapes.medium)
                                            .padding(psdp(24))
                                            .fillMaxWidth(),
                                        horizontalArrangement = Arrangement.spacedBy(psdp(24), Alignment.CenterHorizontally),
                                        verticalAlignment = Alignment.CenterVertically,
                                    ) {
                                        Content(isLandscape, isLarge, uiState, strings, onSeeAnswersClick, onRetakeQuizClick)
                                    }
                                    // It is drawn after the Row inside the same Box, so it layers
                                    // over the card's top edge.
                                    RewardAnimation(uiState, rewardWidth, rewardHeight)
                                }
                            }
                            // This is the exact negation of the check that anchors the read-more
                            // button to the outer box. The two must stay in step, or on screens
                            // that are not large the button appears twice or not at all.
                            if (!(uiState.scoreType == QuizSummaryViewModel.ScoreType.LEVEL_0_DUMMY &&
                                    uiState.relatedBooks.isEmpty() && uiState.moreInSeriesCover == null)
                            ) {
                                Column(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .fillMaxHeight()
                                ) {
                                    if (!isLarge) {
                                        ReadMoreButton(
                                            isLarge,
                                            onReadMoreClick,
                                            Modifier
                                                .padding(top = psdp(16), bottom = psdp(16))
                                                .align(Alignment.End),
                                            false,
                                        )
                                    }
                                    // The weight gives the related content all the column height
                                    // left under the button, and it is centred in that space.
                                    Box(modifier = Modifier.weight(1f)) {
                                        if (uiState.relatedBooks.isNotEmpty()) {
                                            // Here the width is halved before both paddings are
                                            // subtracted. With 400dp of content and 16dp padding
                                            // this gives 200dp - 32dp = 168dp.
                                            RelatedBooks(
                                                isLandscape,
                                                isLarge,
                                                (uiState.screenWidthPercentage.pickDimension(isLandscape) * screenWidth).dp * 0.5f -
                                                    AppColumnContainerDefaults.horizontalPadding * 2,
                                                uiState,
                                                strings,
                                                onCoverClick = { bookId -> onCoverClick(bookId) },
                                                modifier = Modifier.align(Alignment.Center),
                                            )
                                        } else if (uiState.moreInSeriesCover != null) {
                                            // Here the paddings are subtracted before halving, and
                                            // then 1.5 card insets are removed. The last
                                            // positional argument is always true in this branch,
                                            // whatever the theme.
                                            MoreInSeriesComponent(
                                                uiState.moreInSeriesCover!!,
                                                (((uiState.screenWidthPercentage.pickDimension(isLandscape) * screenWidth).dp -
                                                    AppColumnContainerDefaults.horizontalPadding * 2) * 0.5f - psdp(24) * 1.5f).value,
                                                onNextBookInSeries,
                                                Modifier.align(Alignment.Center),
                                                true,
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shows a label above a single row with one cover for each related book. The cover width assumes
 * three covers, however many books the list holds.
 */
@Composable
private fun RelatedBooks(
    isLandscape: Boolean,
    isLarge: Boolean,
    width: Dp,
    uiState: QuizSummaryViewModel.UiState,
    strings: QuizSummaryStrings,
    onCoverClick: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    val spacing = psdp(if (isLarge) 16 else 8)
    // Three covers in a row, separated by two gaps
    val coverWidth = (width - spacing * 2) / 3 - 1.dp
    Column(modifier = modifier.fillMaxWidth()) {
        SectionLabel(
            strings.relatedBooksLabel,
            uppercase = false,
            color = AppTheme.colors.textPrimary,
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceAround,
        ) {
            // Clicking a cover passes that book's permanentId back to the caller.
            for (book in uiState.relatedBooks) {
                val textColor = AppTheme.colors.textPrimary
                CoverComponent(
                    book,
                    coverWidth,
                    onClick = { onCoverClick(book.permanentId) },
                    titleColor = textColor,
                )
            }
        }
    }
}

/**
 * This is a BoxScope extension so it can align itself to the top centre of the caller's Box. It
 * draws nothing for LEVEL_0_DUMMY and is otherwise sized exactly to width by height.
 */
@Composable
private fun BoxScope.RewardAnimation(
    uiState: QuizSummaryViewModel.UiState,
    width: Dp,
    height: Dp,
    modifier: Modifier = Modifier,
) {
    if (uiState.scoreType != QuizSummaryViewModel.ScoreType.LEVEL_0_DUMMY) {
        // The when is exhaustive over the score types, so any new level needs an entry here.
        val rewardRes = when (uiState.scoreType) {
            QuizSummaryViewModel.ScoreType.LEVEL_0_DUMMY,
            QuizSummaryViewModel.ScoreType.LEVEL_1_NOOB -> R.raw.lottie_reward_low
            QuizSummaryViewModel.ScoreType.LEVEL_2_MEH -> R.raw.lottie_reward_medium
            QuizSummaryViewModel.ScoreType.LEVEL_3_WOOOT -> R.raw.lottie_reward_high
        }
        // rememberLottieComposition loads the raw resource asynchronously and keeps the result
        // across recompositions. The delegated composition is null until loading finishes.
        val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(rewardRes))
        ExtendedLottieAnimation(
            composition,
            modifier
                .size(width, height)
                .align(Alignment.TopCenter),
        )
    }
}

/**
 * scoreText replaces this token with the nickname. Content uses the same literal inline for the
 * token count and the score percentage.
 */
private val replaceValue = "%@"

/**
 * Falls back to the plain title when the template is empty or there is no nickname. Otherwise it
 * replaces every token, so a template of "Well done, %@!" with the nickname "reader1" becomes
 * "Well done, reader1!".
 */
private fun scoreText(uiState: QuizSummaryViewModel.UiState, title: String, titleWithName: String): String {
    if (titleWithName.isEmpty()) {
        return title
    }
    if (uiState.nickname.isEmpty()) {
        return title
    }
    return titleWithName.replace(replaceValue, uiState.nickname)
}

/**
 * Builds the card body from top to bottom. Large screens get a leading spacer, and their gaps
 * between items are 16 instead of 8.
 */
@Composable
private fun Content(
    isLandscape: Boolean,
    isLarge: Boolean,
    uiState: QuizSummaryViewModel.UiState,
    strings: QuizSummaryStrings,
    onSeeAnswersClick: () -> Unit,
    onRetakeQuizClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(modifier = modifier) {
        if (isLarge) {
            Spacer(modifier = Modifier.height(psdp(16)))
        }
        // LEVEL_0_DUMMY passes an empty template, so its title never includes the nickname.
        val title = when (uiState.scoreType) {
            QuizSummaryViewModel.ScoreType.LEVEL_0_DUMMY -> scoreText(uiState, strings.level0Title, "")
            QuizSummaryViewModel.ScoreType.LEVEL_1_NOOB -> scoreText(uiState, strings.level1Title, strings.level1TitleWithNickname)
            QuizSummaryViewModel.ScoreType.LEVEL_2_MEH -> scoreText(uiState, strings.level2Title, strings.level2TitleWithNickname)
            QuizSummaryViewModel.ScoreType.LEVEL_3_WOOOT -> scoreText(uiState, strings.level3Title, strings.level3TitleWithNickname)
        }
        Text(
            text = title,
            modifier = Modifier.align(Alignment.CenterHorizontally),
            color = AppTheme.colors.textPrimary,
            textAlign = TextAlign.Center,
            style = if (uiState.scoreType == QuizSummaryViewModel.ScoreType.LEVEL_0_DUMMY) {
                AppTheme.typography.titleLarge
            } else {
                AppTheme.typography.titleMedium
            },
        )
        // The earned-token line appears only when reward data exists, with the token count put in
        // place of the token as an unformatted number.
        if (uiState.rewardData != null) {
            Spacer(modifier = Modifier.height(psdp(10)))
            Text(
                text = strings.youEarnedPips.replace("%@", uiState.rewardData!!.numberOfTokens.toString()),
                modifier = Modifier.fillMaxWidth(),
                color = AppTheme.colors.textSecondary,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.bodyMedium,
            )
        }
        // Each score level maps to its own congratulation animation, and the when must cover every
        // level.
        val scoreAnimationRes = when (uiState.scoreType) {
            QuizSummaryViewModel.ScoreType.LEVEL_0_DUMMY -> R.raw.lottie_congrats_dummy
            QuizSummaryViewModel.ScoreType.LEVEL_1_NOOB -> R.raw.lottie_congrats_noob
            QuizSummaryViewModel.ScoreType.LEVEL_2_MEH -> R.raw.lottie_congrats_meh
            QuizSummaryViewModel.ScoreType.LEVEL_3_WOOOT -> R.raw.lottie_congrats_woot
        }
        val scoreComposition by rememberLottieComposition(LottieCompositionSpec.RawRes(scoreAnimationRes))
        // The height is 60 on screens that are not large. On large screens it is 100 in landscape
        // and 120 in portrait.
        val scoreAnimationHeight = if (!isLarge) {
            psdp(60)
        } else {
            psdp(if (isLandscape) 100 else 120)
        }
        // FillHeight scales the animation to the fixed height and lets its width follow.
        ExtendedLottieAnimation(
            scoreComposition,
            Modifier
                .height(scoreAnimationHeight)
                .align(Alignment.CenterHorizontally),
            ContentScale.FillHeight,
        )
        // The frame comes from the state's animationProgress, and clickToPlay is off, so tapping
        // does not start playback.
        val starsComposition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.result_stars))
        // Stars are shown as a static frame at the score's progress
        ExtendedLottieAnimation(
            starsComposition,
            Modifier
                .height(psdp(30))
                .align(Alignment.CenterHorizontally),
            progress = uiState.animationProgress,
            clickToPlay = false,
        )
        Spacer(modifier = Modifier.height(if (isLarge) psdp(16) else psdp(8)))
        // scorePercentage is inserted through toString with no formatting, so 80 replaces the
        // token with "80".
        Text(
            text = strings.correctAnswers.replace("%@", uiState.scorePercentage.toString()),
            modifier = Modifier.fillMaxWidth(),
            color = AppTheme.colors.textSecondary,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.bodySmall,
        )
        if (uiState.scoreHigherLabelVisible) {
            Spacer(modifier = Modifier.height(if (isLarge) psdp(16) else psdp(8)))
            Text(
                text = strings.scoreHigher,
                modifier = Modifier.fillMaxWidth(),
                color = AppTheme.colors.textSecondary,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.titleMedium,
            )
        }
        // The retake button appears only when the state allows it. The see-answers button always
        // comes last.
        if (uiState.retakeQuizButtonsVisible) {
            Spacer(modifier = Modifier.height(if (isLarge) psdp(16) else psdp(8)))
            QuizSummaryButton(strings.retakeQuizBtn, onRetakeQuizClick)
        }
        Spacer(modifier = Modifier.height(if (isLarge) psdp(16) else psdp(8)))
        QuizSummaryButton(strings.seeAnswersBtn, onSeeAnswersClick)
    }
}
