/*
 * Draws the card shown after a book is finished: either a feedback step (a thumbs up or down, then
 * a written review) or a well-done step with back-to-books and read-again buttons, and, when the
 * state asks for it, a quiz prompt or a row of related books. BookExitCardScreen reads the view
 * model's UiState and picks the step from uiComponentType. It passes each sub-composable only its
 * own slice (feedbackState or wellDoneState), plus the strings and callbacks. The only local state
 * is the review text in FeedbackRated. Every tap leaves through a callback, and the next UiState
 * the caller supplies decides what is drawn. Sizes come from the screen width in dp times
 * fractions chosen by orientation.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.WisdomEdition.Quasadex.Bookshelf.R
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import com.quasadex.bookshelf.ui.components.AppColumnContainer
import com.quasadex.bookshelf.ui.components.AppColumnDefaults as ContainerDimens
import com.quasadex.bookshelf.ui.components.CoverComponent
import com.quasadex.bookshelf.ui.components.ExtendedLottieAnimation
import com.quasadex.bookshelf.ui.components.GreenButton
import com.quasadex.bookshelf.ui.components.InputField
import com.quasadex.bookshelf.ui.components.LoaderComponent
import com.quasadex.bookshelf.ui.components.OutlinedButton
import com.quasadex.bookshelf.ui.theme.AppTheme
import com.quasadex.bookshelf.ui.theme.Theme
import com.quasadex.bookshelf.utils.dimen
import com.quasadex.shared.utils.LayoutType
import com.quasadex.shared.BookExitCardStrings as ExitCardStrings
import app.common.BillingStatus as ScreenFraction
import app.common.pickDimension
import com.quasadex.shared.viewmodels.BookExitCardViewModel

/**
 * Stateless entry point for the exit card. The caller owns all state and must pass a new uiState
 * for anything to change, since no callback here alters what is shown. isLandscape picks the
 * orientation-specific fractions used throughout, and isTablet picks the larger paddings and
 * animation sizes. The two flags are independent, so a landscape phone and a portrait tablet are
 * both valid combinations.
 */
@Composable
fun BookExitCardScreen(
    isLandscape: Boolean,
    isTablet: Boolean,
    uiState: BookExitCardViewModel.UiState,
    strings: ExitCardStrings,
    onBackToBooksClick: () -> Unit,
    onReadAgainClick: () -> Unit,
    onQuizClick: () -> Unit,
    onRelatedBookClick: (String) -> Unit,
    onFeedbackRated: (isLiked: Boolean) -> Unit,
    onFeedbackRatedBackClick: () -> Unit,
    onFeedbackSubmitClick: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Read once and handed to the container, so the whole card uses the theme's background colour
    // rather than each step setting its own.
    val backgroundColor = AppTheme.colors.background
    // The back arrow appears only on the second feedback step, after a rating has been given.
    // onFeedbackRatedBackClick is expected to return the state to NOT_RATED. In the well-done
    // step, or before rating, this is false and no back arrow is drawn.
    val showBackButton =
        uiState.uiComponentType == BookExitCardViewModel.UiComponentType.FEEDBACK && uiState.feedbackState.state != BookExitCardViewModel.FeedbackRating.NOT_RATED

    // Hides the close button in exactly one case: landscape with the well-done step. Portrait, and
    // landscape feedback, keep it. For example, isLandscape=true with FEEDBACK gives true, and
    // isLandscape=true with WELL_DONE gives false.
    val showCloseButton = !(isLandscape &&
                uiState.uiComponentType == BookExitCardViewModel.UiComponentType.WELL_DONE)

    // All four ScreenFraction values are 1f, so the container's content spans its full width. The
    // narrowing to a fraction of the screen is done inside each step by its own fillMaxWidth call.
    val parentContainerWidth = ScreenFraction(1f, 1f, 1f, 1f)
    // The close button leaves the card the way back to books does.
    AppColumnContainer(
        isInset = isLandscape, isLarge = isTablet, modifier = modifier,
        backgroundColor = backgroundColor,
        contentAlignment = Alignment.Center,
        contentWidth = parentContainerWidth,
        scrollable = false,
        showCloseButton = showCloseButton,
        onCloseClick = onBackToBooksClick,
        showBackButton = showBackButton,
        onBackClick = onFeedbackRatedBackClick,
        overlayContent = {
            if (uiState.loaderShowing) {
                // Drawn as overlay content on top of the card while loaderShowing is true. Inside
                // this branch the value passed as loader is therefore always true.
                LoaderComponent(
                    loader = uiState.loaderShowing
                )
            }
        },
        content = {
            // FEEDBACK
            when (uiState.uiComponentType) {
                // The feedback step itself switches between the rating screen and the review
                // screen based on feedbackState.state.
                BookExitCardViewModel.UiComponentType.FEEDBACK -> {

                    // Called with ColumnScope as receiver, so its children can use align inside
                    // the container's column.
                    FeedbackComponent(
                        isLandscape = isLandscape,
                        isTablet = isTablet,
                        uiState = uiState.feedbackState,
                        strings = strings,
                        onRated = onFeedbackRated,
                        onSubmitClick = onFeedbackSubmitClick
                    )
                }
                // WELL DONE + more
                BookExitCardViewModel.UiComponentType.WELL_DONE -> {
                    // Well-done step. Any other uiComponentType value falls to the empty branch
                    // below, leaving only the container and its buttons.
                    WellDoneComponent(
                        isLandscape = isLandscape,
                        isTablet = isTablet,
                        strings = strings,
                        uiState = uiState.wellDoneState,
                        onBackToBooksClick = onBackToBooksClick,
                        onReadAgainClick = onReadAgainClick,
                        onQuizClick = onQuizClick,
                        onRelatedBookClick = onRelatedBookClick
                    )
                }
                // Empty unknown state
                else -> {
                }
            }

        }

    )
}


