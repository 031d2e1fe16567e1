/*
 * Mirrors one storage area of a publication in a local map and forwards each write to the web
 * client over the reader publication channel. Reads come only from the local map. Every change
 * updates the map first and then sends, so getItem already sees a new value before the web client
 * has it.
 */
package app.storage

import app.bridge.channel.ReaderPublicationChannel
import com.telnetro.nativebridge.message.readerpublication.ReaderPublicationOutgoingNotification
import com.telnetro.nativebridge.message.readerpublication.ReaderPublicationStorageEntry
import com.telnetro.readingsystem.base.ReaderPublicationStorageArea
import com.telnetro.readingsystem.base.ReaderPublicationStorageAreaType
import kotlinx.coroutines.launch

/**
 * One storage area of a publication: items are kept here and every change is sent to the web
 * client; removing with no key clears the area there.
 */
class StorageArea(
    override val type: ReaderPublicationStorageAreaType,
    private val publicationId: Int,
    private val channel: ReaderPublicationChannel,
) : ReaderPublicationStorageArea {
    /**
     * Assigning a new map replaces the local copy without sending anything to the web client.
     */
    override var items: MutableMap<String, String> = mutableMapOf()

    override fun getItem(key: String): String? = items[key]

    override fun setItem(key: String, value: String) {
        items[key] = value
        // Launched on the channel's scope and not awaited, so setItem returns before the send
        // completes; setItemsAsync instead suspends until its send returns.
        channel.launch { channel.setStorageItems(publicationId, type, listOf(ReaderPublicationStorageEntry(key, value)), true) }
    }

    override suspend fun setItemsAsync(items: Map<String, String>) {
        this.items.putAll(items)
        channel.setStorageItems(publicationId, type, items.map { ReaderPublicationStorageEntry(it.key, it.value) }, true)
    }

    override fun removeItem(key: String) {
        items.remove(key)
        // The notification is sent without waiting for any reply, so the local map and the web
        // client can differ briefly.
        channel.input.sendNotification(ReaderPublicationOutgoingNotification.StorageRemoveItem(publicationId, type, key), channel.channelId)
    }

    override fun clear() {
        items.clear()
        channel.input.sendNotification(ReaderPublicationOutgoingNotification.StorageRemoveItem(publicationId, type, null), channel.channelId)
    }
}
