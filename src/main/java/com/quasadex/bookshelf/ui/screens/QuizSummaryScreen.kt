/*
 * Renders the quiz result screen: a blurred background image under a dark scrim and, once the
 * state is loaded, a container with the score summary, recommended book covers, a reward animation
 * and a read-more button. The layout branches on uiState.layout.typeFor(isWide). The VERTICAL
 * branch puts the Content summary and the covers into one lazy grid through populateQuizGrid. The
 * other branch places Content beside a separate grid filled by populateScoreGrid. Both branches
 * size the reward animation, the card's top offset and each cover from the screen width times the
 * container's width fraction, and draw RewardAnimation over the top of the card.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.foundation.background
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
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage

import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.ui.components.ActionButton
import com.quasadex.bookshelf.ui.components.AppColumnContainer
import com.quasadex.bookshelf.ui.components.BookCover
import com.quasadex.bookshelf.ui.components.ContainerDefaults
import com.quasadex.bookshelf.ui.components.ExtendedLottieAnimation
import com.quasadex.bookshelf.ui.components.PrimaryButton
import com.quasadex.bookshelf.ui.components.SectionTitle
import com.quasadex.bookshelf.utils.scaledDp
import com.quasadex.shared.QuizSummaryStrings
import com.quasadex.shared.utils.LayoutType
import com.quasadex.shared.viewmodels.QuizSummaryViewModel

import sizing.columnCount
import sizing.widthFraction

import theme.AppTheme

/**
 * Entry composable; the three click callbacks and onCoverClick are only passed down to Content,
 * ReadMoreButton and the grid helpers. The caller's modifier goes to AppColumnContainer and is
 * also applied to the LazyVerticalGrid in each branch.
 */
