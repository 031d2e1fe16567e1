/*
 * Tests DictionaryViewModel with no server: it positions the card, loads data directly, then
 * switches tabs and clears. Every call updates uiState synchronously, so each assertion follows
 * its call with no wait.
 */
package com.quasadex.shared.viewmodels

import app.dictionary.model.DictionaryData
import app.dictionary.model.DictionaryTabData
import com.quasadex.shared.dictionary.ui.models.DictionaryTabIconType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class DictionaryViewModelTest {
    /**
     * Any icon will do, because the assertions only look at tab ids and items.
     */
    private val icon = DictionaryTabIconType.values().first()

    @Test
    fun loadingAWordShowsItsNonEmptyTabsAndTheFirstTabsItems() {
        val viewModel = DictionaryViewModel()
        viewModel.showCardNearWord("cat", 1000, 1000, 100f, 800f, 100f, 800f, 40, 40)
        viewModel.loadDictionaryData(
            DictionaryData(
                word = "cat", audioUrl = "http://127.0.0.1/cat.mp3",
                tabs = listOf(
                    DictionaryTabData("def", icon, "Definition", listOf("a small animal")),
                    DictionaryTabData("syn", icon, "Synonyms", emptyList()),
                    DictionaryTabData("ex", icon, "Examples", listOf("the cat sat")),
                ),
            )
        )
        val state = viewModel.uiState.value
        assertEquals("cat", state.word)
        // The empty Synonyms tab is left out of the tab bar, and the first remaining tab is
        // selected and supplies the items.
        assertEquals(listOf("def" to true, "ex" to false), state.tabBar.map { it.id to it.isSelected })
        assertEquals(listOf("a small animal"), state.items)
        assertEquals(DictionaryViewModel.Position.TOP, state.card.verticalPosition)
        assertEquals(150f, state.sheet.floatingPositionPhoneLandscape.x)

        viewModel.selectTab("ex")
        assertEquals(listOf("the cat sat"), viewModel.uiState.value.items)

        // Clearing hides the overlay, shows the loader and resets the data to
        // DictionaryData.EMPTY.
        viewModel.clearSearch()
        assertFalse(viewModel.uiState.value.overlayVisible)
        assertTrue(viewModel.uiState.value.loaderVisible)
        assertEquals(DictionaryData.EMPTY, viewModel.uiState.value.dictionaryData)
    }
}
