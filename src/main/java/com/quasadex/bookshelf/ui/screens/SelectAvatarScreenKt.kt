/*
 * Renders the onboarding step where a child picks an avatar from a grid. SelectAvatarScreen puts a
 * lazy grid inside the onboarding container. The grid's first cell holds the title text and its
 * last cell holds the save button, and both span every column. Between them sits one tappable
 * avatar cell per list item. Tapping a cell only changes a saveable local highlight that starts
 * from the view model's selected avatar. The caller receives the choice only through onCtaClick
 * when save is pressed, and it can be null if nothing was selected initially and nothing was
 * tapped.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import avatars.AvatarResolver
import com.quasadex.bookshelf.ui.components.AppTitleAndSubtitle
import com.quasadex.bookshelf.ui.components.AvatarWithLabel
import com.quasadex.bookshelf.ui.components.AvatarWithLabelStyle
import com.quasadex.bookshelf.ui.components.GreenButton
import com.quasadex.bookshelf.ui.components.OnboardingColumnContainer
import com.quasadex.bookshelf.utils.psdp
import com.quasadex.shared.SelectAvatarStrings
import com.quasadex.shared.user.Child
import com.quasadex.shared.viewmodels.SelectAvatarViewModel

@Composable
fun SelectAvatarScreen(
    isLandscape: Boolean,
    isTablet: Boolean,
    uiState: SelectAvatarViewModel.UiState,
    strings: SelectAvatarStrings,
    onCtaClick: (avatarId: Child.Avatar?) -> Unit,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Container scrolling is turned off because the lazy grid inside scrolls its own content.
    OnboardingColumnContainer(
        isLandscape,
        isTablet,
        onBackClick = onBackClick,
        modifier = modifier,
        scrollable = false,
    ) {
        AvatarPickerContent(
            uiState = uiState,
            isTablet = isTablet,
            strings = strings,
            onCtaClick = onCtaClick
        )
    }
}

@Composable
private fun AvatarPickerContent(
    uiState: SelectAvatarViewModel.UiState,
    isTablet: Boolean,
    strings: SelectAvatarStrings,
    onCtaClick: (Child.Avatar?) -> Unit
) {
    // With no keys, the initial value is read only on first composition, so later changes to
    // uiState.selectedAvatar do not reset a highlight the user has already changed. Being
    // saveable, the highlight also survives configuration changes such as rotation.
    val highlightedAvatar = rememberSaveable {
        mutableStateOf(uiState.selectedAvatar)
    }

    // Tablets get four columns and phones three. The same count goes to both span helpers, so the
    // title and button cells each take a whole row.
    val columns = (if (isTablet) 4 else 3).coerceAtLeast(1)

    LazyVerticalGrid(
        columns = GridCells.Fixed(columns),
        verticalArrangement = Arrangement.spacedBy(4.psdp),
        horizontalArrangement = Arrangement.spacedBy(
            20.dp, Alignment.CenterHorizontally
        )
    ) {
        item(
            span = {
                itemSpan(columns)
            }
        ) {
            AvatarLabelCell(isTablet, strings)
        }
        // Reading highlightedAvatar.value here subscribes each cell to the state, so a tap
        // recomposes the cells and moves the selected look to the matching avatar.
        items(uiState.listItems) { listItem ->
            AvatarWithLabel(
                avatarRes = AvatarResolver.resolve(listItem.avatar),
                size = AvatarWithLabelStyle.NORMAL,
                onClick = { highlightedAvatar.value = listItem.avatar },
                isSelected = listItem.avatar == highlightedAvatar.value
            )
        }
        item(
            span = {
                headerSpan(columns)
            }
        ) {
            // The MutableState itself is passed rather than its value, so the button sees the
            // latest highlight when it is pressed.
            AvatarHeaderContent(strings, onCtaClick, highlightedAvatar)
        }
    }
}

@Composable
private fun AvatarHeaderContent(
    strings: SelectAvatarStrings,
    onCtaClick: (Child.Avatar?) -> Unit,
    highlightedAvatar: MutableState<Child.Avatar?>
) {
    Column(modifier = Modifier) {
        Spacer(modifier = Modifier.height(16.psdp))
        GreenButton(
            text = strings.saveBtn,
            onClick = { onCtaClick(highlightedAvatar.value) }
        )
        Spacer(modifier = Modifier.height(14.psdp))
    }
}

@Composable
private fun AvatarLabelCell(
    isTablet: Boolean,
    strings: SelectAvatarStrings,
) {
    Column(
        modifier = Modifier,
        horizontalAlignment = if (isTablet) Alignment.CenterHorizontally else Alignment.Start
    ) {
        Spacer(
            modifier = Modifier
                .height(36.psdp)
        )

        AppTitleAndSubtitle(
            title = strings.title,
            subtitle = strings.description,
            titleAlign = if (isTablet) TextAlign.Center else TextAlign.Start
        )
        Spacer(
            modifier = Modifier
                .height(16.psdp)
        )
    }
}

/**
 * Returns a span equal to the column count, so the cell fills a full grid row; headerSpan below
 * does the same.
 */
private fun LazyGridItemSpanScope.itemSpan(columns: Int): GridItemSpan {
    return GridItemSpan(columns)
}

private fun LazyGridItemSpanScope.headerSpan(columns: Int): GridItemSpan {
    return GridItemSpan(columns)
}
