/*
 * Wraps the ReaderDocumentData of one spine document and exposes its fields directly. Richer data
 * is fetched over the publication channel, using the owning publication's accessId and the
 * document's spine index. The content block tree is fetched once and then cached behind a mutex.
 * The whole-document locator is requested anew on every call.
 */
package reader

import app.bridge.channel.ReaderPublicationChannel
import app.reader.bridge.ContentBlockTreeImpl
import com.telnetro.core.io.TelnetroResult
import com.telnetro.core.publication.base.ContentDocumentData
import com.telnetro.readingsystem.base.ReaderDocument
import com.telnetro.readingsystem.base.ReaderDocumentData
import locator.SimpleLocatorData
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class ReaderDocumentImpl(
    readerPublicationImpl: ReaderPublicationImpl,
    val documentData: ReaderDocumentData,
    override val sourceContentDocument: ContentDocumentData,
    private val publicationChannel: ReaderPublicationChannel
) : ReaderDocument {
    override val readerPublication: ReaderPublicationImpl = readerPublicationImpl
    /**
     * Captured once from the owning publication at construction, and passed as the publication key
     * in every channel request.
     */
    val publicationId = readerPublicationImpl.accessId
    override val availableSyncMediaFormats = documentData.availableSyncMediaFormats
    /**
     * Stays null until a fetch succeeds. A failed fetch leaves it null, so the next call tries
     * again.
     */
    private var cachedBlockTree: ContentBlockTreeImpl? = null
    /**
     * Serializes fetchContentBlockTree, so concurrent callers don't each send a fetch request.
     */
    private val mutex = Mutex()

    override val indexInSpine: Int
        get() = documentData.indexInSpine

    override val locator: SimpleLocatorData
        get() = documentData.locator

    override val reflowable: Boolean
        get() = documentData.reflowable

    override val renderable: Boolean
        get() = documentData.renderable

    override suspend fun fetchContentBlockTree(): TelnetroResult<ContentBlockTreeImpl> {
        // The lock is held across the channel call. A second caller waits, then finds the cached
        // tree instead of sending another request.
        return mutex.withLock {
            coCatching {
                val localTree = cachedBlockTree

                if (localTree == null) {
                    val contentBlockTreeData = publicationChannel.fetchContentBlockTree(publicationId, documentData.indexInSpine)
                    val newTree = ContentBlockTreeImpl(
                        contentBlocksDataList = contentBlockTreeData,
                        spineIndex = publicationId,
                        documentIndex = documentData.indexInSpine,
                        publicationChannel = publicationChannel
                    )
                    cachedBlockTree = newTree
                    newTree
                } else {
                    localTree
                }
            }
        }
    }

    override suspend fun fetchLocatorForEntireDocument(): TelnetroResult<SimpleLocatorData> {
        return coCatching {
            // The reply is cast to SimpleLocatorData inside coCatching, and nothing is cached
            // here, so every call goes to the channel.
            publicationChannel.fetchLocatorForEntireDocument(publicationId, documentData.indexInSpine) as SimpleLocatorData
        }
    }
}