/**
 * Chooses between the two feedback screens. NOT_RATED shows the thumbs choice. Any other rating
 * value (LIKED, NOT_LIKED or another) goes to the review screen, which itself only draws a thumb
 * for LIKED or NOT_LIKED.
 */
@Composable
private fun ColumnScope.FeedbackComponent(
    isLandscape: Boolean,
    isTablet: Boolean,
    uiState: BookExitCardViewModel.FeedbackUiState,
    strings: ExitCardStrings,
    onRated: (isLiked: Boolean) -> Unit,
    onSubmitClick: (String) -> Unit
) {
    // FEEDBACK NOT RATED (Icons + Text)
    when (uiState.state) {
        // Only the rating callback is passed here. Submit is unreachable until the state leaves
        // NOT_RATED.
        BookExitCardViewModel.FeedbackRating.NOT_RATED -> {
            // Receives the whole FeedbackUiState because it needs the cover and both notRated
            // width fractions from it.
            FeedbackNotRated(
                isLandscape = isLandscape,
                isTablet = isTablet,
                uiState = uiState,
                strings = strings,
                onRated = onRated,
            )
        }

        else -> {
            // FEEDBACK RATED (Book Cover + Text)
            FeedbackRated(
                isLandscape = isLandscape,
                isTablet = isTablet,
                uiState = uiState,
                strings = strings,
                onSubmitClick = onSubmitClick
            )
        }
    }
}


