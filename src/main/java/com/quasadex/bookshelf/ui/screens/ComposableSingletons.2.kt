/*
 * Holds fixed composable lambdas, with each nested object grouping the ones for a single screen.
 * Each lambda calls a screen or layout composable with literal arguments only: false flags,
 * default-constructed state and content objects, and no-op callbacks. None of them captures values
 * from a caller or shares state with another. @JvmField exposes each property as a plain JVM field
 * instead of through a getter.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import com.quasadex.bookshelf.ui.theme.AppTheme
import com.quasadex.bookshelf.utils.Dimens
import com.quasadex.shared.DeleteBookContent
import com.quasadex.shared.EmptyStateContent
import com.quasadex.shared.FavoritesEmptyContent
import com.quasadex.shared.utils.BookCoverState
import com.quasadex.shared.viewmodels.DashboardViewModel
import com.quasadex.shared.viewmodels.DeleteBookViewModel
import com.quasadex.shared.viewmodels.FavoritesViewModel

/**
 * Composable lambdas without captured state, kept as single shared instances.
 */
object ComposableSingletons {
    /**
     * Renders DeleteBookScreen with both flags false, an empty UiState, default DeleteBookContent
     * and two callbacks that do nothing.
     */
    object DeleteBookScreenKt {
        @JvmField
        val deleteBookScreenContent: @Composable () -> Unit = {
            DeleteBookScreen(
                false,
                false,
                DeleteBookViewModel.UiState(),
                DeleteBookContent(),
                {},
                {},
            )
        }
    }



    object FavoritesScreenKt {
        /**
         * Receiver is LazyGridItemScope, so this can be passed directly as grid item content to
         * put a fixed gap above the grid's entries.
         */
        @JvmField
        val gridTopSpacer: @Composable LazyGridItemScope.() -> Unit = {
            Spacer(modifier = Modifier.height(Dimens.dp(16)))
        }
        /**
         * The bottom padding scales with the available height, so 200dp of maxHeight gives 40dp.
         * The inner box fills a 1:1 area, and CircleShape draws a circle inside that square.
         */
        @JvmField
        var bookCoverPlaceholder: @Composable BoxWithConstraintsScope.() -> Unit = {
            Box(modifier = Modifier.padding(bottom = maxHeight * 0.2f)) {
                // Square placeholder for a book cover
                Box( Modifier.aspectRatio(1f).background( AppTheme.colors.surface, shape = CircleShape ).clip(CircleShape) )
            }
        }
        /**
         * Passes fixed BookCoverState fractions and four literal strings to FavoritesEmptyState,
         * wrapped in a Column, with its flag false.
         */
        @JvmField
        var emptyStateContent: @Composable () -> Unit = {
            val bookCoverState = BookCoverState(1.0f,
                0.5f,
                0.6f,
                0.35f)
            val textContent = FavoritesEmptyContent("Favorite",
                "This is your space to save the books you love",
                "No favorites yet?",
                "To add a book to your Favorites,simply tap on the heart icon on the book cover")
            Column
            {
                FavoritesEmptyState(
                    false,
                    bookCoverState,
                    textContent,
                )
            }
        }
        /**
         * The two one-argument callbacks ignore their argument. The modifier paints the theme
         * palette's background behind the screen.
         */
        @JvmField
        var favoritesScreenContent: @Composable () -> Unit = {
            FavoritesScreen(
                false,
                false,
                FavoritesViewModel.UiState(),
                FavoritesEmptyContent(), { _ -> },
                { _ -> },
                {},
                  (Modifier.background(AppTheme.palette.background)),
            )
        }
    }

    object ForgotPassScreenKt {
        /**
         * Discards every string it receives. It is a var, so it can be reassigned.
         */
        @JvmField
        var onTextChange: (String) -> Unit = {}
    }
    object DashboardScreenKt {
        /**
         * Only the description of EmptyStateContent is set. All eight callbacks do nothing.
         */
        @JvmField
        val dashboardScreenContent: @Composable () -> Unit = {
            DashboardScreen(
                false,
                false,
                DashboardViewModel.UiState(),
                EmptyStateContent(description = "Download amazing books from our library and keep your favourite stories here."),
                "",
                {},
                {},
                {},
                {},
                {},
                {},
                {},
                {},
            )
        }
    }

}
