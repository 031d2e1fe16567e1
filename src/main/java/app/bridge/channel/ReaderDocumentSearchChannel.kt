package app.bridge.channel

import bridge.BridgeComponent
import bridge.ChannelInteractor
import com.telnetro.nativebridge.message.NativeBridgeChannelId
import com.telnetro.nativebridge.message.search.SearchIncomingResponse
import com.telnetro.nativebridge.message.search.SearchOutgoingRequest
import app.search.ReaderDocumentSearchImpl

/**
 * Bridges search activity from UI to reader engine.
 */
internal class ReaderDocumentSearchChannel : BridgeComponent() {
    private val channelId = NativeBridgeChannelId.READER_DOCUMENT_SEARCH

    /**
     * Never read in this class; accessing it before setInteractor would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var interactor: ChannelInteractor

    /**
     * Fetches items from an active search iterator.
     */
    suspend fun iteratorTake(iteratorId: Int, numberOfItems: Int): List<*> {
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
    suspend fun iteratorTakeRemaining(iteratorId: Int): List<*> {
        val response = input.sendRequest(SearchOutgoingRequest.IteratorTakeRemaining(iteratorId), channelId).await()
        response as SearchIncomingResponse.IteratorTakeRemaining
        return response.items
    }
    /**
     * Fetches an item from an active search iterator.
     */
    suspend fun iteratorNext(iteratorId: Int): Any? {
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
}
