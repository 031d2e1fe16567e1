/*
 * Holds fixed composable lambdas that draw sample search content: single item rows in both layout
 * types, and whole search screens built from one four-item section. Every callback passed in is a
 * stub that returns empty text, zero or nothing, so the views render without a live
 * SearchViewModel or user input. Entries inside a list or column are separated by spacers of
 * scaledDp(16).
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.quasadex.bookshelf.utils.scaledDp
import com.quasadex.shared.SearchLabel
import com.quasadex.shared.utils.SectionSpacing
import com.quasadex.shared.viewmodels.SearchViewModel

object ComposableSingletons {

  object SearchScreenKt {
    /**
     * Sixteen stub callbacks, four per SearchItemView call in the order String, String, Int, Unit,
     * so each of the four rows gets its own set even though all sets behave the same.
     */
    private val sampleItemLambda1: (String) -> String = { "" }
    private val sampleItemLambda2: (String) -> String = { "" }
    private val sampleItemLambda3: (String) -> Int = { 0 }
    private val sampleItemLambda4: (String) -> Unit = {}
    private val sampleItemLambda5: (String) -> String = { "" }
    private val sampleItemLambda6: (String) -> String = { "" }
    private val sampleItemLambda7: (String) -> Int = { 0 }
    private val sampleItemLambda8: (String) -> Unit = {}
    private val sampleItemLambda9: (String) -> String = { "" }
    private val sampleItemLambda10: (String) -> String = { "" }
    private val sampleItemLambda11: (String) -> Int = { 0 }
    private val sampleItemLambda12: (String) -> Unit = {}
    private val sampleItemLambda13: (String) -> String = { "" }
    private val sampleItemLambda14: (String) -> String = { "" }
    private val sampleItemLambda15: (String) -> Int = { 0 }
    private val sampleItemLambda16: (String) -> Unit = {}

    // Search items in both layouts, each shown selected and unselected
    val lambda_1: @Composable () -> Unit = {
      Column {
        // First pair uses the NORMAL layout, with the sixth argument true here and false on the
        // next row.
        val firstItem = SearchViewModel.SearchItem("", "Cucu")
        val layoutType = SearchViewModel.LayoutType.NORMAL
        SearchItemView(firstItem, layoutType, sampleItemLambda1, sampleItemLambda2, sampleItemLambda3, true, sampleItemLambda4)
        Spacer(Modifier.height(scaledDp(16)))
        SearchItemView(SearchViewModel.SearchItem("", "Cucu"), layoutType, sampleItemLambda5, sampleItemLambda6, sampleItemLambda7, false, sampleItemLambda8)
        Spacer(Modifier.height(scaledDp(16)))
        val thirdItem = SearchViewModel.SearchItem("", "Cucu")
        // The second pair repeats the same true-then-false sequence with the WITH_ICON layout, so
        // both layouts are drawn in both states.
        val layoutType2 = SearchViewModel.LayoutType.WITH_ICON
        SearchItemView(thirdItem, layoutType2, sampleItemLambda9, sampleItemLambda10, sampleItemLambda11,
                true, sampleItemLambda12)
        Spacer(Modifier.height(scaledDp(16)))
        SearchItemView(SearchViewModel.SearchItem("", "Cucu"), layoutType2, sampleItemLambda13, sampleItemLambda14, sampleItemLambda15, false, sampleItemLambda16)
      }
    }

    /**
     * Item-scope lambda with an empty body, so it adds an item that draws nothing.
     */
    val lambda_2: @Composable LazyItemScope.() -> Unit = {
    }

    /**
     * Both leading flags are false and the section uses NORMAL layout; the section spacing, label
     * and stub callbacks match lambda_4 exactly.
     */
    val lambda_3: @Composable () -> Unit = {
      SearchScreenContent(
        false,
        false,
        SearchViewModel.SearchState(listOf(SearchViewModel.SearchSection("", "language",
                SearchViewModel.LayoutType.NORMAL, SectionSpacing(1, 2, 2, 2),
                listOf(SearchViewModel.SearchItem("", "Cucu"),
                SearchViewModel.SearchItem("", "Cucu"),
                SearchViewModel.SearchItem("", "Cucu"),
                SearchViewModel.SearchItem("", "Cucu"))))),
        SearchLabel("Search", "Search"),
        { "" },
        { "" },
        { 0 },
        { _, _ -> },
        { _, _ -> },
        { }
      )
    }

    /**
     * Same screen as lambda_3 except both leading flags are true and the section uses WITH_ICON,
     * so the two screens differ only in these values.
     */
    val lambda_4: @Composable () -> Unit = {
      SearchScreenContent(
        true,
        true,
        SearchViewModel.SearchState(listOf(SearchViewModel.SearchSection("", "language",
                SearchViewModel.LayoutType.WITH_ICON, SectionSpacing(1, 2, 2, 2),
                listOf(SearchViewModel.SearchItem("", "Cucu"),
                SearchViewModel.SearchItem("", "Cucu"),
                SearchViewModel.SearchItem("", "Cucu"),
                SearchViewModel.SearchItem("", "Cucu"))))),
        SearchLabel("Search", "Search"),
        { "" },
        { "" },
        { 0 },
        { _, _ -> },
        { _, _ -> },
        { }
      )
    }

    /**
     * Item-scope spacer giving a 16 scaled-dp gap between lazy list entries.
     */
    val lambda_5: @Composable LazyItemScope.() -> Unit = {
      Spacer(Modifier.height(scaledDp(16)))
    }
  }
}
