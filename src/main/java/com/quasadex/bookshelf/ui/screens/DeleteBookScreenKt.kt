/*
 * Shows a delete-book confirmation screen built from a DeleteBookViewModel.DeleteBookUiState, and
 * draws nothing until the state reports it is loaded. Once loaded, the first cover in the cover
 * stack is drawn blurred across the whole screen, dimmed by a translucent overlay, and the cover
 * and text sit on top inside an AppColumnContainer. The layout config, resolved for the current
 * orientation, chooses a column or a row, and both arrangements pass the same data to CoverSide
 * and TextSide. TextSide keeps local state for expanding the description, and its round image is
 * the only control that calls onDeleteClick; going back is left to the container's back button.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import coil.compose.AsyncImage
import com.quasadex.bookshelf.ui.components.AppColumnContainer
import com.quasadex.bookshelf.ui.components.CoverComponent
import com.quasadex.bookshelf.ui.components.ShowAllButton
import com.quasadex.bookshelf.utils.psdp
import com.quasadex.shared.AppStrings
import com.quasadex.shared.models.Cover
import com.quasadex.shared.models.coverAt
import com.quasadex.shared.utils.LayoutType
import com.quasadex.shared.viewmodels.DeleteBookViewModel
import dimens.dimensionFor
import imaging.formatCount
import metrics.getSpacing
import theme.PickataleThemeColors

/**
 * The caller's modifier is applied to the AppColumnContainer, not to the outer Box, so the
 * backdrop always fills the screen whatever the caller passes.
 */
@Composable
fun DeleteBookScreen(
    isLandscape: Boolean,
    isTablet: Boolean,
    uiState: DeleteBookViewModel.DeleteBookUiState,
    strings: AppStrings,
    onDeleteClick: () -> Unit,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val spacing = getSpacing()
    // The cover width is the orientation-specific dimension multiplied by the spacing factor,
    // while the text width is used unscaled, so only the cover grows with spacing.
    val coverWidth = dimensionFor(uiState.coverWidth, isLandscape) * spacing
    val textWidth = dimensionFor(uiState.textWidth, isLandscape)
    // There is no else branch, so an unloaded state renders an empty composition with no
    // placeholder or back button.
    if (uiState.isLoaded) {
        Box(
            modifier = Modifier.fillMaxSize(),
        ) {
            // Index 0 selects the first cover of the stack, and the spacing is truncated with
            // toInt before it is passed on, so a spacing of 1.5 is passed as 1.
            val serverPath = formatCount(coverAt(uiState.cover.coverStack, 0), spacing.toInt())
            // The image has no content description and is blurred and cropped to fill the screen,
            // so it serves only as a decorative backdrop behind the dimming overlay.
            AsyncImage(
                model = serverPath,
                contentDescription = null,
                modifier =
                    Modifier
                        .fillMaxSize()
                        .blur(30.psdp),
                contentScale = ContentScale.Crop,
            )

            // Base overlay for dimming
            Box(
                modifier =
                    Modifier
                        .fillMaxSize()
                        .background(PickataleThemeColors.colors().background.copy(alpha = 0.7f)),
            )

            AppColumnContainer(
                isLandscape = isLandscape,
                isTablet = isTablet,
                modifier = modifier,
                backgroundColor = PickataleThemeColors.colors().surface,
                contentAlignment = Alignment.Center,
                containerType = uiState.containerType,
                showBackButton = true,
                onBackClick = onBackClick,
            ) {
                // This fixed gap comes before the layout switch, so it appears above the content
                // in both the vertical and the horizontal arrangement.
                Spacer(modifier = Modifier.height(24.psdp))
                // The when statement covers both VERTICAL and HORIZONTAL, and each branch resolves
                // the config again for TextSide, so the text alignment always matches the branch
                // that was chosen.
                when (uiState.layoutConfig.resolve(isLandscape)) {
                    LayoutType.VERTICAL ->
                        Column(
                            verticalArrangement = Arrangement.spacedBy(24.psdp),
                            horizontalAlignment = Alignment.CenterHorizontally,
                            modifier = Modifier.align(Alignment.CenterHorizontally),
                        ) {
                            CoverSide(data = uiState.cover, coverWidth = coverWidth)
                            TextSide(
                                title = uiState.title,
                                description = uiState.description,
                                layoutType = uiState.layoutConfig.resolve(isLandscape),
                                width = textWidth,
                                strings = strings,
                                onDeleteClick = onDeleteClick,
                            )
                        }

                    LayoutType.HORIZONTAL ->
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(24.psdp, Alignment.Start),
                            modifier = Modifier.align(Alignment.CenterHorizontally),
                        ) {
                            CoverSide(data = uiState.cover, coverWidth = coverWidth)
                            TextSide(
                                title = uiState.title,
                                description = uiState.description,
                                layoutType = uiState.layoutConfig.resolve(isLandscape),
                                width = textWidth,
                                strings = strings,
                                onDeleteClick = onDeleteClick,
                            )
                        }
                }
            }
        }
    }
}

