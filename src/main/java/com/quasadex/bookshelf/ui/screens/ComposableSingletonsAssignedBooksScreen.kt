/*
 * Holds the lambdas used by the assigned-books screen: a square 16 psdp gap for lazy grid items,
 * and a preview that renders AssignedBooksScreen with a default UiState, default strings,
 * callbacks that do nothing and a background taken from the theme.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.quasadex.bookshelf.utils.psdp
import com.quasadex.shared.AssignedBooksStrings
import com.quasadex.shared.viewmodels.AssignedBooksViewModel
import app.theme2.QuasadexTheme

/**
 * As an object, each property is set up once and the same lambda instance is handed out wherever
 * it is referenced.
 */
internal object ComposableSingletonsAssignedBooksScreenKt {
    /**
     * The LazyGridItemScope receiver means this can only run as a grid item's content.
     * Modifier.size sets width and height alike, so the gap is the same whichever way the grid
     * scrolls.
     */
    val itemSpacer: @Composable LazyGridItemScope.() -> Unit = {
        Spacer(modifier = Modifier.size(16.psdp))
    }

    // Preview content with an empty state and no-op callbacks
    private val assignedBooksScreenPreview: @Composable () -> Unit = {
        AssignedBooksScreen(
            false,
            false,
            AssignedBooksViewModel.UiState(),
            AssignedBooksStrings(),
            { _: String -> },
            {},
            Modifier.background(QuasadexTheme.staticColors.background)
        )
    }
}
