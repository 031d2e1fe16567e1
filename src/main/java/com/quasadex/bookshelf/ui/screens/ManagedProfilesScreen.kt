/*
 * Shows a grid of child profiles inside OnboardingColumnContainer: a full-width title header, one
 * avatar cell per child, an optional "add profile" cell and an optional full-width save button.
 * Every visibility and clickability flag comes from uiState, and every user action goes back to
 * the caller through the callbacks. The title and subtitle are looked up through stringForKey,
 * while the button labels come straight from strings. The container's own scrolling is turned off,
 * so vertical scrolling comes from the grid itself.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha

import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.ui.components.AppTitleAndSubtitle
import com.quasadex.bookshelf.ui.components.AvatarWithLabel
import com.quasadex.bookshelf.ui.components.AvatarWithLabelStyle
import com.quasadex.bookshelf.ui.components.GreenButton
import com.quasadex.bookshelf.ui.components.OnboardingColumnContainer
import com.quasadex.bookshelf.utils.getPsdp
import com.quasadex.shared.ManageChildProfilesStrings
import com.quasadex.shared.user.Child
import com.quasadex.shared.viewmodels.ManageProfilesViewModel
import avatars.AvatarResolver

@Composable
fun ManagedProfilesScreen(
    isTablet: Boolean,
    isWideSpacing: Boolean,
    uiState: ManageProfilesViewModel.UiState,
    strings: ManageChildProfilesStrings,
    stringForKey: (String) -> String,
    onSaveClick: () -> Unit,
    onChildSelect: (Child) -> Unit,
    onCreateProfileClick: () -> Unit,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
    ) =
        OnboardingColumnContainer(
            isWideSpacing,
            isTablet,
            onBackClick = onBackClick,
            modifier = modifier,
            showBackButton = uiState.hasBackBtn,
            scrollable = false,
        ) {

            // A tablet always gets 4 columns. A phone gets 2 columns only when there are at least
            // two children, otherwise 1. For example, a phone with 3 children gets 2 columns, and
            // a phone with 0 or 1 child gets a single column.
            val columns = when {
                isTablet -> 4
                uiState.listItems.size > 1 -> 2
                else -> 1
            }

            // With wide spacing the cells are 40 apart and the row is centered. Otherwise they are
            // 20 apart and packed to the start edge.
            val horizontalArrangement = if (isWideSpacing) {
                Arrangement.spacedBy(getPsdp(40), Alignment.CenterHorizontally)
            } else {
                Arrangement.spacedBy(getPsdp(20), Alignment.Start)
            }

            LazyVerticalGrid(
                columns = GridCells.Fixed(columns),
                horizontalArrangement = horizontalArrangement,
            ) {
                // Header item
                item(
                    span = { GridItemSpan(columns) }
                ) {
                    // The header spans every column, so the title always sits alone on the first
                    // row, whatever the column count.
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = if (isTablet) Alignment.CenterHorizontally else Alignment.Start,
                    ) {
                        Spacer(modifier = Modifier.height(getPsdp(36)))

                        AppTitleAndSubtitle(
                            title = stringForKey(uiState.titleKey),
                            subtitle = stringForKey(uiState.descriptionKey)
                        )

                        Spacer(modifier = Modifier.height(getPsdp(16)))
                    }
                }

                // Children profiles
                items(uiState.listItems.size) { idx ->
                    val child = uiState.listItems[idx]

                    // A child is reported through onChildSelect only while listItemsClickable is
                    // true; otherwise onClick is null. The indicator follows editIconsVisible for
                    // every cell alike.
                    AvatarWithLabel(
                        avatarRes = AvatarResolver.resolve(child),
                        size = AvatarWithLabelStyle.LARGE,
                        text = child.nickname,
                        onClick = if (uiState.listItemsClickable)
                            {
                                { onChildSelect(child) }
                            } else null,
                        isIndicatorVisible = uiState.editIconsVisible
                    )
                }

                // "Add Profile" button
                if (uiState.createProfileVisible) {
                    // The span of this cell never exceeds the column count. On a tablet with no
                    // children it fills the whole 4-column row, and with children it takes one
                    // cell next to them. On a phone it spans 2 only when there are two or more
                    // children, which is exactly when columns is 2. So with 3 children it gets its
                    // own full row, and with 0 or 1 child it spans the single column.
                    item(
                        span = {
                            when {
                                isTablet -> GridItemSpan(if (uiState.listItems.size == 0) 4 else 1)
                                else -> GridItemSpan(if (uiState.listItems.size > 1) 2 else 1)
                            }
                        }
                    ) {

                        // The alpha-0 large avatar still takes part in layout, so this cell gets
                        // the same height as a child cell. The small visible avatar is centered
                        // over that space.
                        Box {

                            // 1. Invisible dummy to reserve height
                            AvatarWithLabel(
                                avatarRes = R.drawable.ic_boy_avatar,     // any asset
                                size = AvatarWithLabelStyle.LARGE,
                                text = "D",                  // irrelevant, but must be short
                                onClick = {},
                                modifier = Modifier.alpha(0f)           // invisible
                            )

                            // 2. Visible "Add profile" row
                            AvatarWithLabel(
                                avatarRes = R.drawable.ic_add_profile,
                                size = AvatarWithLabelStyle.SMALL,
                                text = strings.createProfileBtn,
                                onClick = { onCreateProfileClick() },
                                modifier = Modifier.align(Alignment.Center)  // centered over the dummy
                            )
                        }
                    }
                }

                // The save button row spans every column, so it sits below all avatar cells, with
                // 16 of space above it and 14 below.
                if (uiState.saveBtnVisible) {
                    item(
                        span = { GridItemSpan(columns) }
                    ) {
                        Column(
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            Spacer(modifier = Modifier.height(getPsdp(16)))

                            GreenButton(
                                text = strings.saveBtn,
                                onClick = { onSaveClick() }
                            )

                            Spacer(modifier = Modifier.height(getPsdp(14)))
                        }
                    }
                }
            }
    }