//region FeedbackNotRated Coomponents
@Composable
private fun ColumnScope.FeedbackNotRated(
    isLandscape: Boolean,
    isTablet: Boolean,
    uiState: BookExitCardViewModel.FeedbackUiState,
    strings: ExitCardStrings,
    onRated: (isLiked: Boolean) -> Unit
) {
    // The cover's size is based on the full screen width, not the column width. For example, a
    // 400dp-wide screen with a picked fraction of 0.5 gives a 200dp cover, however narrow the
    // container is.
    val parentContainerWidth =
        LocalConfiguration.current.screenWidthDp.dp * uiState.notRatedCoverWidthPercentage.pickDimension(isLandscape)
    // Column width is the notRatedScreenWidthPercentage fraction picked for the orientation.
    // Landscape adds 16 of vertical padding that portrait does not.
    Column(
        modifier = Modifier.fillMaxWidth(
            uiState.notRatedScreenWidthPercentage.pickDimension(isLandscape)
        ).align(Alignment.CenterHorizontally)
            .padding(vertical = if (isLandscape) dimen(16) else dimen(0)),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // Question heading above the cover, centred to match the column.
        Text(
            text = strings.feedbackHow,
            color = AppTheme.colors.text,
            style = AppTheme.typography.heading,
            textAlign = TextAlign.Center
        )

        // The 24-spaced rhythm (heading, cover panel, thumbs) is repeated by the review screen, so
        // the two steps line up when switching.
        Spacer(modifier = Modifier.height(dimen(24)))

        // Rounded surface panel spanning the column, with the cover centred inside it. Tablets get
        // 32 of vertical padding and phones 16.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    AppTheme.colors.surface, RoundedCornerShape(dimen(10))
                )
                .padding(vertical = if (isTablet) dimen(32) else dimen(16)),
            contentAlignment = Alignment.TopStart
        ) {
            // Takes parentContainerWidth from above as its size, so the cover's width follows the
            // screen width, not the panel's.
            CoverComponent(
                data = uiState.cover,
                size = parentContainerWidth,
                modifier = Modifier.align(Alignment.Center)
            )
        }

        // Space between the cover panel and the thumbs row.
        Spacer(modifier = Modifier.height(dimen(24)))

        // Thumbs row centred under the panel, with a fixed 40 gap between the two icons.
        Row(
            modifier = Modifier
                .align(Alignment.CenterHorizontally),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {
            // Thumbs up reports onRated(true). The clip comes before clickable, so the press
            // ripple is bounded by the small theme shape.
            Image(
                painter = painterResource(R.drawable.thumbs_up),
                contentDescription = null,
                modifier = Modifier.clip(MaterialTheme.shapes.small)
                    .clickable { onRated(true) }
            )

            // Fixed 40 gap keeps the two thumbs apart regardless of screen width.
            Spacer(modifier = Modifier.width(dimen(40)))

            // Thumbs down reports onRated(false). Neither icon has a contentDescription.
            Image(
                painter = painterResource(R.drawable.thumbs_down),
                contentDescription = null,
                modifier = Modifier.clip(MaterialTheme.shapes.small)
                    .clickable { onRated(false) }
            )
        }
    }
}
// endregion

