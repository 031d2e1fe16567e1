package app.bridge.channel

import bridge.BridgeComponent
import bridge.ChannelInteractor
import com.telnetro.nativebridge.message.NativeBridgeChannelId
import com.telnetro.nativebridge.message.search.SearchIncomingNotification
import com.telnetro.nativebridge.message.search.SearchIncomingResponse
import com.telnetro.nativebridge.message.search.SearchOutgoingRequest
import com.telnetro.readingsystem.base.SearchResultItem
import app.search.ReaderDocumentSearchImpl

/**
 * Bridges search activity from UI to reader engine.
 */
internal class ReaderDocumentSearchChannel : BridgeComponent() {
    override val channelId = NativeBridgeChannelId.READER_DOCUMENT_SEARCH

    /**
     * Read by handleNotification; accessing it before setInteractor would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var interactor: ChannelInteractor

    /**
     * Fetches items from an active search iterator.
     */
    suspend fun iteratorTake(iteratorId: Int, numberOfItems: Int): List<SearchResultItem> {
        // Suspends until the engine replies; the iterator must still be active on the engine side
        // for this id.
        val response = input.sendRequest(
            SearchOutgoingRequest.IteratorTake(iteratorId,
                numberOfItems
            ), channelId
        ).await()
        // The cast throws ClassCastException if the engine answers with any other response type,
        // so a mismatched reply fails here rather than returning wrong items.
        response as SearchIncomingResponse.IteratorTake
        return response.items
    }
    /**
     * Fetches the remaining items from an active search iterator.
     */
    suspend fun iteratorTakeRemaining(iteratorId: Int): List<SearchResultItem> {
        val response = input.sendRequest(SearchOutgoingRequest.IteratorTakeRemaining(iteratorId), channelId).await()
        response as SearchIncomingResponse.IteratorTakeRemaining
        return response.items
    }
    /**
     * Fetches an item from an active search iterator.
     */
    suspend fun iteratorNext(iteratorId: Int): SearchResultItem? {
        val response = input.sendRequest(SearchOutgoingRequest.IteratorNext(iteratorId), channelId).await()
        response as SearchIncomingResponse.IteratorNext
        return response.item
    }

    /**
     * Stores the interactor reference.
     */
    fun setInteractor(interactor: ReaderDocumentSearchImpl) {
        this.interactor = interactor
    }

    /** The engine's result annotations for one document: replaced as a whole, or removed. */
    fun handleNotification(notification: SearchIncomingNotification) {
        when (notification) {
            is SearchIncomingNotification.AgentReplaceAnnotations -> {
                interactor.clearResultAnnotations(notification.agentId, notification.publicationId, notification.readerDocumentIndex)
                interactor.addResultAnnotations(
                    notification.agentId, notification.publicationId, notification.readerDocumentIndex, notification.items,
                )
            }
            is SearchIncomingNotification.AgentRemoveAnnotations ->
                interactor.clearResultAnnotations(notification.agentId, notification.publicationId, notification.readerDocumentIndex)
        }
    }
}
