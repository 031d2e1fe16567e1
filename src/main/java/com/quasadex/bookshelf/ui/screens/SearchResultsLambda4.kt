/*
 * Renders the search results screen inside a Column with fixed sample strings and a cover state,
 * and wires its last callback to a singleton that does nothing.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import com.quasadex.shared.SearchResultsState
import com.quasadex.shared.utils.BookCoverState

// Search results screen in its "no results" state with sample texts
internal val SearchResultsLambda4: @Composable () -> Unit = {
	Column {
		SearchResultsScreen(
			false,
			false,
			BookCoverState(1.0f, 0.5f, 0.6f, 0.35f),
			SearchResultsState(
				title = "No results found",
				message = "Sorry, we couldn`t find what you are looking for.",
				tipTitle = "Search tip:",
				tip = "Best search results can be found when using a word from a book title."
			),
			SearchResultsLambda4Lambda1
		)
	}
}

/**
 * Singleton Function0 passed as the screen's final callback; calling it has no effect.
 */
internal object SearchResultsLambda4Lambda1: Function0<Unit> {
	override fun invoke() {
	}
}
