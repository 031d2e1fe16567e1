/*
 * Holds Compose lambdas stored as object properties, so each one is created once and the same
 * instance is reused wherever it is passed. Two public lambdas are LazyItemScope item bodies that
 * only reserve vertical space. Two private lambdas build a SearchScreen from fixed sample data: a
 * single grid section with four identical items. The first uses the NORMAL layout and false for
 * the two leading flags, and the second uses WITH_ICON and true. Their callbacks do nothing, and
 * the three function arguments return fixed empty or zero results.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.quasadex.bookshelf.utils.psdp
import com.quasadex.shared.SearchStrings
import com.quasadex.shared.viewmodels.SearchViewModel
import app.common.Spacing

/**
 * As a Kotlin object, this is initialised on first access, and its lambdas then exist once per
 * process.
 */
object SearchScreenSingletons {
    /**
     * This item body takes 20 psdp of vertical gap between lazy list items.
     */
    val spacerItemLambda: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(20.psdp))
    }

    /**
     * This item body is an empty Box with only a height, so it draws nothing and takes up 66 psdp
     * of vertical space.
     */
    val boxItemLambda: @Composable LazyItemScope.() -> Unit = {
        Box(Modifier.height(66.psdp))
    }

    // Preview content for the normal layout
    private val normalPreviewLambda: @Composable () -> Unit = {
        val data = SearchViewModel.UiState(
            listOf(
                SearchViewModel.GridSection(
                    "",
                    "language",
                    SearchViewModel.LayoutType.NORMAL,
                    Spacing(1, 2, 2, 2),
                    listOf(
                        SearchViewModel.GridItem("", "Cucu"),
                        SearchViewModel.GridItem("", "Cucu"),
                        SearchViewModel.GridItem("", "Cucu"),
                        SearchViewModel.GridItem("", "Cucu")
                    )
                )
            )
        )
        val strings = SearchStrings("Search", "Search")
        val query = { _: String -> "" }
        val label = { _: String -> "" }
        val zero = { _: String -> 0 }
        SearchScreen(
            false,
            false,
            data,
            strings,
            query,
            label,
            zero,
            {},
            { _, _ -> },
            { _, _ -> },
            {}
        )
    }

    // Preview content for the layout with icons
    private val withIconPreviewLambda: @Composable () -> Unit = {
        val data = SearchViewModel.UiState(
            listOf(
                SearchViewModel.GridSection(
                    "",
                    "language",
                    SearchViewModel.LayoutType.WITH_ICON,
                    Spacing(1, 2, 2, 2),
                    listOf(
                        SearchViewModel.GridItem("", "Cucu"),
                        SearchViewModel.GridItem("", "Cucu"),
                        SearchViewModel.GridItem("", "Cucu"),
                        SearchViewModel.GridItem("", "Cucu")
                    )
                )
            )
        )
        val strings = SearchStrings("Search", "Search")
        val query = { _: String -> "" }
        val label = { _: String -> "" }
        val zero = { _: String -> 0 }
        SearchScreen(
            true,
            true,
            data,
            strings,
            query,
            label,
            zero,
            {},
            { _, _ -> },
            { _, _ -> },
            {}
        )
    }
}
