/*
 * Groups the inputs for loading a PDF publication from a random-access data source. These are the
 * source, the reading-session options, and reader and publication options that default to new
 * instances. The init block stores each constructor argument in its read-only property as given,
 * with no checks.
 */
package com.telnetro.readingsystem.base

import pdf.PdfPublicationOptions
import com.telnetro.core.io.RandomAccessDataSource
import com.telnetro.readingsystem.formatadapter.pdf.PdfReaderPublicationOptions

class PdfRandomAccessDataSourceLoadConfig(
    publicationDataSource: RandomAccessDataSource,
    readingSessionOptions: ReadingSessionOptions,
    readerPublicationOptions: PdfReaderPublicationOptions = PdfReaderPublicationOptions(),
    publicationOptions: PdfPublicationOptions = PdfPublicationOptions(),
) {
    val publicationDataSource: RandomAccessDataSource

    val publicationOptions: PdfPublicationOptions

    val readerPublicationOptions: PdfReaderPublicationOptions

    val readingSessionOptions: ReadingSessionOptions

    init {
        this.publicationDataSource = publicationDataSource
        this.readingSessionOptions = readingSessionOptions
        this.readerPublicationOptions = readerPublicationOptions
        this.publicationOptions = publicationOptions
    }
}
