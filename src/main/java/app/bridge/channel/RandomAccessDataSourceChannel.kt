/*
 * Answers chunk fetch requests on the random access data source channel by reading bytes from a
 * source that the attached interactor looks up by id, and returning them Base64-encoded.
 * attachInteractor has to run before requests arrive, because until then every fetch finds no
 * source and throws DataFetchFailureException. handleIncomingRequestAsync dispatches on the
 * request subtype, and Fetch is its only case.
 */
package app.bridge.channel

import android.util.Base64
import bridge.BridgeComponent
import bridge.RandomAccessDataSourceInteractor
import com.telnetro.core.io.RandomAccessDataSource
import com.telnetro.nativebridge.message.NativeBridgeChannelId
import com.telnetro.nativebridge.message.randomaccessdatasource.RandomAccessDataSourceIncomingRequest
import com.telnetro.nativebridge.message.randomaccessdatasource.RandomAccessDataSourceOutgoingResponse
import com.telnetro.readingsystem.exception.DataFetchFailureException
import kotlinx.coroutines.CompletableDeferred

class RandomAccessDataSourceChannel : BridgeComponent() {

    /**
     * Null until attachInteractor is called; a later call replaces it for all following requests.
     */
    private var interactor: RandomAccessDataSourceInteractor? = null
    override val channelId: NativeBridgeChannelId = NativeBridgeChannelId.RANDOM_ACCESS_DATA_SOURCE

    suspend fun handleFetchChunkRequestAsync(request: RandomAccessDataSourceIncomingRequest.Fetch): RandomAccessDataSourceOutgoingResponse.Fetch {
        val source: RandomAccessDataSource? = interactor?.findSource(request.sourceId)
        // Null either when no interactor is attached or when findSource has nothing for the id;
        // both cases end in the exception below.
        val buf: ByteArray? = source?.let {
            // The chunk is read synchronously and handed over through an already completed deferred.
            val deferred = CompletableDeferred<ByteArray>()
            deferred.complete(it.fetchChunk(request.start, request.end))
            deferred.await()
        }

        return buf?.let {
            // NO_WRAP keeps the encoded chunk on a single line with no line breaks inserted.
            RandomAccessDataSourceOutgoingResponse.Fetch(Base64.encodeToString(it, Base64.NO_WRAP))
        } ?: throw DataFetchFailureException()
    }

    suspend fun handleIncomingRequestAsync(request: RandomAccessDataSourceIncomingRequest): RandomAccessDataSourceOutgoingResponse {
        return when (request) {
            is RandomAccessDataSourceIncomingRequest.Fetch -> {
                handleFetchChunkRequestAsync(request)
            }
        }
    }

    fun attachInteractor(interactor: RandomAccessDataSourceInteractor) {
        this.interactor = interactor
    }
}
