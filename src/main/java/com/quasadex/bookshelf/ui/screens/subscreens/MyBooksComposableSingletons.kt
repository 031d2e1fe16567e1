package com.quasadex.bookshelf.ui.screens.subscreens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.quasadex.bookshelf.utils.getPsdp
import com.quasadex.shared.DashboardStrings
import com.quasadex.shared.viewmodels.DashboardViewModel

/**
 * Holds lambdas that are built once and reused across recompositions instead of being created on
 * every call.
 */
internal object MyBooksComposableSingletons {
    /**
     * Does nothing, so cover and delete taps in this fixed setup have no effect.
     */
    private fun onQueryChanged(query: String) {}
    private fun onSubmit(query: String) {}

    /**
     * Adds a 16-unit square gap, sized through getPsdp, as a grid item.
     */
    val itemLambda: @Composable LazyGridItemScope.() -> Unit = {
        Spacer(Modifier.size(getPsdp(16)))
    }

    /**
     * Renders MyBooksComponent with the first flag false and a default empty MyBooksUiState, so
     * only the empty-state description text is shown.
     */
    val descriptionLambda: @Composable () -> Unit = {
        MyBooksComponent(
            showFavorite = false,
            cellWidth = getPsdp(100),
            spacing = getPsdp(8),
            uiState = DashboardViewModel.MyBooksUiState(),
            strings = DashboardStrings(emptyStateMyBooksDescription = "Download amazing books from our library and keep your favourite stories here."),
            onCoverClick = remember { ::onQueryChanged },
            onDeleteClick = remember { ::onSubmit },
        )
    }
}
