/*
 * Holds one search agent's state: annotations grouped by result range, a reverse lookup from
 * annotation to result item, and display options per item. The document search implementation
 * fills the first two maps as results arrive. The option setters here update both the stored
 * options and any annotations already shown, and annotations created later pick the stored options
 * up. Choosing a query is forwarded to the reading system under the agent's id.
 */
package app.search

import com.telnetro.nativebridge.message.search.SearchOutgoingNotification
import com.telnetro.readingsystem.base.ReaderViewAnnotation
import com.telnetro.readingsystem.base.ReaderViewAnnotationLayer
import com.telnetro.readingsystem.base.ReaderViewAnnotationOptions
import com.telnetro.readingsystem.base.SearchResultItem
import com.telnetro.readingsystem.exception.ViewAnnotationDestroyedException
import com.telnetro.readingsystem.search.ReaderDocumentSearchQuery
import com.telnetro.readingsystem.search.ReaderViewSearchAgent
import app.bridge.channel.ReaderDocumentSearchChannel

internal class SearchAgent(
    val searchChannel: ReaderDocumentSearchChannel,
    val annotationLayer: ReaderViewAnnotationLayer
) : ReaderViewSearchAgent {
    /**
     * Filled and cleared by the document search's add and clear result callbacks, keyed by the
     * range that those results cover.
     */
    val annotationsByRange: MutableMap<ResultRange, MutableMap<SearchResultItem, ReaderViewAnnotation>> = mutableMapOf()
    val resultItemsByAnnotation: MutableMap<ReaderViewAnnotation, SearchResultItem> = mutableMapOf()
    val optionsByItem: MutableMap<SearchResultItem, ReaderViewAnnotationOptions> = mutableMapOf()

    /**
     * Taken from one counter shared by every agent, so successive agents get 0, 1, 2 and so on.
     */
    val agentId = _agentId++

    @Throws(ViewAnnotationDestroyedException::class)
    override fun clearAllSearchResultItemAnnotationOptions() {
        // keys is a live view of the map, so it is read here before clear() empties it; only
        // annotations whose item has stored options are reset to null.
        val allItems = optionsByItem.keys

        annotationsByRange.forEach { entry ->
            val annotations = entry.value.filter { allItems.contains(it.key) }.values
            annotations.forEach { it.options = null }
        }

        optionsByItem.clear()
    }

    override fun getSearchResultItemByAnnotation(annotation: ReaderViewAnnotation): SearchResultItem? {
        return resultItemsByAnnotation[annotation]
    }

    override fun setSearchQuery(query: ReaderDocumentSearchQuery?) {
        // A null query, or one that is not a TextSearchQuery, sends AgentSetQuery with a null
        // query id.
        val queryId = (query as? TextSearchQuery)?.queryId

        val message = SearchOutgoingNotification.AgentSetQuery(agentId, queryId)
        searchChannel.sender().send(message, searchChannel.channelId)
    }

    @Throws(ViewAnnotationDestroyedException::class)
    override fun setSearchResultItemAnnotationOptions(
        searchResultItems: MutableList<SearchResultItem>,
        options: ReaderViewAnnotationOptions
    ) {
        // Options are recorded first so that annotations created later for these items receive
        // them in addResultAnnotations.
        searchResultItems.forEach { optionsByItem[it] = options }

        annotationsByRange.forEach { entry ->
            val annotations = entry.value.filter { searchResultItems.contains(it.key) }.values
            annotations.forEach { it.options = options }
        }
    }

    companion object {
        private var _agentId = 0
    }
}
