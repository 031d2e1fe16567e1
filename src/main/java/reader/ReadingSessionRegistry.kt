/*
 * Holds shared lookup tables for reading sessions in concurrent maps keyed by access identifiers.
 * registerPublication writes a publication and its options under the same accessId, so both maps
 * answer lookups by that key.
 */
package reader

import com.telnetro.core.io.RandomAccessDataSource
import com.telnetro.core.io.ResourceProvider
import com.telnetro.readingsystem.base.ReadingSessionOptions
import java.util.concurrent.ConcurrentHashMap

class ReadingSessionRegistry {
    var sessionCounter = 0
    val loadedSessions = ConcurrentHashMap<ResourceAccess.ResourceAccessId, RandomAccessDataSource>()

    val sessionsByPublicationId =
        ConcurrentHashMap<ResourceAccess.ResourceAccessProvider, ResourceProvider>()

    /**
     * Publications indexed by their access id.
     */
    val publicationsById = ConcurrentHashMap<Int, ReaderPublicationImpl>()

    /**
     * Reading session options indexed by the access id of their publication.
     */
    val readingSessionOptionsById = ConcurrentHashMap<Int, ReadingSessionOptions>()

    val pendingSessions =
        ConcurrentHashMap<String, MutableList<String>>()

    fun registerPublication(
        publication: ReaderPublicationImpl,
        readingSessionOptions: ReadingSessionOptions
    ) {
        // Registering again with an existing accessId replaces both earlier entries.
        publicationsById[publication.accessId] = publication
        readingSessionOptionsById[publication.accessId] = readingSessionOptions
    }
}
