/*
 * Builds a Compose confirmation screen for deleting a book: a blurred full-screen backdrop of the
 * book's first cover under a dimming overlay, with a container in front that holds the cover, the
 * title, a collapsible description and a bin icon that calls the delete callback. DeleteBookScreen
 * reads widths, layout type and visibility from the view model's UiState, picks the
 * orientation-specific value of each with isLandscape, and passes the results to CoverSide and
 * TextSide. TextSide keeps its own state for whether the description is expanded and whether the
 * show-all button is needed, and it sets that state from text layout measurements.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.Image
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.painterResource
import coil.compose.AsyncImage

import com.WisdomEdition.Quasadex.Bookshelf.R
import com.quasadex.bookshelf.ui.components.AppColumnContainer
import com.quasadex.bookshelf.ui.components.CoverComponent
import com.quasadex.bookshelf.ui.components.ShowAllBtn
import com.quasadex.bookshelf.ui.theme.AppTheme
import com.quasadex.bookshelf.utils.Dimens
import com.quasadex.shared.DeleteBookStrings
import app.common.pickDimension
import com.quasadex.shared.utils.LayoutType
import com.quasadex.shared.viewmodels.DeleteBookViewModel
import app.book.formatCount
import com.quasadex.shared.models.Cover
import com.quasadex.shared.models.coverAt

// =================================================================
// 🖼️ MAIN SCREEN COMPOSABLE
// This is the main UI container that decides which layout to show.
// =================================================================
@Composable
fun DeleteBookScreen(
    isLandscape: Boolean,
    isTablet: Boolean,
    uiState: DeleteBookViewModel.UiState,
    strings: DeleteBookStrings,
    onDeleteClick: () -> Unit,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Screen width in dp is used twice: to scale the cover, and, as a whole number, as the
    // argument to formatCount when building the backdrop image model.
    val screenWidthDp: Dp = LocalConfiguration.current.screenWidthDp.dp
    // The cover's size is the screen width times the fraction that pickDimension returns for this
    // orientation, e.g. 400dp * 0.3 = 120dp.
    val coverWidth = screenWidthDp * uiState.coverWidthPercentage.pickDimension(isLandscape)
    // This value stays a fraction and is never multiplied by the screen width; TextSide uses it as
    // a fillMaxWidth fraction of its parent.
    val descriptionWidth = uiState.textSectionWidthPercentage.pickDimension(isLandscape)

    // When screenVisible is false the screen emits nothing at all, not even the backdrop.
    if (uiState.screenVisible) {
        Box(modifier = Modifier.fillMaxSize()) {
            // Box stacks its children in declaration order, so this blurred, cropped image sits at
            // the bottom and the overlay and container draw over it.
            AsyncImage(
                model = uiState.cover.coverStack.coverAt(0).formatCount(screenWidthDp.value.toInt()),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize()
                    .blur(Dimens.dp(30)),
                contentScale = ContentScale.Crop
            )

            // A 70% overlay-color layer dims the blurred cover so the foreground content stays
            // readable.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(AppTheme.colors.overlayColor.copy(alpha = 0.7f))
            )

            // The modifier passed to the screen is applied to this container, not to the outer
            // Box; isInset follows orientation and isLarge follows the tablet flag.
            AppColumnContainer(
                isInset = isLandscape,
                isLarge = isTablet,
                modifier = modifier,
                backgroundColor = AppTheme.colors.background,
                contentAlignment = Alignment.Center,
                onBackClick = onBackClick,
            ) {
                Spacer(modifier = Modifier.height(Dimens.dp(24)))

                // Only HORIZONTAL and VERTICAL produce content; any other layout type leaves just
                // the top spacer inside the container.
                when (uiState.layoutType.select(isLandscape)) {
                    LayoutType.HORIZONTAL -> {
                        // In the horizontal case the cover sits left of the text, the two are
                        // top-aligned, and a 24dp gap separates them.
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(Dimens.dp(24), Alignment.Start),
                            verticalAlignment = Alignment.Top,
                            modifier = Modifier.align(Alignment.CenterHorizontally)
                        ) {
                            CoverSide(
                                data = uiState.cover,
                                coverWidth = coverWidth
                            )

                            TextSide(
                                title = uiState.title,
                                description = uiState.description,
                                layoutType = uiState.layoutType.select(isLandscape),
                                widthPercentage = descriptionWidth,
                                strings = strings ,
                                onDeleteClick = onDeleteClick,
                            )
                        }
                    }
                    LayoutType.VERTICAL -> {
                        // In the vertical case the cover is stacked above the text and both are
                        // centered horizontally.
                        Column(
                            verticalArrangement = Arrangement.spacedBy(Dimens.dp(24)),
                            horizontalAlignment = Alignment.CenterHorizontally,
                            modifier = Modifier.align(Alignment.CenterHorizontally)
                        ) {
                            CoverSide(
                                data = uiState.cover,
                                coverWidth = coverWidth
                            )
                            TextSide(
                                title = uiState.title,
                                description = uiState.description,
                                layoutType = uiState.layoutType.select(isLandscape),
                                widthPercentage = descriptionWidth,
                                strings = strings ,
                                onDeleteClick = onDeleteClick,
                            )
                        }
                    }
                    else -> {}
                }
            }
        }
    }
}

// =================================================================
// 🔌 UI SUB-COMPONENTS
// =================================================================

@Composable
fun CoverSide(data: Cover, coverWidth: Dp, modifier: Modifier = Modifier) {
    CoverComponent(data = data, size = coverWidth, modifier = modifier)
}

/**
 * TextSide treats a HORIZONTAL layout as landscape and uses that to choose start or centered
 * alignment for the text and the bin icon.
 */