/**
 * Passes the cover and its computed width straight to CoverComponent and adds no layout of its
 * own.
 */
@Composable
fun CoverSide(
    data: Cover,
    coverWidth: Dp,
    modifier: Modifier = Modifier,
) {
    CoverComponent(
        cover = data,
        modifier = modifier,
        coverWidth = coverWidth,
    )
}

/**
 * The description, title and delete image in the returned column are aligned to the start in the
 * horizontal layout and centred in the vertical layout.
 */
@Composable
fun TextSide(
    title: String,
    description: String,
    layoutType: LayoutType,
    width: Dp,
    strings: AppStrings,
    onDeleteClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // isExpanded uses remember, so after a configuration change the description starts collapsed
    // again.
    var isExpanded by remember { mutableStateOf(false) }

    Column(
        verticalArrangement =
            Arrangement.spacedBy(
                24.psdp,
                if (layoutType == LayoutType.HORIZONTAL) Alignment.Top else Alignment.CenterVertically,
            ),
        modifier = modifier.width(width),
    ) {
        Text(
            text = title,
            color = PickataleThemeColors.colors().onSurface,
            textAlign = if (layoutType == LayoutType.HORIZONTAL) TextAlign.Start else TextAlign.Center,
            style = PickataleThemeColors.typography().title,
        )

        // isOverflowing uses rememberSaveable, so whether the description overflowed survives a
        // configuration change even though the expanded flag does not.
        var isOverflowing by rememberSaveable { mutableStateOf(false) }

        Column(
            verticalArrangement =
                Arrangement.spacedBy(
                    8.psdp,
                    if (layoutType == LayoutType.HORIZONTAL) Alignment.Top else Alignment.CenterVertically,
                ),
        ) {
            // Overflow is measured only while collapsed, so the button stays once expanded and
            // the text can be collapsed again.
            Text(
                text = description,
                color = PickataleThemeColors.colors().onSurface,
                textAlign = if (layoutType == LayoutType.HORIZONTAL) TextAlign.Start else TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = if (isExpanded) Int.MAX_VALUE else 4,
                onTextLayout = { textLayoutResult ->
                    if (!isExpanded) isOverflowing = textLayoutResult.hasVisualOverflow
                },
                style = PickataleThemeColors.typography().body,
            )

            // The button appears only after a collapsed layout has reported visual overflow at
            // four lines, so a short description never shows it.
            if (isOverflowing) {
                ShowAllButton(
                    text = strings.showAll,
                    onClick = { isExpanded = !isExpanded },
                    modifier = Modifier.align(Alignment.End),
                    color = PickataleThemeColors.colors().primary,
                )
            }
        }

        // A 60-unit image clipped to a circle acts as the delete button; tapping it calls
        // onDeleteClick directly, with no confirmation step in this code.
        Image(
            painter = painterResource(2131230869),
            contentDescription = null,
            modifier =
                Modifier
                    .size(60.psdp)
                    .clip(CircleShape)
                    .clickable { onDeleteClick() }
                    .align(if (layoutType == LayoutType.HORIZONTAL) Alignment.Start else Alignment.CenterHorizontally),
        )
    }
}
