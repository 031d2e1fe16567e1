package com.telnetro.readingsystem.search

import com.telnetro.readingsystem.base.ReaderViewAnnotationLayer
import com.telnetro.readingsystem.base.TextSearchQueryOptions

/** Text search over reader documents, with agents that mark results in an annotation layer. */
interface ReaderDocumentSearch {
    fun createReaderViewSearchAgent(annotationLayer: ReaderViewAnnotationLayer): ReaderViewSearchAgent

    fun createTextQuery(queryString: String, options: TextSearchQueryOptions): ReaderDocumentSearchQuery

    fun destroyReaderViewSearchAgent(agent: ReaderViewSearchAgent)
}
