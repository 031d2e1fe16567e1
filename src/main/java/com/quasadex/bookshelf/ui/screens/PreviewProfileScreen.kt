/*
 * Shows one child profile without any input: the avatar resolved from uiState.child with its
 * nickname, followed by Edit and Delete buttons. The screen holds no state. Each button hands its
 * click straight to the matching callback, and back navigation goes through the container.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import avatars.AvatarResolver
import com.quasadex.bookshelf.ui.components.AvatarWithLabel
import com.quasadex.bookshelf.ui.components.AvatarWithLabelStyle
import com.quasadex.bookshelf.ui.components.GreenButton
import com.quasadex.bookshelf.ui.components.OnboardingColumnContainer
import com.quasadex.bookshelf.ui.theme.BookshelfTheme
import com.quasadex.bookshelf.utils.scaledDp
import com.quasadex.shared.PreviewProfileStrings
import com.quasadex.shared.viewmodels.PreviewProfileViewModel

@Composable
fun PreviewProfileScreen(
    isLandscape: Boolean,
    isTablet: Boolean,
    uiState: PreviewProfileViewModel.UiState,
    strings: PreviewProfileStrings,
    onEditClick: () -> Unit,
    onDeleteClick: () -> Unit,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Passes scrollable = false, so the container is asked not to scroll the avatar and the two
    // buttons.
    OnboardingColumnContainer(
        isLandscape = isLandscape,
        isTablet = isTablet,
        onBackClick = onBackClick,
        modifier = modifier,
        scrollable = false
    ) {
        // Both the image and the label come from uiState.child. onClick = null with isSelected =
        // true draws the avatar as selected without making it act as a button.
        AvatarWithLabel(
            avatarRes = AvatarResolver.resolve(uiState.child),
            size = AvatarWithLabelStyle.LARGE,
            onClick = null,
            text = uiState.child.nickname,
            verticalPadding = scaledDp(16),
            modifier = Modifier.align(Alignment.CenterHorizontally),
            isSelected = true
        )

        // There is an 8 gap under the avatar and a 16 gap between the two buttons.
        Spacer(modifier = Modifier.height(scaledDp(8)))

        GreenButton(
            text = strings.editBtn,
            onClick = onEditClick
        )

        Spacer(modifier = Modifier.height(scaledDp(16)))

        // Delete forwards straight to onDeleteClick, with no confirmation step on this screen.
        GreenButton(
            text = strings.deleteBtn,
            onClick = onDeleteClick
        )
    }
}

/**
 * Preview screen
 */
@Preview
@Composable
fun PreviewProfileScreenPreview() {
    // Renders with a default UiState, so the avatar and nickname shown are those of the default
    // child value.
    BookshelfTheme {
        PreviewProfileScreen(
            isLandscape = false,
            isTablet = false,
            uiState = PreviewProfileViewModel.UiState(),
            strings = PreviewProfileStrings(),
            onEditClick = {},
            onDeleteClick = {},
            onBackClick = {}
        )
    }
}
