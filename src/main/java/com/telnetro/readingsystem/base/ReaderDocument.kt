package com.telnetro.readingsystem.base

import com.telnetro.core.io.TelnetroResult
import com.telnetro.core.publication.base.ContentDocumentData
import locator.SimpleLocatorData

/**
 * Represents a document of a reader publication.
 *
 */
interface ReaderDocument {
    /**
     * Represents a list of available sync media formats for the document.
     *
     */
    val availableSyncMediaFormats: List<SyncMediaFormat>

    /**
     * The index that this reader document has in the spine of the publication.
     *
     */
    val indexInSpine: Int

    /**
     * The locator for this reader document.
     *
     */
    val locator: SimpleLocatorData

    /**
     * Whether the reader document is reflowable.
     *
     */
    val reflowable: Boolean

    /**
     * Whether the reader document can be rendered or not.
     *
     */
    val renderable: Boolean

    /**
     * The source document used to create this reader document.
     *
     */
    val sourceContentDocument: ContentDocumentData

    /**
     * Reference to the publication that this reader document came from.
     *
     */
    val readerPublication: ReaderPublication

    /**
     * Fetches the content block tree for this document.
     *
     */
    suspend fun fetchContentBlockTree(): TelnetroResult<ContentBlockTree>

    /**
     * Fetches a locator that points to the entire document.
     *
     */
    suspend fun fetchLocatorForEntireDocument(): TelnetroResult<SimpleLocatorData>
}
