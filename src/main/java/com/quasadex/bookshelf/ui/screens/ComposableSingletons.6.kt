/*
 * Holds four nested objects, one per screen, each exposing a single composable lambda named
 * lambda1. Each lambda calls its screen with two false flags, a directly built UiState, a
 * screen-specific state or strings object and callbacks that do nothing. Nothing here reads or
 * changes shared state, so each lambda passes the same fixed arguments every time it runs, and the
 * objects can be used in any order.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.runtime.Composable
import com.quasadex.shared.AppStrings
import com.quasadex.shared.SelectAvatarState
import com.quasadex.shared.SettingsState
import com.quasadex.shared.VerifyCodeState
import com.quasadex.shared.user.Child
import com.quasadex.shared.viewmodels.SelectAvatarViewModel
import com.quasadex.shared.viewmodels.SettingsViewModel
import com.quasadex.shared.viewmodels.SubscribeViewModel
import com.quasadex.shared.viewmodels.VerifyCodeViewModel

// Shared screen content built with placeholder state and no-op callbacks.
object ComposableSingletons {

    object SelectAvatarScreenKt {
        /**
         * Builds the UiState from six avatar options in the listed order, with a default
         * SelectAvatarState; both trailing callbacks do nothing.
         */
        val lambda1: @Composable () -> Unit = {
            SelectAvatarScreen(
                false,
                false,
                SelectAvatarViewModel.UiState(
                    listOf(
                        SelectAvatarViewModel.AvatarOption(Child.Avatar.AVATAR_1),
                        SelectAvatarViewModel.AvatarOption(Child.Avatar.AVATAR_2),
                        SelectAvatarViewModel.AvatarOption(Child.Avatar.AVATAR_4),
                        SelectAvatarViewModel.AvatarOption(Child.Avatar.AVATAR_5),
                        SelectAvatarViewModel.AvatarOption(Child.Avatar.AVATAR_6),
                        SelectAvatarViewModel.AvatarOption(Child.Avatar.AVATAR_7),
                    )
                ),
                SelectAvatarState(),
                {},
                {},
            )
        }
    }

    object SettingsScreenKt {
        /**
         * The fifth argument takes one parameter, ignores it and always returns an empty string;
         * the four callbacks after it do nothing.
         */
        val lambda1: @Composable () -> Unit = {
            SettingsScreen(
                false,
                false,
                SettingsViewModel.UiState(),
                SettingsState(),
                { _ -> "" },
                {},
                {},
                {},
                {},
            )
        }
    }

    object SubscribeScreenKt {
        /**
         * AppStrings is built here with four explicit text values, and the five callbacks after it
         * do nothing.
         */
        val lambda1: @Composable () -> Unit = {
            SubscribeScreen(
                false,
                false,
                SubscribeViewModel.UiState(),
                AppStrings(
                    cancelAnytimeText = "No commitment. Cancel anytime.",
                    recommendedLabel = "Recommended",
                    termsLabel = "Terms & conditions",
                    privacyPolicyLabel = "Privacy policy",
                ),
                {},
                {},
                {},
                {},
                {},
            )
        }
    }

    object VerifyCodeScreenKt {
        /**
         * VerifyCodeState is built with isLinkSent set to true, and an empty string comes before
         * the four empty callbacks.
         */
        val lambda1: @Composable () -> Unit = {
            verifyCodeScreen(
                false,
                false,
                VerifyCodeViewModel.UiState(),
                VerifyCodeState(
                    isLinkSent = true,
                    label = "Forgot Password?",
                ),
                "",
                {},
                {},
                {},
                {},
            )
        }
    }
}