@Composable
fun TextSide(
    title: String,
    description: String,
    layoutType: LayoutType,
    widthPercentage: Float,
    strings: DeleteBookStrings,
    onDeleteClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // showFullDescription uses remember, so it resets to collapsed after a configuration change.
    // showSeeAllBtn uses rememberSaveable and is restored, then measured again on the next layout
    // pass.
    var showFullDescription by remember { mutableStateOf(false) }
    var showSeeAllBtn by rememberSaveable { mutableStateOf(false) }

    val isLandscape = layoutType == LayoutType.HORIZONTAL
    val textAlign = if (isLandscape) TextAlign.Start else TextAlign.Center



    // The width is a fraction of the space the parent offers, e.g. 0.5 gives half of it.
    Column(
        modifier = modifier.fillMaxWidth(widthPercentage),
        verticalArrangement = Arrangement.spacedBy(
            Dimens.dp(24),
            if (isLandscape) Alignment.Top else Alignment.CenterVertically
        ),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = title,
            color = AppTheme.colors.titleColor,
            style = AppTheme.typography.titleText,
            textAlign = textAlign
        )
        Column (
            verticalArrangement = Arrangement.spacedBy(
                Dimens.dp(8),
                if (isLandscape) Alignment.Top else Alignment.CenterVertically
            ),
            horizontalAlignment = Alignment.Start) {
            // While collapsed, onTextLayout records whether the text overflowed its 4 lines. While
            // expanded it does not update the flag, because the full text never overflows and the
            // button would vanish, leaving no way to collapse. Example: a 7-line description
            // overflows, so the button appears; tapping it expands the text and the button
            // remains.
            Text(
                text = description,
                color = AppTheme.colors.titleColor,
                style = AppTheme.typography.bodyText,
                textAlign = textAlign,
                overflow = TextOverflow.Ellipsis,
                maxLines = if (showFullDescription) Int.MAX_VALUE else 4,
                onTextLayout = { textLayoutResult ->
                    if (!showFullDescription) showSeeAllBtn = textLayoutResult.hasVisualOverflow
                },
            )
            // The button first appears in the recomposition that follows the layout pass that set
            // the flag, and each tap toggles between expanded and collapsed.
            if (showSeeAllBtn) {
                ShowAllBtn(
                    label = strings.showAllBtn,
                    onClick = { showFullDescription = !showFullDescription },
                    modifier = Modifier
                        .align(Alignment.End),
                    textColor = AppTheme.colors.accentColor
                )
            }
        }
        // The clip comes before clickable, so the touch indication is drawn inside the 60dp
        // circle. The icon is start-aligned in landscape and centered otherwise.
        Image(
            painter = painterResource(id = R.drawable.bin),
            contentDescription = null,
            modifier = Modifier
                .size(Dimens.dp(60))
                .clip(CircleShape)
                .clickable { onDeleteClick() }
                .align(if (isLandscape) Alignment.Start else Alignment.CenterHorizontally),
        )

    }
}

/**
 * The preview passes a default UiState, so what it draws depends on that state's screenVisible and
 * layout defaults.
 */
@Preview(showBackground = true)
@Composable
fun DeleteBookScreenPreview() {
    // The screen reads AppTheme.colors and AppTheme.typography, so the preview wraps it in
    // AppTheme.
    AppTheme {
        DeleteBookScreen(isLandscape = true, isTablet = false, uiState = DeleteBookViewModel.UiState(), strings = DeleteBookStrings(), onDeleteClick = {}, onBackClick = {})
    }
}
