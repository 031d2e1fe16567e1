/*
 * Represents a text query that the reading system knows only by its numeric id. Executing it
 * creates a result iterator and sends an ExecuteQuery message naming the query, the iterator, and
 * each document's publication id and spine index. Results are then read through the returned
 * iterator. When the object is finalized, a DestroyQuery message is posted to the main thread.
 */
package app.search

import android.os.Handler
import android.os.Looper
import com.telnetro.nativebridge.message.search.SearchOutgoingNotification
import com.telnetro.nativebridge.message.view.ReaderPublicationDocumentIndexes
import com.telnetro.readingsystem.base.ReaderDocument
import com.telnetro.readingsystem.search.ReaderDocumentSearchQuery
import com.telnetro.readingsystem.search.SearchResultItemIterator
import app.bridge.channel.ReaderDocumentSearchChannel
import search.SearchResultIterator
import reader.ReaderDocumentImpl

internal class TextSearchQuery(
    private val searchChannel: ReaderDocumentSearchChannel
) : ReaderDocumentSearchQuery {

    /**
     * Taken from one counter shared by all queries, so ids rise across instances starting at 0.
     */
    val queryId = nextQueryId++

    override fun execute(readerDocuments: List<ReaderDocument>): SearchResultItemIterator {
        val iterator = SearchResultIterator(searchChannel)

        val nativeDocuments = readerDocuments.map {
            // Each document must be a ReaderDocumentImpl; any other type fails the cast with a
            // ClassCastException.
            val document = it as ReaderDocumentImpl
            ReaderPublicationDocumentIndexes(
                document.publicationId,
                document.documentData.indexInSpine
            )
        }
        val message =
            SearchOutgoingNotification.ExecuteQuery(queryId, iterator.iteratorId, nativeDocuments)
        searchChannel.sender().send(message, searchChannel.channelId)

        return iterator
    }

    fun finalize() {
        // Ensure messages are sent from the main thread
        Handler(Looper.getMainLooper()).post {
            sendDestroyQuery(this)
        }
    }

    companion object {
        private var nextQueryId = 0

        /**
         * Takes the query as a parameter, so the posted lambda only needs the query reference
         * passed in.
         */
        private fun sendDestroyQuery(query: TextSearchQuery) {
            val message = SearchOutgoingNotification.DestroyQuery(query.queryId)
            query.searchChannel.sender().send(message, query.searchChannel.channelId)
        }
    }
}
