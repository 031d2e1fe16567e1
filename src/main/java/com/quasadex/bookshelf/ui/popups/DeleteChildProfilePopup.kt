/*
 * Shows the body of a popup that confirms deleting a child profile: a centred message naming the
 * profile, a gap, then that profile's large avatar labelled with the same name. Everything shown
 * comes from the given UiState and strings, and the composable keeps no state of its own. The
 * preview takes both inputs from the shared app state's current popup.
 */
package com.quasadex.bookshelf.ui.popups

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign

import com.quasadex.bookshelf.ui.components.AvatarWithLabel
import com.quasadex.bookshelf.ui.components.AvatarWithLabelStyle
import com.quasadex.bookshelf.ui.theme.AppTheme
import com.quasadex.bookshelf.utils.Dimens
import com.quasadex.shared.DeleteChildProfileStrings
import com.quasadex.shared.viewmodels.DeleteChildProfileViewModel
import avatars.AvatarResolver

@Composable
fun DeleteChildProfilePopup(
    uiState: DeleteChildProfileViewModel.UiState,
    strings: DeleteChildProfileStrings,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Every "%@" in the message is replaced, so a message without one is shown unchanged.
        Text(
            // The message holds a "%@" placeholder for the profile name.
            text = strings.message.replace("%@", uiState.profile.name),
            color = AppTheme.colors.textPrimary,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.popupPrimary,
        )

        Spacer(modifier = Modifier.height(Dimens.scaledDp(24)))

        // The avatar is resolved from the same profile object whose name fills the message, so
        // both parts refer to one profile.
        AvatarWithLabel(
            avatar = AvatarResolver.resolve(uiState.profile),
            style = AvatarWithLabelStyle.LARGE,
            null,
            text = uiState.profile.name,
        )
    }
}

@CoreDevicePreview
@Composable
private fun DeleteChildProfilePopupPreview() {
    AppTheme {
        // Preview inputs fail fast: requireNotNull throws if there is no current popup, if it has
        // no uiState, or if its strings are not DeleteChildProfileStrings, since the safe cast
        // then yields null.
        DeleteChildProfilePopup(
            uiState = requireNotNull(sharedAppState.popups.current?.uiState),
            strings = requireNotNull(sharedAppState.popups.current?.getPopupStrings()?.strings as? DeleteChildProfileStrings),
        )
    }
}