// region FeedbackRated Coomponents
@Composable
private fun ColumnScope.FeedbackRated(
    isLandscape: Boolean,
    isTablet: Boolean,
    uiState: BookExitCardViewModel.FeedbackUiState,
    strings: ExitCardStrings,
    onSubmitClick: (String) -> Unit
) {
    // Same screen-width-based sizing as the rating screen, but using ratedCoverWidthPercentage.
    // This lets the review screen show a smaller or larger cover next to the thumb.
    val parentContainerWidth = LocalConfiguration.current.screenWidthDp.dp * uiState.ratedCoverWidthPercentage.pickDimension(isLandscape)
    // The typed review survives recomposition and saved-state restoration such as rotation. It
    // starts empty and is never cleared here, so after a submit the text stays until this
    // composable leaves the composition.
    var feedbackText by rememberSaveable { mutableStateOf("") }

    // Column width comes from ratedScreenWidthPercentage picked for the orientation. Landscape
    // again adds 16 of vertical padding.
    Column(
        modifier = Modifier.fillMaxWidth(
                uiState.ratedScreenWidthPercentage.pickDimension(isLandscape)
            ).align(Alignment.CenterHorizontally)
            .padding(vertical = if (isLandscape) dimen(16) else dimen(0)),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // Header row showing the given thumb next to the cover. wrapContentWidth lets it shrink to
        // its content so it stays centred.
        Row(
            modifier = Modifier
                .wrapContentWidth()
                .align(Alignment.CenterHorizontally),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically,
        ) {

            // A like puts the thumbs-up icon to the left of the cover. The check is repeated below
            // for dislikes so the icon sits on the matching side.
            if (uiState.state == BookExitCardViewModel.FeedbackRating.LIKED) {
                Image(
                    painter = painterResource(R.drawable.thumbs_up),
                    contentDescription = null
                )
                // The spacer is inside the condition, so no gap is left when there is no thumb on
                // this side.
                Spacer(modifier = Modifier.width(dimen(24)))
            }

            // Surface panel hugging the cover. Tablets pad it 16 vertically and 30 horizontally,
            // phones 8 and 16.
            Box(
                modifier = Modifier
                    .background(AppTheme.colors.surface, RoundedCornerShape(dimen(4)))
                    .padding(
                        vertical = if (isTablet) dimen(16) else dimen(8),
                        horizontal = if (isTablet) dimen(30) else dimen(16)
                    ),
                contentAlignment = Alignment.TopStart
            ) {
                // Uses the extraSmall theme shape, unlike the rating screen's cover, which takes
                // the component's default shape.
                CoverComponent(
                    data = uiState.cover,
                    size = parentContainerWidth,
                    modifier = Modifier.align(Alignment.Center),
                    shape = MaterialTheme.shapes.extraSmall
                )
            }

            // A dislike puts the thumbs-down icon to the right of the cover, spacer first. For any
            // rating other than LIKED or NOT_LIKED, neither thumb is drawn.
            if (uiState.state == BookExitCardViewModel.FeedbackRating.NOT_LIKED) {
                // Spacer comes before the icon here so the 24 gap sits between cover and thumb.
                Spacer(modifier = Modifier.width(dimen(24)))
                // Same thumbs-down drawable as on the rating screen, not clickable here.
                Image(
                    painter = painterResource(R.drawable.thumbs_down),
                    contentDescription = null
                )
            }
        }

        // Gap between the header row and the review prompt.
        Spacer(modifier = Modifier.height(dimen(24)))

        // Prompt asking for a written review, styled as a subheading below the heading size.
        Text(
            text = strings.feedbackWriteAReview,
            color = AppTheme.colors.text,
            style = AppTheme.typography.subheading,
            textAlign = TextAlign.Center
        )

        // Gap between the prompt and the input field.
        Spacer(modifier = Modifier.height(dimen(24)))

        // Multi-line field fixed at five lines, because minLines and maxLines are both 5. The
        // label is the positive text only for LIKED and the negative text for every other rating.
        // Both the keyboard's Done action and the submit button send the current feedbackText.
        // Nothing here trims or checks it, so an empty string is passed as is.
        InputField(
            isError = false,
            modifier = Modifier.fillMaxWidth(),
            inputValue = feedbackText,
            onValueChanged = { feedbackText = it },
            textStyle = AppTheme.typography.body,
            label = if (uiState.state == BookExitCardViewModel.FeedbackRating.LIKED)
                strings.feedbackTellOthersPositive else strings.feedbackTellOthersNegative,
            shape = MaterialTheme.shapes.extraSmall,
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Done
            ),
            keyboardActions = KeyboardActions(
                onDone = {
                    // Handle the feedback submission
                    onSubmitClick(feedbackText)
                }
            ),
            singleLine = false,
            maxLines = 5,
            minLines = 5
        )

        // Gap between the input field and the submit button.
        Spacer(modifier = Modifier.height(dimen(24)))

        // Second submit route, for when the keyboard is closed. It sends the same text as the Done
        // action.
        GreenButton(
            text = strings.feedbackSubmitBtn,
            onClick = {
                // Handle the feedback submission
                onSubmitClick(feedbackText)
            }
        )
    }
}
// endregion

