/*
 * Holds one publication's storage: a local and a session StorageArea, both bound to the same
 * publication id and channel. getStorageArea hands out one of the two fixed instances by type.
 * Changes to sizeLimit are pushed to the other side of the channel as a StorageSetLimit
 * notification, but the default value is never sent.
 */
package app.storage

import app.bridge.channel.ReaderPublicationChannel
import com.telnetro.nativebridge.message.readerpublication.ReaderPublicationOutgoingNotification
import com.telnetro.readingsystem.base.ReaderPublicationStorage
import com.telnetro.readingsystem.base.ReaderPublicationStorageArea
import com.telnetro.readingsystem.base.ReaderPublicationStorageAreaType

class PublicationStorage(
    val publicationId: Int,
    val channel: ReaderPublicationChannel,

    ) : ReaderPublicationStorage {
    /**
     * The two areas differ only in their type.
     */
    val localStorage: StorageArea = StorageArea(ReaderPublicationStorageAreaType.LOCAL_STORAGE, publicationId, channel)
    val sessionStorage: StorageArea = StorageArea(ReaderPublicationStorageAreaType.SESSION_STORAGE, publicationId, channel)

    /**
     * Starts at 5,000,000; only later assignments of a different value trigger a notification.
     */
    override var sizeLimit: Int = 5000000
        set(value) {
            // Assigning the current value sends nothing.
            if (field == value) return

            // The field is updated before sending, so the new value stays even if sending throws.
            field = value

            val request = ReaderPublicationOutgoingNotification.StorageSetLimit(
                publicationId,
                value,
            )

            channel.input.sendNotification(request, channel.channelId)
        }

    override fun getStorageArea(type: ReaderPublicationStorageAreaType): ReaderPublicationStorageArea {
        // The when covers both enum values, and each call returns the same instance for a given
        // type.
        return when (type) {
            ReaderPublicationStorageAreaType.LOCAL_STORAGE -> localStorage
            ReaderPublicationStorageAreaType.SESSION_STORAGE -> sessionStorage
        }
    }
}
