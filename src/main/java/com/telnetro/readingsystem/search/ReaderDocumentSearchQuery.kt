package com.telnetro.readingsystem.search

import com.telnetro.readingsystem.base.ReaderDocument

/** A search query; each execution over some documents gives its own result iterator. */
interface ReaderDocumentSearchQuery {
    fun execute(readerDocuments: List<ReaderDocument>): SearchResultItemIterator
}
