/*
 * Immutable value that keeps a loaded publication's id, resource access, reader and document data,
 * and encryption entries together.
 */
package reader

import com.telnetro.readingsystem.base.ReaderPublicationData
import app.publication.document.PublicationData

data class PublicationLoadedResponse(
    val publicationId: Int,
    val resourceAccessId: ResourceAccess,
    val readerPublicationData: ReaderPublicationData,
    val publicationData: PublicationData,
    val encryptionEntries: List<Any>,
) {

}
