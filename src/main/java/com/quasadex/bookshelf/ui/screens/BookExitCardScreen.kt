package com.quasadex.bookshelf.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.G
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.a
import androidx.compose.foundation.layout.g
import androidx.compose.foundation.layout.h
import androidx.compose.foundation.layout.i
import androidx.compose.foundation.layout.l
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.y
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
import com.quasadex.bookshelf.ui.components.ContainerDimens
import com.quasadex.bookshelf.ui.components.ExtendedLottieAnimation
import com.quasadex.bookshelf.ui.components.GreenButton
import com.quasadex.bookshelf.ui.components.InputField
import com.quasadex.bookshelf.ui.components.LoaderComponent
import com.quasadex.bookshelf.ui.components.OutlinedButton
import com.quasadex.bookshelf.ui.components.coverComponent
import com.quasadex.bookshelf.ui.components.renderAppColumnContainer
import com.quasadex.bookshelf.ui.theme.AppTheme
import com.quasadex.bookshelf.ui.theme.Theme
import com.quasadex.bookshelf.utils.dimen
import com.quasadex.shared.utils.LayoutFractions
import com.quasadex.shared.utils.LayoutType
import com.quasadex.shared.utils.ScreenFraction
import com.quasadex.shared.ExitCardStrings
import com.quasadex.shared.viewmodels.BookExitCardViewModel