@Composable
fun QuizSummaryScreen(
    isWide: Boolean,
    isCompact: Boolean,
    uiState: QuizSummaryViewModel.UiState,
    strings: QuizSummaryStrings,
    onSeeAnswersClick: () -> Unit,
    onRetakeQuizClick: () -> Unit,
    onReadMoreClick: () -> Unit,
    onCoverClick: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // Screen width in dp from the current configuration; all width math below starts from this
    // value, and its dp count, truncated to Int, is passed to backgroundImageUrl.
    val screenWidth =
        LocalConfiguration.current.screenWidthDp
            .dp
    // Children are layered in order: the background image first, the 0.8-alpha scrim over it, then
    // the summary container on top.
    Box(
        modifier =
            Modifier
                .background(AppTheme.colors.background)
                .fillMaxSize()
    ) {
        // Dynamic background with blur
        AsyncImage(
            model = uiState.backgroundImageUrl(screenWidth.value.toInt()),
            contentDescription = null,
            modifier =
                Modifier
                    .fillMaxSize()
                    .blur(30.scaledDp),
            placeholder = painterResource(R.drawable.no_book),
            error = painterResource(R.drawable.no_book),
            contentScale = ContentScale.Crop
        )

        // Overlay
        Box(
            modifier =
                Modifier
                    .fillMaxSize()
                    .background(
                        AppTheme.extendedColors.scrim
                            .copy(alpha = 0.8f)
                    )
        )

        // Summary container
        if (uiState.isLoaded) {
            // Shown only when isLoaded; before that the screen is just the blurred image and
            // scrim. The container has no back button and does not scroll itself, so scrolling
            // comes from the grid or from Content's own scroll state.
            AppColumnContainer(
                isWide,
                isCompact,
                modifier,
                AppTheme.extendedColors.container,
                contentAlignment = Alignment.Center,
                widthSpec = uiState.containerWidth,
                showBackButton = false,
                isScrollable = false
            ) {
                // True only for a horizontal layout on a wide screen that is not compact; it
                // shrinks the top padding, the reward size and Content's animation height.
                val isCompactLandscape =
                    uiState.layout.typeFor(isWide) == LayoutType.HORIZONTAL && isWide && !isCompact
                // Used as the card's inner top padding and also subtracted from coverWidth, so the
                // reward animation overlaps exactly this band of the card.
                val topPadding = (if (isCompactLandscape) 20 else 40).scaledDp

                // Size of the reward animation shown above the summary card
                val rewardSize =
                    if (uiState.scoreType == QuizSummaryViewModel.ScoreType.LEVEL_0_DUMMY) {
                        // A dummy score gets no reward animation, so coverWidth becomes 0 and the
                        // card's top offset coerces to 0.
                        0.scaledDp
                    } else {
                        (screenWidth * uiState.containerWidth.widthFraction(isWide) - ContainerDefaults.horizontalPadding * 2) *
                            if (isCompactLandscape) {
                                // Inner width is the container width minus both horizontal
                                // paddings; for a 360dp inner width the reward is 72dp in compact
                                // landscape, 108dp when wide and 252dp otherwise.
                                0.2f
                            } else if (isWide) {
                                0.3f
                            } else {
                                0.7f
                            }
                    }
                // Passed to RewardAnimation as its height and used for the card's top offset; a
                // 252dp reward gives a 163.8dp tall animation.
                val coverWidth = rewardSize * 0.65f

                // Calculate individual card width based on layout type
                val columns = uiState.gridColumns.columnCount(isWide)
                // The same gap is used both by the grids' spacedBy arrangements and in the
                // cardWidth math, so the covers fit their columns exactly.
                val spacing = 8.scaledDp
                // Vertical: the inner width minus the grid's 16dp side padding on both sides and
                // the gaps, split across the columns; 360dp, 3 columns and 8dp give (360 - 32 -
                // 16) / 3 = 104dp. Horizontal: the grid gets half the row, and each half loses
                // 36dp (24dp row padding on each side plus a 24dp gap, split in two); 360dp gives
                // (180 - 36 - 16) / 3 ≈ 42.7dp.
                val cardWidth =
                    if (uiState.layout.typeFor(isWide) == LayoutType.VERTICAL) {
                        (
                            screenWidth * uiState.containerWidth.widthFraction(isWide) -
                                ContainerDefaults.horizontalPadding * 2 -
                                16.scaledDp * 2.0f -
                                (columns - 1) * spacing
                        ) / columns
                    } else {
                        (
                            (screenWidth * uiState.containerWidth.widthFraction(isWide) - ContainerDefaults.horizontalPadding * 2) * 0.5f -
                                24.scaledDp * 1.5f -
                                (columns - 1) * spacing
                        ) / columns
                    }

                // Extra top space for the dummy score, which has no reward animation above its
                // card.
                if (uiState.scoreType == QuizSummaryViewModel.ScoreType.LEVEL_0_DUMMY) {
                    Spacer(Modifier.height(24.scaledDp))
                }

                if (uiState.layout.typeFor(isWide) == LayoutType.VERTICAL) {
                    // Fills 95% of the available height and centres the card-plus-button stack
                    // vertically.
                    Column(
                        modifier = Modifier.fillMaxWidth().fillMaxHeight(0.95f),
                        verticalArrangement = Arrangement.Center
                    ) {
                        // With fill = false the box wraps its content but can take no more than
                        // the leftover height, so the read-more button below stays on screen.
                        Box(Modifier.fillMaxWidth().weight(1f, fill = false)) {
                            // Pushes the card down so the reward animation's upper part sits above
                            // it. The coerce keeps the padding non-negative, because Compose
                            // padding throws on negative values.
                            Column(
                                Modifier
                                    .fillMaxWidth()
                                    .padding(top = (coverWidth - topPadding).coerceAtLeast(0.scaledDp))
                            ) {
                                // Holds both the summary and the covers, so this grid is the
                                // scrolling element of the vertical layout. Its side padding of
                                // 16dp matches the 16dp subtracted in cardWidth.
                                LazyVerticalGrid(
                                    columns = GridCells.Fixed(columns),
                                    modifier =
                                        modifier
                                            .background(AppTheme.colors.surface, MaterialTheme.shapes.large)
                                            .fillMaxWidth()
                                            .padding(16.scaledDp, topPadding, 16.scaledDp, 16.scaledDp),
                                    verticalArrangement = Arrangement.spacedBy(spacing),
                                    horizontalArrangement = Arrangement.spacedBy(spacing)
                                ) {
                                    populateQuizGrid(
                                        uiState,
                                        columns,
                                        isWide,
                                        isCompact,
                                        strings,
                                        onSeeAnswersClick,
                                        onRetakeQuizClick,
                                        cardWidth,
                                        onCoverClick
                                    )
                                }
                            }
                            // Declared after the card so it draws on top of it, aligned to the
                            // box's top centre.
                            RewardAnimation(uiState, rewardSize, coverWidth)
                        }
                        Spacer(Modifier.height(24.scaledDp))
                        // The width comes from the full screen width times readMoreButtonWidth,
                        // not from the container width.
                        ReadMoreButton(
                            strings,
                            screenWidth * uiState.readMoreButtonWidth.widthFraction(isWide),
                            onReadMoreClick,
                            Modifier.align(Alignment.CenterHorizontally)
                        )
                    }
                } else {
                    // Horizontal layout: Content on the left half, recommended covers on the right
                    // half.
                    Column(Modifier.fillMaxWidth()) {
                        // Takes all height left over after the spacer and read-more button below
                        // it.
                        Box(Modifier.weight(1f)) {
                            // Modifier order matters here: the top offset lies outside the surface
                            // background, and the 24dp inner padding lies inside it.
                            Row(
                                modifier =
                                    Modifier
                                        .padding(top = (coverWidth - topPadding).coerceAtLeast(0.scaledDp))
                                        .background(AppTheme.colors.surface, MaterialTheme.shapes.large)
                                        .padding(24.scaledDp)
                                        .fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(24.scaledDp, Alignment.CenterHorizontally),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // Remembered so the left half keeps its scroll position across
                                // recompositions; Content scrolls on its own because the container
                                // does not.
                                val scrollState = rememberScrollState()
                                // Gets half of the row's width through weight(0.5f) and scrolls
                                // vertically when its column is taller than the card.
                                Content(
                                    isWide,
                                    isCompact,
                                    uiState,
                                    strings,
                                    onSeeAnswersClick,
                                    onRetakeQuizClick,
                                    Modifier.weight(0.5f).verticalScroll(scrollState)
                                )
                                // The other half; the 16dp spacer lowers the cover grid relative
                                // to the summary.
                                Column(Modifier.weight(0.5f)) {
                                    Spacer(Modifier.height(16.scaledDp))
                                    LazyVerticalGrid(
                                        columns = GridCells.Fixed(columns),
                                        modifier = modifier,
                                        verticalArrangement = Arrangement.spacedBy(spacing),
                                        horizontalArrangement = Arrangement.spacedBy(spacing)
                                    ) {
                                        // Unlike populateQuizGrid, this helper adds its title even
                                        // when recommendedBooks is empty.
                                        populateScoreGrid(uiState, columns, strings, cardWidth, onCoverClick)
                                    }
                                }
                            }
                            RewardAnimation(uiState, rewardSize, coverWidth)
                        }
                        // Tighter spacing above the button on wide, non-compact screens.
                        val bottomSpacing = if (isWide && !isCompact) 16.scaledDp else 24.scaledDp
                        Spacer(Modifier.height(bottomSpacing))
                        ReadMoreButton(
                            strings,
                            screenWidth * uiState.readMoreButtonWidth.widthFraction(isWide),
                            onReadMoreClick,
                            Modifier.align(Alignment.CenterHorizontally)
                        )
                    }
                }
            }
        }
    }
}

