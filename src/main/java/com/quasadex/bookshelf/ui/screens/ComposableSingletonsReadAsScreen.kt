/*
 * Holds one composable lambda, created once when the file loads, that draws ReadAsScreen in a
 * loading, error-free form. Unlike default-constructed state, it gets a filled profile list and
 * literal strings. Each run either skips its group or calls the screen with its own composer and
 * empty callbacks, wrapped in optional trace events.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.quasadex.shared.ReadAsStrings
import com.quasadex.shared.user.UserModel
import com.quasadex.shared.user.UserRole
import com.quasadex.shared.viewmodels.ReadAsViewModel

/**
 * The body runs only when the composer cannot skip. For example, changed 2 with a skipping
 * composer goes to skipToGroupEnd and draws nothing new.
 */
val readAsLambda = composableLambdaInstance(
    1033691006,
    false,
) { composer: Composer, changed: Int ->
    if ((changed and 0xb) == 2 && composer.skipping) {
        composer.skipToGroupEnd()
    } else {
        if (isTraceInProgress()) {
            traceEventStart(1033691006, changed, -1, "com.quasadex.bookshelf.ui.screens.ComposableSingletons\$ReadAsScreenKt.lambda-1.<anonymous> (ReadAsScreen.kt:133)")
        }
        // The three profiles are identical apart from avatarKey, which runs avatar_1 to avatar_3.
        // They share the same id, parentId and name values, all have role PARENT, and all have
        // null email, avatarUrl and createdAt. The strings give the title, the sign-out label and
        // the parent profile name. onAddKid, onProfileSelected and onSignOut do nothing.
        ReadAsScreen(
            isLoading = true,
            error = false,
            state = ReadAsViewModel.ReadAsState(
                profiles = listOf(
                    UserModel(
                        id = "",
                        avatarKey = "avatar_1",
                        parentId = "",
                        name = "",
                        email = null,
                        avatarUrl = null,
                        createdAt = null,
                        role = UserRole.PARENT,
                    ),
                    UserModel(
                        id = "",
                        avatarKey = "avatar_2",
                        parentId = "",
                        name = "",
                        email = null,
                        avatarUrl = null,
                        createdAt = null,
                        role = UserRole.PARENT,
                    ),
                    UserModel(
                        id = "",
                        avatarKey = "avatar_3",
                        parentId = "",
                        name = "",
                        email = null,
                        avatarUrl = null,
                        createdAt = null,
                        role = UserRole.PARENT,
                    ),
                ),
            ),
            strings = ReadAsStrings(
                title = "Read as:",
                signOut = "Sign out",
                parentProfileName = "Parent",
            ),
            onAddKid = {},
            onProfileSelected = {},
            onSignOut = {},
            modifier = null,
            composer = composer,
            changed = 1798710,
            mask1 = 128
        )
        // Closes the trace section opened before the screen call, but only if tracing is still in
        // progress at this point.
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
