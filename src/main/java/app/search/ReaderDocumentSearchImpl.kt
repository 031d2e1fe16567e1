/*
 * Implements document search by keeping a registry of search agents keyed by id and sending each
 * create, destroy and query step to the reading system as an outgoing notification on the search
 * channel. An agent is registered before its CreateAgent message goes out, so later result
 * callbacks can find it by id. The addResultAnnotations and clearResultAnnotations callbacks turn
 * the result items for a start/end range into annotations on the agent's layer, and remove them
 * again. They keep the agent's range map and its reverse annotation-to-item map in step.
 */
package app.search

import android.util.Log
import com.telnetro.nativebridge.message.search.SearchOutgoingNotification
import com.telnetro.readingsystem.base.TelnetroReaderFramework
import com.telnetro.readingsystem.base.ReaderViewAnnotation
import com.telnetro.readingsystem.base.ReaderViewAnnotationLayer
import com.telnetro.readingsystem.base.SearchResultItem
import com.telnetro.readingsystem.base.TextSearchQueryOptions
import com.telnetro.readingsystem.base.WebViewLogLevel
import com.telnetro.readingsystem.exception.ViewAnnotationLayerDestroyedException
import com.telnetro.readingsystem.search.ReaderDocumentSearch
import com.telnetro.readingsystem.search.ReaderDocumentSearchQuery
import com.telnetro.readingsystem.search.ReaderViewSearchAgent
import app.bridge.channel.ReaderDocumentSearchChannel
import bridge.ChannelInteractor

internal class ReaderDocumentSearchImpl(private val searchChannel: ReaderDocumentSearchChannel): ReaderDocumentSearch,
    ChannelInteractor {

    /**
     * Holds only agents created here, so a callback with an unknown id returns without any effect.
     */
    private val agentsById = mutableMapOf<Int, SearchAgent>()

    override fun createReaderViewSearchAgent(annotationLayer: ReaderViewAnnotationLayer): ReaderViewSearchAgent {
        val agent = SearchAgent(searchChannel, annotationLayer)
        agentsById[agent.agentId] = agent

        // Notify the reading system
        val message = SearchOutgoingNotification.CreateAgent(agent.agentId)
        searchChannel.sender().send(message, searchChannel.channelId)

        return agent
    }

    override fun createTextQuery(queryString: String, options: TextSearchQueryOptions): ReaderDocumentSearchQuery {
        // Only the id is assigned locally; the reading system builds the query from the
        // CreateTextQuery message, which carries the string and the options.
        val query = TextSearchQuery(searchChannel)

        // Notify the reading system
        val message = SearchOutgoingNotification.CreateTextQuery(query.queryId, queryString, options)
        searchChannel.sender().send(message, searchChannel.channelId)

        return query
    }

    override fun destroyReaderViewSearchAgent(agent: ReaderViewSearchAgent) {
        // Only handle real internal SearchAgent implementations
        if (agent !is SearchAgent) return

        // Annotations are destroyed before the entry is removed, because this lookup needs the
        // entry.
        agentsById[agent.agentId]?.annotationLayer?.destroyAllAnnotations()
        agentsById.remove(agent.agentId)

        // Notify the reading system
        val message = SearchOutgoingNotification.DestroyAgent(agent.agentId)
        searchChannel.sender().send(message, searchChannel.channelId)
    }

    override fun clearResultAnnotations(agentId: Int, start: Int, end: Int) {
        val agent = agentsById[agentId] ?: return
        // Looks up the range key built from start and end; each annotation stored under it is
        // removed from the reverse map and destroyed on the layer.
        this.agentsById[agentId]?.annotationsByRange?.get(ResultRange(start, end))?.forEach {
            this.agentsById[agentId]?.resultItemsByAnnotation?.remove(it.value)
            agent.annotationLayer.destroyAnnotation(it.value)
        }

        // The range entry is removed only after the loop, so no key is left for annotations that
        // are already gone.
        this.agentsById[agentId]?.annotationsByRange?.remove(ResultRange(start, end))
    }

    override fun addResultAnnotations(agentId: Int, start: Int, end: Int, items: List<SearchResultItem>) {
        val agent = agentsById[agentId] ?: return

        try {
            val annotations = mutableMapOf<SearchResultItem, ReaderViewAnnotation>()
            items.forEach {
                val annotation = agent.annotationLayer.createAnnotation(it.locator)

                // Applies options set earlier through setSearchResultItemAnnotationOptions; an
                // item without stored options gets null.
                annotation.options = agent.optionsByItem[it]

                agent.resultItemsByAnnotation[annotation] = it
                annotations[it] = annotation
            }

            // The range entry is stored only after every item has been processed; an exception
            // partway through leaves it unset.
            agent.annotationsByRange[ResultRange(start, end)] = annotations
        } catch (e: ViewAnnotationLayerDestroyedException) {
            // Logs only when the framework's webViewLogLevel compares at or below ERROR.
            if (TelnetroReaderFramework.webViewLogLevel <= WebViewLogLevel.ERROR) {
                Log.e("TelnetroReaderFramework", "Cannot use a destroyed annotation layer with a search agent")
            }
        } catch (e: Exception) {
            // Do nothing.
        }
    }
}
