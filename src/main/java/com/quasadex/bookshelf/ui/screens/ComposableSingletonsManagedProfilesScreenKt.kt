/*
 * Holds five composable lambdas, each created once when the object initializes and keyed by a
 * fixed integer that identifies its group to the Compose runtime. Every lambda follows the same
 * order: skip the whole group when its change bits read 2 and the composer is skipping; otherwise
 * open a trace section if tracing is active, render, and close the section. Four of them call
 * ManagedProfilesScreen with sample arguments that vary the first flag, the screen state and the
 * children list, always with empty callbacks. The lambdas share no state.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.internal.composableLambdaInstance
import com.quasadex.shared.ManageProfilesScreenState
import com.quasadex.shared.user.Child
import com.quasadex.shared.viewmodels.ManageProfilesViewModel

// Cached composable lambdas rendering the managed profiles screen with sample state.
internal object `ComposableSingletons$ManagedProfilesScreenKt` {
    /**
     * The false argument tells the runtime not to track this instance for recomposition. The body
     * only runs the skip check and the trace calls and emits no screen content.
     */
    var lambda1: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            1692168262,
            false
        ) { composer: Composer, i: Int ->
            if ((i and 3) == 2 && composer.skipping) {
                // Reached when (i and 3) == 2 and the composer may skip. For example, i = 2 gives
                // 2 and 3 = 2, so the earlier output stays and nothing is called.
                composer.skipToGroupEnd()
            } else {
                // The trace calls run only while a trace is recording, and the end call is guarded
                // the same way, so each start is paired with an end.
                if (isTraceInProgress()) {
                    traceEventStart(1692168262, i, -1, "com.quasadex.bookshelf.ui.screens.ComposableSingletons\$ManagedProfilesScreenKt.lambda-1.<anonymous> (ManagedProfilesScreen.kt:227)")
                }
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            }
        } as Function2<Composer, Int, Unit>
    var lambda2: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            -2086218971,
            false
        ) { composer: Composer, i: Int ->
            if ((i and 3) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                if (isTraceInProgress()) {
                    traceEventStart(-2086218971, i, -1, "com.quasadex.bookshelf.ui.screens.ComposableSingletons\$ManagedProfilesScreenKt.lambda-2.<anonymous> (ManagedProfilesScreen.kt:241)")
                }
                // The first flag is true, and both the view-model UiState and the screen state are
                // defaults. The String-returning lambda ignores its argument, and the four empty
                // lambdas make every action a no-op.
                ManagedProfilesScreen(
                    true,
                    false,
                    ManageProfilesViewModel.UiState(),
                    ManageProfilesScreenState(),
                    { _ -> "" },
                    {},
                    {},
                    {},
                    {},
                    null,
                    composer,
                    440,
                    0
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            }
        } as Function2<Composer, Int, Unit>
    var lambda3: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            -40209797,
            false
        ) { composer: Composer, i: Int ->
            if ((i and 3) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                if (isTraceInProgress()) {
                    traceEventStart(-40209797, i, -1, "com.quasadex.bookshelf.ui.screens.ComposableSingletons\$ManagedProfilesScreenKt.lambda-3.<anonymous> (ManagedProfilesScreen.kt:256)")
                }
                // This is the same call as in lambda2, except that the first flag is false and the
                // screen state is built positionally with only its sixth argument true.
                ManagedProfilesScreen(
                    false,
                    false,
                    ManageProfilesViewModel.UiState(),
                    ManageProfilesScreenState(
                        null,
                        null,
                        false,
                        false,
                        null,
                        true,
                        false
                    ),
                    { _ -> "" },
                    {},
                    {},
                    {},
                    {},
                    null,
                    composer,
                    24952,
                    0
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            }
        } as Function2<Composer, Int, Unit>
    var lambda4: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -510686851, false
    ) { composer: Composer, i: Int ->
        if ((i and 0xb) == 2 && composer.skipping) {
            // The mask is 0xb rather than 3, so bit 3 of i also counts. For i = 10, 10 and 0xb =
            // 10, which is not 2, so the body runs. With mask 3, 10 and 3 = 2 would have skipped.
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -510686851,
                    i,
                    -1,
                    "com.quasadex.bookshelf.ui.screens.ComposableSingletons\$ManagedProfilesScreenKt.lambda-4.<anonymous> (ManagedProfilesScreen.kt:241)"
                )
            }
            // The children list is explicitly empty, so the screen is drawn with no children.
            ManagedProfilesScreen(
                true,
                false,
                ManageProfilesViewModel.UiState(children = emptyList()),
                ManageProfilesScreenState(),
                { rootUrl ->
                    ""
                },
                {}, {}, {}, {},
                null,
                composer,
                115044918,
                512
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    } as Function2<Composer, Int, Unit>

    var lambda5: Function2<Composer, Int, Unit> = composableLambdaInstance(
        1153451247, false
    ) { composer: Composer, i: Int ->
        if ((i and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    1153451247,
                    i,
                    -1,
                    "com.quasadex.bookshelf.ui.screens.ComposableSingletons\$ManagedProfilesScreenKt.lambda-5.<anonymous> (ManagedProfilesScreen.kt:259)"
                )
            }
            // One child is made by copying Child.create() with a fixed avatar value and a name,
            // which gives the screen a single-entry children list.
            ManagedProfilesScreen(
                true,
                false,
                ManageProfilesViewModel.UiState(
                    children = listOf(
                        Child.create().copy(
                            avatar = Child.Avatar.AVATAR_1.value,
                            name = "Mia",
                        )
                    )
                ),
                ManageProfilesScreenState(),
                { rootUrl -> "" }, {}, {}, {}, {},
                null,
                composer,
                115044918,
                512
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    } as Function2<Composer, Int, Unit>
}
