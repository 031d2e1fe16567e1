/*
 * Builds the quiz "all answers" screen from a ready UiState, holding no state of its own and
 * passing the back click out through onBackToQuizClick. QuizAllAnswersScreen layers a blurred,
 * tinted cover image behind the whole screen, then places a centred column container. Inside it, a
 * Box stacks one Illustration, the AllAnswersContainer panel and a second Illustration in drawing
 * order, so the panel sits between the two cover layers. Sizes come from the screen width scaled
 * by UiState percentages, each picked by showHeader, and the panel is pushed down by most of the
 * illustration height so it starts over the cover's lower part.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.times
import coil.compose.AsyncImage
import com.quasadex.bookshelf.ui.components.AppColumnContainer
import com.quasadex.bookshelf.ui.components.Illustration
import com.quasadex.bookshelf.ui.components.GreenButton
import com.quasadex.bookshelf.utils.psdp
import com.quasadex.shared.QuizAllAnswersStrings
import com.quasadex.shared.viewmodels.QuizAllAnswersViewModel.UiState
import app.common.pickDimension
import screen.currentScreenWidth
import app.theme2.QuasadexTheme

/**
 * Lays out a numbered answer list above a centred back button, reading everything from uiState and
 * strings.
 */
@Composable
private fun AllAnswersContainer(
    showHeader: Boolean,
    compact: Boolean,
    uiState: UiState,
    strings: QuizAllAnswersStrings,
    headerHeight: Dp,
    onBackToQuizClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(modifier.fillMaxSize()) {
        // weight(1f) gives the lazy list the height left after the spacer and button, which keeps
        // the button pinned at the bottom and gives the list the bounded height it needs to
        // scroll. The background comes before the padding, so the surface colour also fills the
        // padded edges.
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .background(QuasadexTheme.colors.surfaceSecondary, MaterialTheme.shapes.medium)
                .padding(
                    horizontal = if (compact) 40.psdp else 14.psdp
                ),
            verticalArrangement = Arrangement.spacedBy(16.psdp)

        ) {
            // header padding
            item {
                // Spacers at both ends of the list use the same height, 40 when compact and 24
                // otherwise, so the first and last answers get equal inset.
                Spacer(
                    modifier = Modifier.height(if (compact) 40.psdp else 24.psdp),
                )
            }

            // Each row is built from one UiState item; index is zero-based, so the third item is
            // labelled "3.".
            itemsIndexed(uiState.items) { index, item ->
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.psdp),
                    verticalAlignment = Alignment.Top
                ) {
                    // A fixed 32-wide number column keeps every question column starting at the
                    // same x position, whatever the number's digit count.
                    Text(
                        text = "${index + 1}.",
                        style = QuasadexTheme.typography.body,
                        color = QuasadexTheme.colors.surfaceSuccess,
                        modifier = Modifier
                            .width(32.psdp)
                    )
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.spacedBy(8.psdp)
                    ) {
                        Text(
                            text = item.question,
                            color = QuasadexTheme.colors.textOnSurfacePrimary,
                            style = QuasadexTheme.typography.body,
                        )
                        // The wrong-answer chip appears only when wrongAnswer is non-null. Without
                        // it, the row shows just the question and the correct-answer chip.
                        if (item.wrongAnswer != null) {
                            Text(
                                text = item.wrongAnswer!!,
                                color = QuasadexTheme.extendedColors.textOnTertiaryButton,
                                modifier = Modifier
                                    .background(QuasadexTheme.extendedColors.surfaceTertiary, RoundedCornerShape(10.psdp))
                                    .padding(
                                        horizontal = 8.psdp,
                                        vertical = 4.psdp
                                    ),
                                style = QuasadexTheme.typography.label,
                            )
                        }
                        // The correct answer is always shown, styled with the success surface
                        // colour.
                        Text(
                            text = item.correctAnswer,
                            color = QuasadexTheme.colors.textOnSuccessCard,
                            modifier = Modifier
                                .background(QuasadexTheme.colors.surfaceSuccess, RoundedCornerShape(10.psdp))
                                .padding(
                                    horizontal = 8.psdp,
                                    vertical = 4.psdp
                                ),
                            style = QuasadexTheme.typography.label,
                        )
                    }
                }
            }

            // footer padding
            item {
                Spacer(
                    modifier = Modifier.height(if (compact) 40.psdp else 24.psdp),
                )
            }

        }
        // Adds a fixed 24 gap between the bottom of the list panel and the button.
        Spacer(modifier = Modifier.height(24.psdp))

        // The button width is a fraction of the column width, picked from
        // backToQuizBtnWidthPercentage by showHeader, and the button is centred horizontally.
        GreenButton(
            text = strings.backToQuizBtn,
            onClick = onBackToQuizClick,
            modifier = Modifier
                .fillMaxWidth(uiState.backToQuizBtnWidthPercentage.pickDimension(showHeader))
                .align(Alignment.CenterHorizontally)
        )
    }
}