// Uses the named variant only when both it and the user name are available.
private fun fillPlaceholder(
    uiState: QuizSummaryViewModel.UiState,
    template: String,
    value: String
): String =
    if (value.isNotEmpty() && uiState.userName.isNotEmpty()) {
        // Every "%@" in the named variant is replaced; for example "Nice, %@" with the user name
        // "R" becomes "Nice, R".
        value.replace("%@", uiState.userName)
    } else {
        // The plain template is returned as is, without "%@" substitution; the dummy level always
        // lands here because it passes an empty value.
        template
    }

/**
 * Builds the summary column: the level title, an optional reward line, the level animation, a
 * decor animation frozen at a fixed frame, the score line, an optional info message, an optional
 * retake button and the see-answers button. It is used by both layouts, inside the vertical grid
 * and in the left half of the horizontal row.
 */
@Composable
private fun Content(
    isWide: Boolean,
    isCompact: Boolean,
    uiState: QuizSummaryViewModel.UiState,
    strings: QuizSummaryStrings,
    onSeeAnswersClick: () -> Unit,
    onRetakeQuizClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
    ) {
        // Score title above everything
        val scoreTitleText =
            when (uiState.scoreType) {
                // The dummy level has no named variant, so its title never includes the user name.
                QuizSummaryViewModel.ScoreType.LEVEL_0_DUMMY -> fillPlaceholder(uiState, strings.dummyTitle, "")
                QuizSummaryViewModel.ScoreType.LEVEL_1_NOOB -> fillPlaceholder(uiState, strings.noobTitle, strings.noobTitleWithName)
                QuizSummaryViewModel.ScoreType.LEVEL_2_MEH -> fillPlaceholder(uiState, strings.mehTitle, strings.mehTitleWithName)
                QuizSummaryViewModel.ScoreType.LEVEL_3_WOOOT -> fillPlaceholder(uiState, strings.wootTitle, strings.wootTitleWithName)
            }
        val scoreTitleColor = AppTheme.colors.titleText

        // Centred level title; the dummy level gets the larger largeTitle style.
        Text(
            scoreTitleText,
            modifier = Modifier.align(Alignment.CenterHorizontally),
            color = scoreTitleColor,
            style =
                if (uiState.scoreType == QuizSummaryViewModel.ScoreType.LEVEL_0_DUMMY) {
                    AppTheme.typography.largeTitle
                } else {
                    AppTheme.typography.title
                },
            textAlign = TextAlign.Center
        )

        // Reward text if present
        uiState.reward?.let { reward ->
            Spacer(Modifier.height(10.scaledDp))
            // The reward amount is substituted for "%@" in rewardText.
            Text(
                strings.rewardText.replace("%@", reward.amount.toString()),
                modifier = Modifier.fillMaxWidth(),
                color = AppTheme.colors.text,
                style = AppTheme.typography.body,
                textAlign = TextAlign.Center
            )
        }

        // Score animation (level based)
        val isCompactLandscape =
            uiState.layout.typeFor(isWide) == LayoutType.HORIZONTAL && isWide && !isCompact
        // Picks one Lottie raw resource per score level.
        val animFile =
            when (uiState.scoreType) {
                QuizSummaryViewModel.ScoreType.LEVEL_0_DUMMY -> R.raw.lottie_congrats_dummy
                QuizSummaryViewModel.ScoreType.LEVEL_1_NOOB -> R.raw.lottie_congrats_noob
                QuizSummaryViewModel.ScoreType.LEVEL_2_MEH -> R.raw.lottie_congrats_meh
                QuizSummaryViewModel.ScoreType.LEVEL_3_WOOOT -> R.raw.lottie_congrats_woot
            }
        val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(animFile))
        // Heights are 70dp in compact landscape, 120dp when compact and 100dp otherwise, all
        // scaled.
        val animHeight = (if (isCompactLandscape) 70 else if (isCompact) 120 else 100).scaledDp
        ExtendedLottieAnimation(
            composition,
            Modifier.height(animHeight).align(Alignment.CenterHorizontally),
            ContentScale.Fit
        )

        // Decor animation
        val decorComposition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.lottie_decor))
        // The decor animation does not play; it is drawn at the frame given by decorProgress from
        // the state.
        val decorProgress = uiState.decorProgress
        ExtendedLottieAnimation(
            decorComposition,
            Modifier.height(30.scaledDp).align(Alignment.CenterHorizontally),
            progress = decorProgress,
            isPlaying = false
        )

        // Score text above buttons
        Spacer(Modifier.height(16.scaledDp))
        // The score is substituted for "%@" in scoreText.
        Text(
            strings.scoreText.replace("%@", uiState.score.toString()),
            modifier = Modifier.fillMaxWidth(),
            color = AppTheme.colors.text,
            style = AppTheme.typography.subtitle,
            textAlign = TextAlign.Center
        )

        // The info message is shown only when the state asks for it.
        if (uiState.showInfoMessage) {
            Spacer(Modifier.height(8.scaledDp))
            Text(
                strings.infoMessage,
                modifier = Modifier.fillMaxWidth(),
                color = AppTheme.colors.text,
                style = AppTheme.typography.title,
                textAlign = TextAlign.Center
            )
        }

        // The retake button appears only when the quiz can be retaken.
        if (uiState.canRetakeQuiz) {
            Spacer(Modifier.height(16.scaledDp))
            PrimaryButton(
                strings.retakeQuiz,
                onRetakeQuizClick
            )
        }

        // The see-answers button is shown at every score level.
        Spacer(Modifier.height(16.scaledDp))
        PrimaryButton(
            strings.seeAnswers,
            onSeeAnswersClick
        )
    }
}

