/*
 * Shows a grid of user avatars for choosing who reads, with a title header and a final row for the
 * parent avatar and an optional sign-out button. All data comes in through uiState and strings,
 * and every tap goes back out through the callbacks. The column count depends on isOnboarding, and
 * spacing and alignment depend on isWide. The header and final rows span the full column count, so
 * only the user avatars share rows.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import androidx.compose.foundation.background
import avatars.AvatarResolver

import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.ui.components.AppColorPalette
import com.quasadex.bookshelf.ui.components.AvatarWithLabel
import com.quasadex.bookshelf.ui.components.AvatarWithLabelStyle
import com.quasadex.bookshelf.ui.components.GreenButton
import com.quasadex.bookshelf.ui.components.OnboardingColumnContainer
import com.quasadex.bookshelf.ui.components.AppTitle
import com.quasadex.bookshelf.utils.psdp
import com.quasadex.shared.ReadAsStrings
import com.quasadex.shared.user.User
import com.quasadex.shared.viewmodels.ReadAsViewModel

/**
 * Holds no state of its own, so each recomposition redraws entirely from uiState. Both a child
 * avatar tap and the parent avatar tap go through onUserSelect, and only the User value passed
 * tells them apart.
 */
@Composable
fun ReadAsScreen(
    isOnboarding: Boolean,
    isWide: Boolean,
    uiState: ReadAsViewModel.UiState,
    strings: ReadAsStrings,
    onSignOutClick: () -> Unit,
    onUserSelect: (User) -> Unit,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The container draws the back button only when uiState.canGoBack is true. Its own scrolling
    // is turned off because the lazy grid inside scrolls by itself. The caller's modifier keeps
    // its settings, and a half-transparent golden background is added after them.
    OnboardingColumnContainer(
        isOnboarding,
        isWide,
        onBackClick = onBackClick,
        modifier = modifier.background(AppColorPalette.LIGHT_GOLDEN.copy(alpha = 0.5f)),
        showBackButton = uiState.canGoBack,
        scrollable = false,
        content = {
            // Column count: one per user when onboarding, otherwise two (never below one)
            val crossAxisSize = if (isOnboarding) uiState.listItems.size else 2
            val gridColumns = crossAxisSize.coerceAtLeast(1)

            // Scale arrangements based on screen size
            val horizontalArrangement = if (isWide)
                Arrangement.spacedBy(40.psdp, Alignment.CenterHorizontally)
            else
                Arrangement.spacedBy(20.psdp, Alignment.Start)

            val verticalArrangement = if (isWide)
                Arrangement.SpaceBetween
            else
                Arrangement.Top

            LazyVerticalGrid(
                columns = GridCells.Fixed(gridColumns),
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = verticalArrangement,
                horizontalArrangement = horizontalArrangement
            ) {
                // Header item spanning full width
                item(span = { GridItemSpan(gridColumns) }) {
                    // For example, with 3 users while onboarding the grid has 3 columns, so this
                    // header fills one whole row above a single row of three avatars. With 0 users
                    // the count is raised to 1 column.
                    Column {
                        if (!uiState.canGoBack) {
                            // The spacer stands in for the back button's height when the container
                            // hides it, keeping the screen title at a consistent offset; the
                            // narrow layout needs the larger gap.
                            Spacer(modifier = Modifier.size(if (isWide) 36.psdp else 74.psdp))
                        }

                        // The title always sits below the optional spacer, so its position depends
                        // only on canGoBack and isWide.
                        AppTitle(text = strings.title)
                    }
                }
                // User avatars
                items(uiState.listItems) { user ->
                    AvatarWithLabel(
                        avatarRes = AvatarResolver.resolve(user),
                        size = AvatarWithLabelStyle.LARGE,
                        onClick = {
                            onUserSelect(user)
                        },
                        text = user.nickname
                    )
                }

                // Parent avatar and sign out button in a separate row spanning full width
                item(span = { GridItemSpan(gridColumns) }) {
                    // Because this row spans every column, the parent avatar is centred under the
                    // user avatars however many columns there are.
                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // The parent gets a fixed drawable instead of going through
                        // AvatarResolver. Its label comes from strings rather than a nickname.
                        AvatarWithLabel(
                            avatarRes = R.drawable.student_avatar,
                            size = AvatarWithLabelStyle.LARGE,
                            onClick = {
                                onUserSelect(uiState.parent)
                            },
                            text = strings.parentItem
                        )

                        // The 16 spacing sits inside this check, so no gap is left when the
                        // sign-out button is hidden.
                        if (uiState.signOutBtnVisible) {
                            Spacer(modifier = Modifier.size(16.psdp))
                            GreenButton(
                                text = strings.signOutBtn,
                                onClick = { onSignOutClick() }
                            )
                        }
                        // This bottom padding is always added, whether or not the sign-out button
                        // shows.
                        Spacer(modifier = Modifier.size(14.psdp))
                    }
                }
            }
        }
    )
}
