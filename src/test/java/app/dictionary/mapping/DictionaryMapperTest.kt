/*
 * Queries a local stub server for two words through an Apollo client, maps the answer to
 * dictionary entries, and loads the first entry into a DictionaryViewModel. The test then checks
 * the card state that the model builds: the word, the audio URL, the tabs with the first one
 * selected, that tab's items, and the items after the second tab is chosen.
 */
package app.dictionary.mapping

import app.account.request.DictionaryWordsInput
import app.book.Color
import app.book.FormattedTextItem
import app.book.FormattedTextStyle
import app.dictionary.model.DictionaryAlternatives
import app.dictionary.model.DictionaryColoredTitle
import app.dictionary.model.DictionaryData
import app.dictionary.model.DictionaryDefinitions
import app.dictionary.model.DictionaryNumberedList
import app.dictionary.model.DictionarySpacer
import app.dictionary.model.DictionaryTagList
import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Optional
import com.quasadex.shared.DictionaryDataQuery
import com.quasadex.shared.dictionary.ui.models.DictionarySpacerType.MEDIUM
import com.quasadex.shared.dictionary.ui.models.DictionarySpacerType.SMALL
import com.quasadex.shared.dictionary.ui.models.DictionaryTabIconType
import com.quasadex.shared.viewmodels.DictionaryViewModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import stubserver.StubServer

class DictionaryMapperTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own server, and stop closes
     * it afterwards.
     */
    private val server = StubServer.start()

    @After
    fun stop() = server.close()

    /**
     * Builds a definition of one text run with every style flag off and no colour, which is the
     * shape the mapped definitions are expected to have.
     */
    private fun definition(text: String) = DictionaryDefinitions(listOf(
        FormattedTextItem(text, FormattedTextStyle(italic = false, bold = false, underline = false, smallCaps = false, color = null))))

    @Test
    fun aLookedUpWordShowsItsTabsAndItemsInTheDictionaryCard() {
        val input = DictionaryWordsInput(listOf("river", "zebra"), "en", "dict-en", "book-1")
        val words = runBlocking {
            // The client is closed by use once the query returns, and dataOrThrow makes a GraphQL
            // error fail the test instead of giving null data.
            ApolloClient.Builder().serverUrl("${server.baseUrl}/rgql").build()
                .use { it.query(DictionaryDataQuery(Optional.present(input))).execute().dataOrThrow().dictionaryWords }
        }

        val entries = words.mapEntries()
        // Only the first word has content; the second maps to DictionaryData.EMPTY instead of
        // being dropped, so the entries keep the positions of the requested words.
        assertEquals(DictionaryData.EMPTY, entries[1])
        val viewModel = DictionaryViewModel()
        viewModel.loadDictionaryData(entries[0])

        val state = viewModel.uiState.value
        assertEquals("river", state.word)
        // Only the end of the URL is checked, because the start depends on the stub server's base
        // URL.
        assertTrue(state.audioUrl.endsWith("/dictionary/dict-en/river.mp3"))
        assertEquals(listOf(Triple(DictionaryTabIconType.DICTIONARY, "Dictionary", true), Triple(DictionaryTabIconType.THESAURUS, "Thesaurus", false)),
            state.tabBar.map { Triple(it.icon, it.label, it.isSelected) })
        assertEquals(listOf(
            DictionarySpacer(SMALL),
            DictionaryColoredTitle("river", Color("#FF7043", "#FF7043"), Color("#1B1B1B", "#E8E8E8"), "noun"),
            DictionarySpacer(MEDIUM),
            DictionaryNumberedList("Meanings", listOf(
                DictionaryAlternatives(listOf(definition("A large stream of water."))),
                DictionaryAlternatives(listOf(DictionarySpacer(SMALL), definition("A large flow of something."))),
            )),
        ), state.items)

        // Selecting a tab by the second tab's id replaces the items with that tab's content, here
        // a synonyms tag list.
        viewModel.selectTab(state.tabBar[1].id)
        assertEquals(listOf(DictionarySpacer(MEDIUM), DictionaryTagList("Synonyms", Color("#1565C0", "#90CAF9"), listOf("stream", "brook"))),
            viewModel.uiState.value.items)
    }
}
