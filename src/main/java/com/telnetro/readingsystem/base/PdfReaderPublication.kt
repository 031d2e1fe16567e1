/*
 * Represents a PDF publication opened for reading and exposes its source metadata and changeable
 * reader options. It builds a content position timeline over the given reader documents, either by
 * suspending and returning a TelnetroResult or through onSuccess and onError callbacks. Progress
 * goes to a callback that does nothing by default.
 */
package com.telnetro.readingsystem.base

import callback.Callback
import com.telnetro.core.io.TelnetroResult
import com.telnetro.readingsystem.formatadapter.pdf.PdfReaderPublicationOptions

interface PdfReaderPublication : ReaderPublication {
    val sourcePublicationMetadata: PdfPublicationMetadata

    var options: PdfReaderPublicationOptions

    suspend fun createContentPositionTimeline(
        readerDocuments: List<ReaderDocument>,
        progressCallback: Callback = Callback {},
    ): TelnetroResult<ContentPositionTimeline>

    fun createContentPositionTimeline(
        readerDocuments: List<ReaderDocument>,
        onSuccess: Callback,
        onError: Callback,
        progressCallback: Callback = Callback {},
    )
}
