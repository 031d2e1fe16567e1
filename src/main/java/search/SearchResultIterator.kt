/*
 * Wraps one search iterator held on the bridge side of ReaderDocumentSearchChannel, addressed by
 * iteratorId. Each read method forwards that id to the channel and turns any Throwable into
 * TelnetroResult.Error, so callers check the result rather than catch. After garbage collection,
 * finalize posts destroyRemote to the main looper, which sends DestroyIterator with the same id.
 */
package search

import android.os.Handler
import android.os.Looper
import app.bridge.channel.ReaderDocumentSearchChannel
import app.search.IdGenerator
import com.telnetro.core.io.TelnetroResult
import com.telnetro.nativebridge.message.search.SearchOutgoingNotification
import com.telnetro.readingsystem.base.SearchResultItem
import com.telnetro.readingsystem.exception.toTelnetroException
import com.telnetro.readingsystem.search.SearchResultItemIterator

internal class SearchResultIterator(val searchChannel: ReaderDocumentSearchChannel): SearchResultItemIterator {
    /**
     * Reads the next id from IdGenerator, then stores id + 1 back. The id is fixed at construction
     * and reused by every call below.
     */
    val iteratorId = IdGenerator.next().also {
        IdGenerator.set(it+1)
    }

    private fun destroyRemote() {
        val iterator = SearchOutgoingNotification.DestroyIterator(iteratorId)
        searchChannel.sender().send(iterator, searchChannel.channelId)
    }

    protected fun finalize() {
        // once collected, ask the bridge on the main thread to destroy this iterator
        Handler(Looper.getMainLooper()).post {
            destroyRemote()
        }
    }

    /**
     * Any Throwable from the channel is returned as TelnetroResult.Error instead of being thrown.
     * Success may carry a null item.
     */
    override suspend fun next(): TelnetroResult<SearchResultItem?> {
        return try {
            val item = searchChannel.iteratorNext(iteratorId = iteratorId)
            TelnetroResult.Success(item)
        } catch (t: Throwable) {
            TelnetroResult.Error(t.toTelnetroException())
        }
    }

    /**
     * As with next, any Throwable becomes TelnetroResult.Error. count is passed on unchanged, so
     * its accepted range is whatever the channel allows.
     */
    override suspend fun take(count: Int): TelnetroResult<List<SearchResultItem>> {
        return try {
            val items = searchChannel.iteratorTake(iteratorId = iteratorId, numberOfItems = count)
            TelnetroResult.Success(items)
        } catch (t: Throwable) {
            TelnetroResult.Error(t.toTelnetroException())
        }
    }

    override suspend fun takeRemaining(): TelnetroResult<List<SearchResultItem>> {
        return try {
            val items = searchChannel.iteratorTakeRemaining(
                iteratorId = iteratorId,
            )

            TelnetroResult.Success(items)
        } catch (t: Throwable) {
            TelnetroResult.Error(t.toTelnetroException())
        }
    }
}