@Composable
fun QuizAllAnswersScreen(
    showHeader: Boolean,
    compact: Boolean,
    uiState: UiState,
    strings: QuizAllAnswersStrings,
    onBackToQuizClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The result is a Dp width, used both to pick the backdrop cover size and to scale the
    // illustration below.
    val spacing = currentScreenWidth()
    Box(
        modifier = Modifier.background(QuasadexTheme.colors.surfaceSecondary).fillMaxSize()
    ) {

        // The backdrop cover is requested for the screen width truncated to whole dp (411.6
        // becomes 411), then cropped to fill the screen and blurred. The same drawable covers both
        // the loading and failed states.
        AsyncImage(
            uiState.getCoverForWidth(spacing.value.toInt()),
            placeholder = painterResource(2131231264),
            error = painterResource(2131231264),
            contentDescription = null,
            modifier = Modifier.fillMaxSize().blur(30.psdp),
            contentScale = ContentScale.Crop
        )
        // A translucent overlay at 80% alpha is drawn over the blurred image, damping it behind
        // the content.
        Box(
            modifier = Modifier.fillMaxSize().background(QuasadexTheme.extendedColors.iconSecondary.copy(alpha = .8f))
        )
        AppColumnContainer(
            isInset = showHeader,
            isLarge = compact,
            modifier = modifier,
            backgroundColor = QuasadexTheme.extendedColors.strokeMaster,
            contentWidth = uiState.screenWidthPercentage,
            showBackButton = false,
            scrollable = false,
        ) {

            // baseWidth is the screen width times two picked fractions. For example, with a 400
            // width and fractions of 0.9 and 0.5, baseWidth is 180 and height is 0.95 times that,
            // 171.
            val baseWidth = uiState.screenWidthPercentage.pickDimension(showHeader) * spacing *
                    uiState.illustrationWidthPercentage.pickDimension(showHeader)
            val height = baseWidth * 0.95f
            // Children of this Box are drawn in order, each on top of the previous one.
            Box(
                modifier = Modifier.padding(top = if (showHeader) 16.psdp else 24.psdp).fillMaxSize()
            ) {
                // This first cover layer is drawn underneath the answers panel.
                Illustration(
                    uiState.getCoverForWidth(baseWidth.value.toInt()),
                    baseWidth,
                    height,
                    QuasadexTheme.colors.textOnSurfacePrimary,
                    false,
                    true,
                )
                // The top padding of 0.82 × height, about 140 in the example, starts the panel
                // over the lower 18% of the illustration.
                AllAnswersContainer(
                    showHeader = showHeader,
                    compact = compact,
                    uiState = uiState,
                    strings = strings,
                    headerHeight = height * 0.18f,
                    onBackToQuizClick = onBackToQuizClick,
                    modifier = Modifier.padding(top = height * 0.82f)
                )
                // This second cover layer is drawn over the panel, with the two boolean arguments
                // swapped compared with the first call.
                Illustration(
                    uiState.getCoverForWidth(baseWidth.value.toInt()),
                    baseWidth,
                    height,
                    QuasadexTheme.colors.textOnSurfacePrimary,
                    true,
                    false,
                )
            }
        }

    }

}