@Composable
fun BookExitCardScreen(
    isLandscape: Boolean,
    isTablet: Boolean,
    uiState: BookExitCardViewModel.ExitCardState,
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
    val backgroundColor = AppTheme.colors.background
    // The back button appears only on the rated feedback view. It runs onFeedbackRatedBackClick,
    // so on the not-rated view and on the well-done view there is no back action at all.
    val showBackButton =
        uiState.componentType == BookExitCardViewModel.UiComponentType.FEEDBACK && uiState.feedbackState.rating != BookExitCardViewModel.FeedbackRating.NOT_RATED

    // The close button is hidden only for the landscape well-done card. Portrait well-done and
    // both feedback views keep it.
    val showCloseButton = !(isLandscape &&
                uiState.componentType == BookExitCardViewModel.UiComponentType.WELL_DONE)

    // Every fraction is 1f, so the outer container takes the whole screen in all cases.
    val parentContainerWidth = ScreenFraction(1f, 1f, 1f, 1f)
    renderAppColumnContainer(
        isLandscape = isLandscape, isTablet = isTablet, modifier = modifier,
        backgroundColor = backgroundColor,
        contentAlignment = Alignment.a.e(),
        parentContainerWidth = parentContainerWidth,
        isScrollable = false,
        showCloseButton = showCloseButton,
        showHomeButton = false,
        showBackButton = showBackButton,
        onBackButtonClick = onFeedbackRatedBackClick,
        mainContent = {
            if (uiState.isLoading) {
                LoaderComponent(
                    isLoading = uiState.isLoading,
                    loaderColor = AppTheme.colors.loader
                )
            }
        },
        headerContent = {
            // FEEDBACK
            when (uiState.componentType) {
                // The header follows componentType. The loader in mainContent is drawn on its own,
                // whatever the header shows.
                BookExitCardViewModel.UiComponentType.FEEDBACK -> {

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


@Composable
private fun ColumnScope.FeedbackComponent(
    isLandscape: Boolean,
    isTablet: Boolean,
    uiState: BookExitCardViewModel.FeedbackState,
    strings: ExitCardStrings,
    onRated: (isLiked: Boolean) -> Unit,
    onSubmitClick: (String) -> Unit
) {
    // FEEDBACK NOT RATED (Icons + Text)
    when (uiState.rating) {
        // Only NOT_RATED shows the thumbs. Any other rating shows the rated view with the text
        // box.
        BookExitCardViewModel.FeedbackRating.NOT_RATED -> {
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
    uiState: BookExitCardViewModel.FeedbackState,
    strings: ExitCardStrings,
    onRated: (isLiked: Boolean) -> Unit
) {
    // This width is handed to coverComponent to size the cover. It uses the screen width times
    // widthFraction for the current orientation.
    val parentContainerWidth =
        LocalConfiguration.current.screenWidthDp.dp * LayoutFractions.fraction(
            uiState.widthFraction,
            isLandscape
        )
    Column(
        modifier = Modifier.g(
            LayoutFractions.fraction(
                uiState.heightFraction,
                isLandscape
            )
        ).align(Alignment.a.g())
            .padding(vertical = if (isLandscape) dimen(16) else dimen(0)),
        verticalArrangement = Arrangement.a.g(),
        horizontalAlignment = Alignment.a.g()
    ) {

        Text(
            text = strings.feedbackTitle,
            color = AppTheme.colors.text,
            style = AppTheme.typography.heading,
            textAlign = TextAlign.b.a()
        )

        Spacer(modifier = Modifier.i(dimen(24)))

        Box(
            modifier = Modifier
                .h()
                .background(
                    AppTheme.colors.surface, RoundedCornerShape(dimen(10))
                )
                .padding(vertical = if (isTablet) dimen(32) else dimen(16)),
            contentAlignment = Alignment.a.o()
        ) {
            coverComponent(
                book = uiState.cover,
                parentContainerWidth = parentContainerWidth,
                modifier = Modifier.align(Alignment.a.e())
            )
        }

        Spacer(modifier = Modifier.i(dimen(24)))

        Row(
            modifier = Modifier
                .align(Alignment.a.g()),
            horizontalArrangement = Arrangement.a.f(),
            verticalAlignment = Alignment.a.l()
        ) {
            // Tapping the up thumb reports a like. The view model is expected to change the
            // rating, which then swaps this view for FeedbackRated.
            Image(
                painter = painterResource(R.drawable.thumbs_up),
                contentDescription = null,
                modifier = Modifier.clip(MaterialTheme.shapes.e())
                    .clickable { onRated(true) }
            )

            Spacer(modifier = Modifier.y(dimen(40)))

            // Tapping the down thumb reports a dislike, through the same callback with false.
            Image(
                painter = painterResource(R.drawable.thumbs_down),
                contentDescription = null,
                modifier = Modifier.clip(MaterialTheme.shapes.e())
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
    uiState: BookExitCardViewModel.FeedbackState,
    strings: ExitCardStrings,
    onSubmitClick: (String) -> Unit
) {
    // This uses the rated fractions, so the cover here is sized separately from the not-rated
    // view.
    val parentContainerWidth = LocalConfiguration.current.screenWidthDp.dp * LayoutFractions.fraction(uiState.ratedWidthFraction, isLandscape)
    // The draft survives rotation and other configuration changes because it is kept with
    // rememberSaveable. It lives only while FeedbackRated is composed. Going back to the not-rated
    // view drops it, so the field is empty again after re-rating.
    var feedbackText by rememberSaveable { mutableStateOf("") }

    Column(
        modifier = Modifier.g(
                LayoutFractions.fraction(
                    uiState.ratedHeightFraction,
                    isLandscape
                )
            ).align(Alignment.a.g())
            .padding(vertical = if (isLandscape) dimen(16) else dimen(0)),
        verticalArrangement = Arrangement.a.g(),
        horizontalAlignment = Alignment.a.g()
    ) {

        Row(
            modifier = Modifier
                .G()
                .align(Alignment.a.g()),
            horizontalArrangement = Arrangement.a.f(),
            verticalAlignment = Alignment.a.i(),
        ) {

            // The thumb is placed on the side of the cover that matches the rating: left for
            // LIKED, right for NOT_LIKED (see below). Any other rating shows the cover with no
            // thumb.
            if (uiState.rating == BookExitCardViewModel.FeedbackRating.LIKED) {
                Image(
                    painter = painterResource(R.drawable.thumbs_up),
                    contentDescription = null
                )
                Spacer(modifier = Modifier.y(dimen(24)))
            }

            Box(
                modifier = Modifier
                    .background(AppTheme.colors.surface, RoundedCornerShape(dimen(4)))
                    .padding(
                        vertical = if (isTablet) dimen(16) else dimen(8),
                        horizontal = if (isTablet) dimen(30) else dimen(16)
                    ),
                contentAlignment = Alignment.a.o()
            ) {
                coverComponent(
                    book = uiState.cover,
                    parentContainerWidth = parentContainerWidth,
                    modifier = Modifier.align(Alignment.a.e()),
                    shape = MaterialTheme.shapes.b()
                )
            }

            // This mirrors the LIKED branch, so the spacer sits between the cover and the thumb.
            if (uiState.rating == BookExitCardViewModel.FeedbackRating.NOT_LIKED) {
                Spacer(modifier = Modifier.y(dimen(24)))
                Image(
                    painter = painterResource(R.drawable.thumbs_down),
                    contentDescription = null
                )
            }
        }

        Spacer(modifier = Modifier.i(dimen(24)))

        Text(
            text = strings.ratedTitle,
            color = AppTheme.colors.text,
            style = AppTheme.typography.subheading,
            textAlign = TextAlign.b.a()
        )

        Spacer(modifier = Modifier.i(dimen(24)))

        InputField(
            isPassword = false,
            modifier = Modifier.h(),
            value = feedbackText,
            placeholder = "",
            onValueChange = { feedbackText = it },
            textStyle = AppTheme.typography.body,
            enabled = true,
            label = if (uiState.rating == BookExitCardViewModel.FeedbackRating.LIKED)
                strings.likedFeedbackHint else strings.notLikedFeedbackHint,
            shape = MaterialTheme.shapes.b(),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.a.h(),
                imeAction = ImeAction.b.b()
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

        Spacer(modifier = Modifier.i(dimen(24)))

        GreenButton(
            text = strings.submit,
            onClick = {
                // Handle the feedback submission
                onSubmitClick(feedbackText)
            },
            fillWidth = true
        )
    }
}
// endregion

// region WellDone Coomponents
@Composable
private fun ColumnScope.WellDoneComponent(
    isLandscape: Boolean, isTablet: Boolean,
    strings: ExitCardStrings,
    uiState: BookExitCardViewModel.WellDoneState,
    onBackToBooksClick: () -> Unit,
    onReadAgainClick: () -> Unit,
    onQuizClick: () -> Unit,
    onRelatedBookClick: (String) -> Unit,
) {

    Column(
        modifier = Modifier
            .g(LayoutFractions.fraction(uiState.widthFraction, isLandscape))
            .align(Alignment.a.g()),
        verticalArrangement = Arrangement.a.g(),
        horizontalAlignment = Alignment.a.g()
    ) {

        // The full screen width is taken here. Each branch narrows it itself before passing it on.
        val parentContainerWidth = LocalConfiguration.current.screenWidthDp.dp
        // Vertical arrangement
        if (uiState.layout.typeFor(isLandscape) == LayoutType.VERTICAL) {
            // Well Done message
            Spacer(modifier = Modifier.i(dimen(16)))
            WellDone(isTablet, strings)
            // In vertical layout the order is message, content, then buttons, with 16dp spacing
            // between.
            Spacer(modifier = Modifier.i(dimen(16)))

            //CONTENT =========================================
            when (uiState.contentType) {
                BookExitCardViewModel.LayoutContentType.QUIZ -> {
                    // Quiz width is the screen width scaled by widthFraction, minus padding on
                    // both sides. Example: with a 400dp screen, a fraction of 0.9 and 16dp
                    // padding, this gives 360 - 32 = 328dp.
                    val adjustedParentContainerWidth =
                        parentContainerWidth * LayoutFractions.fraction(
                            uiState.widthFraction,
                            isLandscape
                        ) - (ContainerDimens.horizontalPadding * 2)
                    Quiz(
                        isLandscape,
                        isTablet,
                        uiState,
                        strings,
                        parentContainerWidth = adjustedParentContainerWidth,
                        onClick = onQuizClick
                    )
                }

                BookExitCardViewModel.LayoutContentType.RELATED_BOOKS -> {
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

            Spacer(modifier = Modifier.i(dimen(16)))

            // Buttons
            Buttons(
                strings, onBackToBooksClick,
                onReadAgainClick
            )

            Spacer(modifier = Modifier.i(dimen(16)))

        } else { // Horizontal arrangement
            Row(
                horizontalArrangement = Arrangement.a.d(),
                verticalAlignment = Alignment.a.i(),
            ) {

                // Well Done message and, with extra content, the buttons
                Box(
                    modifier = Modifier.weight(1f),
                    contentAlignment = Alignment.a.o()
                ) {
                    // The inner column gets 0.8f inside its half, which leaves a margin on each
                    // side.
                    Column(
                        modifier = Modifier
                            .g(0.8f)
                            .align(Alignment.a.e()),
                        verticalArrangement = Arrangement.a.g(),
                        horizontalAlignment = Alignment.a.g()
                    ) {

                        // Well Done message
                        WellDone(isTablet, strings)

                        // Buttons
                        when (uiState.contentType) {
                            // In landscape, the buttons go in the left column under the message
                            // when there is extra content. In NORMAL they go in the right column
                            // instead (see the second when). Either way they appear exactly once.
                            BookExitCardViewModel.LayoutContentType.NORMAL -> {
                                // do nothing
                            }

                            BookExitCardViewModel.LayoutContentType.QUIZ,
                            BookExitCardViewModel.LayoutContentType.RELATED_BOOKS -> {
                                Spacer(modifier = Modifier.i(dimen(16)))
                                Buttons(
                                    strings,
                                    onBackToBooksClick,
                                    onReadAgainClick
                                )
                            }

                            else -> {}
                        }
                    }
                }

                Box(
                    modifier = Modifier.weight(1f),
                    contentAlignment = Alignment.a.o()
                ) {
                    Column(
                        modifier = Modifier
                            .g(0.8f)
                            .align(Alignment.a.e()),
                        verticalArrangement = Arrangement.a.g(),
                        horizontalAlignment = Alignment.a.g()
                    ) {

                        // Only QUIZ and RELATED_BOOKS fill this column. Any other content type
                        // leaves it to the buttons check below.
                        when (uiState.contentType) {
                            BookExitCardViewModel.LayoutContentType.QUIZ -> {
                                // The landscape row splits into two equal-weight halves, so each
                                // half gets half of the padded screen width. Example: a 800dp
                                // screen with 24dp padding gives (800 - 48) / 2 = 376dp. This uses
                                // the full screen width, not widthFraction as the vertical branch
                                // does.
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
                                Spacer(modifier = Modifier.i(dimen(16)))
                            }

                            BookExitCardViewModel.LayoutContentType.RELATED_BOOKS -> {
                                RelatedBooks(
                                    isLandscape,
                                    isTablet,
                                    uiState,
                                    strings,
                                    onRelatedBookClick
                                )
                                Spacer(modifier = Modifier.i(dimen(16)))
                            }

                            else -> {}
                        }

                        when (uiState.contentType) {
                            // NORMAL has no quiz or related books, so the buttons fill the right
                            // column that would otherwise be empty.
                            BookExitCardViewModel.LayoutContentType.NORMAL -> {
                                Buttons(
                                    strings,
                                    onBackToBooksClick,
                                    onReadAgainClick
                                )
                            }

                            else -> {
                                // do nothing
                            }
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun RelatedBooks(
    isLandscape: Boolean,
    isTablet: Boolean,
    uiState: BookExitCardViewModel.WellDoneState, strings: ExitCardStrings,
    onRelatedBookClick: (String) -> Unit
) {
    val screenWidth = LocalConfiguration.current.screenWidthDp.dp
    val gapWidth = if (isTablet) dimen(16) else dimen(8)

    // Width of one of three covers in the row, less 1dp
    val parentContainerWidth = if (uiState.layout.typeFor(isLandscape) == LayoutType.VERTICAL)
        ((screenWidth * LayoutFractions.fraction(uiState.widthFraction, isLandscape)) -
                (ContainerDimens.horizontalPadding * 2) - (gapWidth * 2)) / 3 - 1.dp
    else ((screenWidth * LayoutFractions.fraction(uiState.widthFraction, isLandscape)
            - (ContainerDimens.horizontalPadding * 2)) / 2 - (gapWidth * 2)) / 3 - 1.dp
    // Related books
    Text(
        text = strings.relatedBooksTitle,
        color = AppTheme.colors.accent,
        style = AppTheme.typography.title,
        textAlign = TextAlign.b.a()
    )

    Spacer(modifier = Modifier.i(dimen(24)))

    // Related Books Row
    Row(
        modifier = Modifier.h(),
        horizontalArrangement = Arrangement.a.d(),
        verticalAlignment = Alignment.a.l()
    ) {
        // Every related book gets a cover, but the width assumes three per row. Any other count is
        // still drawn at that size. An empty list shows the title with an empty row.
        for (cover in uiState.relatedBooks) {
            coverComponent(
                book = cover,
                parentContainerWidth = parentContainerWidth,
                onClick = {
                    onRelatedBookClick(cover.id)
                }
            )
        }
    }
}

@Composable
private fun Quiz(
    isLandscape: Boolean,
    isTablet: Boolean,
    uiState: BookExitCardViewModel.WellDoneState, strings: ExitCardStrings,
    parentContainerWidth: Dp,
    onClick: () -> Unit
) {
    // The animation width is a share of the width it was given. Example: 376dp gives 150.4dp in
    // horizontal and 263.2dp in vertical.
    val playQuizWidth = if (uiState.layout.typeFor(isLandscape) == LayoutType.HORIZONTAL) {
        parentContainerWidth * 0.4f // Smaller width for the horizontal layout
    } else {
        parentContainerWidth * 0.7f // Wider width for the vertical layout
    }
    Text(
        text = strings.quizTitle,
        color = AppTheme.colors.accent,
        style = AppTheme.typography.title,
        textAlign = TextAlign.b.a()
    )

    // The quiz animation is loaded the same way as the well-done one, so it is also empty on the
    // first frames.
    val playQuizLottieComposition by rememberLottieComposition(
        spec = LottieCompositionSpec.RawRes(R.raw.play_quiz)
    )

// Animation
    ExtendedLottieAnimation(
        composition = playQuizLottieComposition,
        modifier = Modifier.l(playQuizWidth),
        contentScale = ContentScale.a.c()
    )
    // The button uses its default width, unlike the full-width Submit button.
    GreenButton(
        text = strings.playQuiz,
        onClick = onClick,
    )
}

@Composable
private fun WellDone(
    isTablet: Boolean,
    strings: ExitCardStrings
) {
    // The animation is loaded from a raw resource. Until it has loaded, the composition is null
    // and nothing is animated.
    val wellDoneLottieComposition by rememberLottieComposition(
        spec = LottieCompositionSpec.RawRes(R.raw.book_completed)
    )

// Animation
    ExtendedLottieAnimation(
        composition = wellDoneLottieComposition,
        modifier = Modifier.l(if(isTablet) dimen(200) else dimen(100)),
        contentScale = ContentScale.a.c()
    )

    // Well Done message
    Spacer(modifier = Modifier.i(dimen(16)))
    // Title
    Text(
        text = strings.wellDoneTitle,
        color = AppTheme.colors.text,
        style = AppTheme.typography.heading,
        textAlign = TextAlign.b.a()
    )
}

@Composable
private fun Buttons(
    strings: ExitCardStrings,
    onBackToBooksClick: () -> Unit,
    onReadAgainClick: () -> Unit
) {
    // Back to books always comes first, above read again, in both layouts.
    OutlinedButton(
        text = strings.backToBooks,
        onClick = onBackToBooksClick,
        icon = R.drawable.back_to_books,
    )

    Spacer(modifier = Modifier.i(dimen(16)))
    // Read again button: icon and text on a rounded background
    Row(
        modifier = Modifier
            .background(
                AppTheme.extendedColors.buttonBackground,
                MaterialTheme.shapes.a()
            )
            .clip(MaterialTheme.shapes.a())
            .a(dimen(0), dimen(46))
            .h()
            .clickable {
                // Tapping anywhere in the row, icon or text, triggers read again.
                onReadAgainClick()
            },
        horizontalArrangement = Arrangement.a.b(),
        verticalAlignment = Alignment.a.i()
    ) {
        // Icon
        Image(
            painter = painterResource(R.drawable.refresh),
            contentDescription = null,
            modifier = Modifier
        )

        // Spacer between icon and text
        Spacer(modifier = Modifier.y(dimen(8)))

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

    // The preview uses the default state and empty strings. It shows whatever componentType and
    // isLoading default to.
    Theme {
        BookExitCardScreen(
            isLandscape = false,
            isTablet = false,
            uiState = BookExitCardViewModel.ExitCardState(),
            strings = ExitCardStrings.empty(),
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