/**
 * Draws the level's reward Lottie at the given width and height, aligned to the top centre of the
 * enclosing box; it is a BoxScope extension so it can use align. Callers pass rewardSize as the
 * width and coverWidth as the height.
 */
@Composable
private fun BoxScope.RewardAnimation(
    uiState: QuizSummaryViewModel.UiState,
    width: Dp,
    height: Dp,
    modifier: Modifier = Modifier
) {
    // The dummy level draws nothing, which matches its zero rewardSize.
    if (uiState.scoreType != QuizSummaryViewModel.ScoreType.LEVEL_0_DUMMY) {
        val animFile =
            when (uiState.scoreType) {
                QuizSummaryViewModel.ScoreType.LEVEL_0_DUMMY,
                QuizSummaryViewModel.ScoreType.LEVEL_1_NOOB -> R.raw.lottie_reward_low
                QuizSummaryViewModel.ScoreType.LEVEL_2_MEH -> R.raw.lottie_reward_medium
                QuizSummaryViewModel.ScoreType.LEVEL_3_WOOOT -> R.raw.lottie_reward_high
            }
        // The composition is loaded from the chosen raw resource and remembered for that resource.
        val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(animFile))
        ExtendedLottieAnimation(
            composition,
            modifier.size(width, height).align(Alignment.TopCenter)
        )
    }
}

