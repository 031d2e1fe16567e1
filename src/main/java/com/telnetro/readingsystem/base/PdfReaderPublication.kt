package com.telnetro.readingsystem.base

import com.telnetro.readingsystem.formatadapter.pdf.PdfReaderPublicationOptions

interface PdfReaderPublication : ReaderPublication {
    val sourcePublicationMetadata: PdfPublicationMetadata

    var options: PdfReaderPublicationOptions

    /**
     * The progress callback defaults to a no-op, so callers may omit it.
     */
    suspend fun createContentPositionTimeline(readerDocuments: List<ReaderDocument>, progressCallback: (Double) -> Unit = {}): ContentPositionTimeline

    /**
     * Callback form of the suspend overload: the result arrives through onSuccess and any failure
     * through onError.
     */
    fun createContentPositionTimeline(
        readerDocuments: List<ReaderDocument>,
        onSuccess: (ContentPositionTimeline) -> Unit,
        onError: (Throwable) -> Unit,
        progressCallback: (Double) -> Unit = {}
    )
}