// region WellDone Coomponents
@Composable
private fun ColumnScope.WellDoneComponent(
    isLandscape: Boolean, isTablet: Boolean,
    strings: ExitCardStrings,
    uiState: BookExitCardViewModel.WellDoneUiState,
    onBackToBooksClick: () -> Unit,
    onReadAgainClick: () -> Unit,
    onQuizClick: () -> Unit,
    onRelatedBookClick: (String) -> Unit,
) {

    // Column width is screenWidthPercentage picked for the orientation. The quiz and related-book
    // sizes below reuse this fraction in their width arithmetic.
    Column(
        modifier = Modifier
            .fillMaxWidth(uiState.screenWidthPercentage.pickDimension(isLandscape))
            .align(Alignment.CenterHorizontally),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // Raw screen width in dp. Each branch below subtracts the container padding and divides it
        // to size the quiz animation or the related covers.
        val parentContainerWidth = LocalConfiguration.current.screenWidthDp.dp
        // The quiz, when the book has one, takes the place of the related books.
        val showRelatedBooks = !uiState.quizBtnVisible &&
            uiState.layoutContentType == BookExitCardViewModel.LayoutContentType.RELATED_BOOKS
        // Vertical arrangement
        if (uiState.layoutType.select(isLandscape) == LayoutType.VERTICAL) {
            // Well Done message
            Spacer(modifier = Modifier.height(dimen(16)))
            // Portrait-style stack: message, then the optional quiz or related books, then the
            // buttons.
            WellDone(isTablet, strings)
            Spacer(modifier = Modifier.height(dimen(16)))

            //CONTENT =========================================
            when {
                // The quiz takes priority. Because showRelatedBooks already requires the quiz to
                // be hidden, at most one of these two branches can apply.
                uiState.quizBtnVisible -> {
                    // Content width is the column width minus padding on both sides. For example,
                    // a 400dp screen with fraction 0.9 gives 360dp; if horizontalPadding were
                    // 16dp, that is 360 − 32 = 328dp. Quiz then takes 0.7 of it for the animation.
                    val adjustedParentContainerWidth =
                        parentContainerWidth * uiState.screenWidthPercentage.pickDimension(isLandscape) - (ContainerDimens.horizontalPadding * 2)
                    // Receives the already-reduced width, so Quiz only applies its own orientation
                    // factor.
                    Quiz(
                        isLandscape,
                        isTablet,
                        uiState,
                        strings,
                        parentContainerWidth = adjustedParentContainerWidth,
                        onClick = onQuizClick
                    )
                }

                // Reached only when there is no quiz and the layout content type is RELATED_BOOKS.
                showRelatedBooks -> {
                    RelatedBooks(
                        isLandscape,
                        isTablet,
                        uiState,
                        strings,
                        onRelatedBookClick
                    )
                }

                else -> {}
            }

            // Gap before the buttons. The buttons are always shown in the vertical layout,
            // whatever content is above them.
            Spacer(modifier = Modifier.height(dimen(16)))

            // Buttons
            Buttons(
                strings, onBackToBooksClick,
                onReadAgainClick
            )

            // Bottom gap so the buttons do not touch the container edge.
            Spacer(modifier = Modifier.height(dimen(16)))

        } else { // Horizontal arrangement
            // Two halves of equal weight. The left holds the message and the right holds the quiz
            // or related books, with the buttons placed on whichever side keeps the halves
            // balanced.
            Row(
                horizontalArrangement = Arrangement.SpaceAround,
                verticalAlignment = Alignment.CenterVertically,
            ) {

                // Well Done message and, with extra content, the buttons
                Box(
                    modifier = Modifier.weight(1f),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Inner column uses 0.8 of its half, leaving a margin between the two halves.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth(0.8f)
                            .align(Alignment.Center),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {

                        // Well Done message
                        WellDone(isTablet, strings)

                        // Buttons
                        // In landscape, the buttons go in the left column under the message
                        // when there is extra content. Without it they go in the right column
                        // instead (see below). Either way they appear exactly once.
                        if (uiState.quizBtnVisible || showRelatedBooks) {
                            // Spacer only with the buttons, so the message sits alone and centred
                            // when the buttons move to the right.
                            Spacer(modifier = Modifier.height(dimen(16)))
                            Buttons(
                                strings,
                                onBackToBooksClick,
                                onReadAgainClick
                            )
                        }
                    }
                }

                // Right half, sized the same as the left by the equal weights.
                Box(
                    modifier = Modifier.weight(1f),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Same 0.8 inner width as the left column, so both halves have matching
                    // margins.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth(0.8f)
                            .align(Alignment.Center),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {

                        // Only the quiz or the related books fill this column; otherwise it
                        // is left to the buttons check below.
                        when {
                            // Same quiz-first priority as the vertical layout.
                            uiState.quizBtnVisible -> {
                                // Half of the screen width less both paddings, without
                                // screenWidthPercentage. For example, a 400dp screen with a 16dp
                                // padding gives (400 − 32) / 2 = 184dp. Quiz then takes 0.4 of
                                // that, about 73.6dp, for a horizontal layout.
                                val adjustedParentContainerWidth =
                                    (parentContainerWidth  - (ContainerDimens.horizontalPadding * 2)) / 2
                                Quiz(
                                    isLandscape,
                                    isTablet,
                                    uiState,
                                    strings,
                                    parentContainerWidth = adjustedParentContainerWidth,
                                    onClick = onQuizClick
                                )
                                // Trailing spacer keeps bottom space under the quiz button inside
                                // the right column.
                                Spacer(modifier = Modifier.height(dimen(16)))
                            }

                            // Related books in the right half. RelatedBooks does its own width
                            // arithmetic, dividing by two for the non-vertical layout.
                            showRelatedBooks -> {
                                RelatedBooks(
                                    isLandscape,
                                    isTablet,
                                    uiState,
                                    strings,
                                    onRelatedBookClick
                                )
                                // Same trailing space as after the quiz.
                                Spacer(modifier = Modifier.height(dimen(16)))
                            }

                            else -> {}
                        }

                        // With no quiz or related books, the buttons fill the right
                        // column that would otherwise be empty.
                        if (!uiState.quizBtnVisible && !showRelatedBooks) {
                            // The exact complement of the left column's condition, so the buttons
                            // are drawn once in landscape.
                            Buttons(
                                strings,
                                onBackToBooksClick,
                                onReadAgainClick
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Title plus a row of covers, laid out in the caller's column. Each cover is sized as if three
 * covers plus two gaps share the row, for however many relatedBooks there are.
 */
@Composable
private fun RelatedBooks(
    isLandscape: Boolean,
    isTablet: Boolean,
    uiState: BookExitCardViewModel.WellDoneUiState, strings: ExitCardStrings,
    onRelatedBookClick: (String) -> Unit
) {
    // Screen width from the configuration, not the measured container width, so the result follows
    // the formula below rather than the actual layout.
    val screenWidth = LocalConfiguration.current.screenWidthDp.dp
    // Gap between covers used in the width formula: 16 on tablets, 8 on phones.
    val gapWidth = if (isTablet) dimen(16) else dimen(8)

    // Width of one of three covers in the row, less 1dp
    val parentContainerWidth = if (uiState.layoutType.select(isLandscape) == LayoutType.VERTICAL)
        ((screenWidth * uiState.screenWidthPercentage.pickDimension(isLandscape)) -
                (ContainerDimens.horizontalPadding * 2) - (gapWidth * 2)) / 3 - 1.dp
    else ((screenWidth * uiState.screenWidthPercentage.pickDimension(isLandscape)
            - (ContainerDimens.horizontalPadding * 2)) / 2 - (gapWidth * 2)) / 3 - 1.dp
    // Related books
    Text(
        text = strings.readSomeMore,
        color = AppTheme.colors.accent,
        style = AppTheme.typography.title,
        textAlign = TextAlign.Center
    )

    // Gap between the title and the cover row.
    Spacer(modifier = Modifier.height(dimen(24)))

    // Related Books Row
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceAround,
        verticalAlignment = Alignment.Top
    ) {
        // One cover per entry in relatedBooks, in list order. An empty list leaves just the title
        // and an empty row.
        for (cover in uiState.relatedBooks) {
            // Tapping a cover reports its permanentId, so the caller gets an identifier rather
            // than the cover object.
            CoverComponent(
                data = cover,
                size = parentContainerWidth,
                onClick = {
                    onRelatedBookClick(cover.permanentId)
                }
            )
        }
    }
}

/**
 * Quiz prompt: a title, a looping-style animation and a start button. The animation's square size
 * depends on the layout type and on the width the caller has already reduced.
 */
@Composable
private fun Quiz(
    isLandscape: Boolean,
    isTablet: Boolean,
    uiState: BookExitCardViewModel.WellDoneUiState, strings: ExitCardStrings,
    parentContainerWidth: Dp,
    onClick: () -> Unit
) {
    // HORIZONTAL takes 0.4 of the given width. Any other layout type, including VERTICAL, takes
    // 0.7. For example, 328dp becomes about 229.6dp in vertical, and 184dp becomes 73.6dp in
    // horizontal.
    val playQuizWidth = if (uiState.layoutType.select(isLandscape) == LayoutType.HORIZONTAL) {
        parentContainerWidth * 0.4f // Smaller width for the horizontal layout
    } else {
        parentContainerWidth * 0.7f // Wider width for the vertical layout
    }
    // Heading above the quiz animation.
    Text(
        text = strings.checkQuiz,
        color = AppTheme.colors.accent,
        style = AppTheme.typography.title,
        textAlign = TextAlign.Center
    )

    // The composition is loaded from the raw resource by lottie-compose and is null until parsing
    // finishes. The animation slot may be empty on the first frames.
    val playQuizLottieComposition by rememberLottieComposition(
        spec = LottieCompositionSpec.RawRes(R.raw.play_quiz)
    )

// Animation
    ExtendedLottieAnimation(
        composition = playQuizLottieComposition,
        modifier = Modifier.size(playQuizWidth),
        contentScale = ContentScale.FillHeight
    )
    // Sends onQuizClick unchanged. This button is the only quiz trigger on the card.
    GreenButton(
        text = strings.startQuizNow,
        onClick = onClick,
    )
}

/**
 * Completion animation and title, shared by both well-done layouts. Its size depends only on
 * isTablet, not on orientation.
 */
@Composable
private fun WellDone(
    isTablet: Boolean,
    strings: ExitCardStrings
) {
    // Loaded the same way as the quiz animation, so it is also null until the raw resource has
    // been parsed.
    val wellDoneLottieComposition by rememberLottieComposition(
        spec = LottieCompositionSpec.RawRes(R.raw.book_completed)
    )

// Animation
    ExtendedLottieAnimation(
        composition = wellDoneLottieComposition,
        modifier = Modifier.size(if(isTablet) dimen(200) else dimen(100)),
        contentScale = ContentScale.FillHeight
    )

    // Well Done message
    Spacer(modifier = Modifier.height(dimen(16)))
    // Title
    Text(
        text = strings.wellDone,
        color = AppTheme.colors.text,
        style = AppTheme.typography.heading,
        textAlign = TextAlign.Center
    )
}

/**
 * The two exit actions stacked vertically. Callers place this once per layout, in whichever column
 * the well-done logic chooses.
 */
@Composable
private fun Buttons(
    strings: ExitCardStrings,
    onBackToBooksClick: () -> Unit,
    onReadAgainClick: () -> Unit
) {
    // Outlined button with an icon, which returns to the book list through onBackToBooksClick.
    OutlinedButton(
        label = strings.backToBooks,
        onClick = onBackToBooksClick,
        iconRes = R.drawable.back_to_books,
    )

    // Fixed gap separating the two exit buttons.
    Spacer(modifier = Modifier.height(dimen(16)))
    // Read again button: icon and text on a rounded background
    Row(
        modifier = Modifier
            .background(
                AppTheme.colors.button,
                MaterialTheme.shapes.extraLarge
            )
            .clip(MaterialTheme.shapes.extraLarge)
            .defaultMinSize(dimen(0), dimen(46))
            .fillMaxWidth()
            .clickable {
                // The whole full-width row is the tap target. Background comes before clip so the
                // fill has the extraLarge shape, and clip comes before clickable so the ripple
                // keeps that shape. defaultMinSize keeps the row at least 46 tall.
                onReadAgainClick()
            },
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Icon
        Image(
            painter = painterResource(R.drawable.refresh),
            contentDescription = null,
            modifier = Modifier
        )

        // Spacer between icon and text
        Spacer(modifier = Modifier.width(dimen(8)))

        // Text
        Text(
            text = AnnotatedString(strings.readAgain),
            style = AppTheme.typography.title.copy(color = AppTheme.colors.text)
        )
    }
}
// endregion

//region Preview
@Preview(showBackground = true)
@Composable
fun BookExitCardScreenPreview() {

    // Wraps the screen in the app theme so AppTheme colours and typography resolve in the preview.
    Theme {
        // Portrait phone preview with default-constructed state and strings. The step shown is
        // whatever uiComponentType the default UiState holds, and all callbacks do nothing.
        BookExitCardScreen(
            isLandscape = false,
            isTablet = false,
            uiState = BookExitCardViewModel.UiState(),
            strings = ExitCardStrings(),
            onBackToBooksClick = {},
            onReadAgainClick = {},
            onQuizClick = {},
            onRelatedBookClick = { _ -> },
            onFeedbackRated = {},
            onFeedbackRatedBackClick = {},
            onFeedbackSubmitClick = {}
        )
    }
}
//endregion