/**
 * Wraps ActionButton with the read-more label and an explicit width supplied by the screen.
 */
@Composable
private fun ReadMoreButton(
    strings: QuizSummaryStrings,
    width: Dp,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    ActionButton(
        strings.readMore,
        onClick,
        modifier,
        width = width
    )
}

/**
 * Fills the right-hand grid of the horizontal layout: a full-width title, then one cover per
 * recommended book at the computed card width.
 */
private fun LazyGridScope.populateScoreGrid(
    uiState: QuizSummaryViewModel.UiState,
    spanCount: Int,
    strings: QuizSummaryStrings,
    maxWidth: Dp,
    onCoverClick: (String) -> Unit
) {
    // Spanning spanCount columns makes the title take a whole row instead of a single cell.
    item(
        span = { GridItemSpan(spanCount) }
    ) {
        SectionTitle(
            strings.recommendedBooksTitle,
            uppercase = false,
            color = AppTheme.colors.titleText
        )
    }

    // Book covers here get the same click handler as the covers in the vertical grid.
    items(uiState.recommendedBooks) { book ->
        BookCover(
            book = book,
            width = maxWidth,
            onClick = onCoverClick
        )
    }
}

/**
 * Fills the single grid of the vertical layout: the Content summary as a full-width first item,
 * then the recommended books section.
 */
private fun LazyGridScope.populateQuizGrid(
    uiState: QuizSummaryViewModel.UiState,
    spanCount: Int,
    isWide: Boolean,
    isCompact: Boolean,
    strings: QuizSummaryStrings,
    onSeeAnswersClick: () -> Unit,
    onRetakeQuizClick: () -> Unit,
    maxWidth: Dp,
    onCoverClick: (String) -> Unit
) {
    // Show summary content first
    item(
        span = { GridItemSpan(spanCount) }
    ) {
        // Content is placed inside the grid so the summary and the covers scroll together.
        Content(
            isWide,
            isCompact,
            uiState,
            strings,
            onSeeAnswersClick,
            onRetakeQuizClick
        )
    }

    // The title and covers are added only when there is at least one recommended book.
    if (uiState.recommendedBooks.isNotEmpty()) {
        item(
            span = { GridItemSpan(spanCount) }
        ) {
            SectionTitle(
                strings.recommendedBooksTitle,
                color = AppTheme.colors.titleText
            )
        }

        // Each cover is cardWidth wide, so the fixed columns and the 8dp gaps fill one grid row.
        items(uiState.recommendedBooks) { book ->
            BookCover(
                book = book,
                width = maxWidth,
                onClick = onCoverClick
            )
        }
    }
}
