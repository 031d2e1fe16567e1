/*
 * Holds one shared instance of each composable lambda, grouped by screen, so the same lambda
 * object is reused on every call instead of being rebuilt. There are two kinds. Grid item lambdas
 * emit a single 16-unit Spacer. No-argument lambdas render AssignedBooksScreen,
 * AllCategoryBooksScreen or AccountAndSupportScreen with default strings, empty callbacks and
 * either a default or a hard-coded sample UI state. Each lambda follows the same order: decide
 * whether to skip, open a trace section while tracing runs, emit content, then close the section.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.i
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import com.quasadex.bookshelf.ui.theme.AppTheme
import com.quasadex.bookshelf.utils.Dimens
import com.quasadex.shared.AccountStrings
import com.quasadex.shared.AllCategoryBooksStrings
import com.quasadex.shared.AssignedBooksStrings
import com.quasadex.shared.viewmodels.AccountAndSupportViewModel
import com.quasadex.shared.viewmodels.AllCategoryBooksViewModel
import com.quasadex.shared.viewmodels.AssignedBooksViewModel
import models.BookSearchItem
import models.BookTag

// Shared composable lambda instances used by the screen files; the trailing numbers
// passed to the composables are the changed flags and default masks.
object ComposableSingletons {
    object AssignedBooksScreenKt {
        /**
         * The integer key passed to composableLambdaInstance is repeated as the first argument of
         * traceEventStart, so a key change must be made in both places.
         */
        val `lambda-1`: (LazyGridItemScope, Composer, Int) -> Unit = composableLambdaInstance(-625903754, false) { it: LazyGridItemScope, composer: Composer, changed: Int ->
            if ((changed and 81) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                // This start call pairs with traceEventEnd below, and both sit behind the same
                // isTraceInProgress check so that sections open and close together.
                if (isTraceInProgress()) traceEventStart(-625903754, changed, -1, "com.quasadex.bookshelf.ui.screens.ComposableSingletons\$AssignedBooksScreenKt.lambda-1.<anonymous> (AssignedBooksScreen.kt:118)")

                // The Spacer is the item's whole content, and its size comes from Dimens.dp with
                // 16, so spacing changes go through that argument.
                Spacer(Modifier.i(Dimens.dp(16, composer, 6)), composer, 0)

                if (isTraceInProgress()) traceEventEnd()
            }
        } as (LazyGridItemScope, Composer, Int) -> Unit
        val `lambda-2`: (Composer, Int) -> Unit = composableLambdaInstance(205840270, false) { composer: Composer, changed: Int ->
            if ((changed and 11) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                if (isTraceInProgress()) traceEventStart(205840270, changed, -1, "com.quasadex.bookshelf.ui.screens.ComposableSingletons\$AssignedBooksScreenKt.lambda-2.<anonymous> (AssignedBooksScreen.kt:313)")

                // Both flags are false, the UI state is the default AssignedBooksUiState and both
                // callbacks do nothing. The background colour is read from AppTheme through the
                // composer, so it follows the active theme.
                AssignedBooksScreen(false, false, AssignedBooksViewModel.AssignedBooksUiState(), AssignedBooksStrings(), {}, {}, Modifier.background(AppTheme.colors(composer, 6).background), composer, 225846, 0)

                if (isTraceInProgress()) traceEventEnd()
            }
        } as (Composer, Int) -> Unit
    }
    /**
     * Follows the same pattern as the assigned-books group, with its own keys and trace labels.
     */
    object AllCategoryBooksScreenKt {
        val `lambda-1`: (LazyGridItemScope, Composer, Int) -> Unit = composableLambdaInstance(1358430854, false) { it: LazyGridItemScope, composer: Composer, changed: Int ->
            if ((changed and 81) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                if (isTraceInProgress()) traceEventStart(1358430854, changed, -1, "com.quasadex.bookshelf.ui.screens.ComposableSingletons\$AllCategoryBooksScreenKt.lambda-1.<anonymous> (AllCategoryBooksScreen.kt:106)")

                Spacer(Modifier.i(Dimens.dp(16, composer, 6)), composer, 0)

                if (isTraceInProgress()) traceEventEnd()
            }
        } as (LazyGridItemScope, Composer, Int) -> Unit
        val `lambda-2`: (Composer, Int) -> Unit = composableLambdaInstance(-1996886216, false) { composer: Composer, changed: Int ->
            if ((changed and 11) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                if (isTraceInProgress()) traceEventStart(-1996886216, changed, -1, "com.quasadex.bookshelf.ui.screens.ComposableSingletons\$AllCategoryBooksScreenKt.lambda-2.<anonymous> (AllCategoryBooksScreen.kt:119)")

                // Four sample items carry tag lists of four, three, two and one entries, giving
                // the grid items with differing tag counts. Only the first two set isSelected,
                // isRead and isLocked; the last two keep the constructor defaults.
                AllCategoryBooksScreen(false, false, AllCategoryBooksViewModel.AllCategoryBooksUiState(listOf(
                    BookSearchItem("1", "Title 1", listOf(BookTag("", "0", "#C20F3A", "#FFFFFF", 0), BookTag("", "1", "#FF6B00", "#FCC128", 10), BookTag("", "2", "#00875C", "#EBF5F2", 20), BookTag("", "3", "#C6E0FF", "#0064AC", 40)), "", isSelected = true, isRead = false, isLocked = false),
                    BookSearchItem("2", "Title 2", listOf(BookTag("", "0", "#C20F3A", "#FFFFFF", 0), BookTag("", "1", "#FF6B00", "#FCC128", 10), BookTag("", "2", "#00875C", "#EBF5F2", 20)), "", isSelected = false, isRead = false, isLocked = false),
                    BookSearchItem("3", "Title 3", listOf(BookTag("", "0", "#C20F3A", "#FFFFFF", 0), BookTag("", "1", "#FF6B00", "#FCC128", 10)), ""),
                    BookSearchItem("4", "Title 4", listOf(BookTag("", "0", "#C20F3A", "#FFFFFF", 0)), "")
                )), AllCategoryBooksStrings(), {}, {}, Modifier.background(AppTheme.colors(composer, 6).background), composer, 225846, 0)

                if (isTraceInProgress()) traceEventEnd()
            }
        } as (Composer, Int) -> Unit
    }
    object AccountAndSupportScreenKt {
        val `lambda-1`: (Composer, Int) -> Unit = composableLambdaInstance(1191479150, false) { composer: Composer, changed: Int ->
            if ((changed and 11) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                if (isTraceInProgress()) traceEventStart(1191479150, changed, -1, "com.quasadex.bookshelf.ui.screens.ComposableSingletons\$AccountAndSupportScreenKt.lambda-1.<anonymous> (AccountAndSupportScreen.kt:287)")

                // Renders the account screen with seven empty callbacks, the first taking two
                // arguments, and null just before the composer. This call passes three trailing
                // integers rather than two.
                AccountAndSupportScreen(false, false, AccountAndSupportViewModel.AccountAndSupportUiState(), AccountStrings(), { nav, it -> }, {}, {}, {}, {}, {}, {}, null, composer, 920351286, 6, 2048)

                if (isTraceInProgress()) traceEventEnd()
            }
        } as (Composer, Int) -> Unit
    }
}
