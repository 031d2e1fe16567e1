/*
 * Sets the query whose results it shows, styles chosen result items, and maps an annotation back
 * to its result item, which may be null.
 */
package com.telnetro.readingsystem.search

import com.telnetro.readingsystem.base.ReaderViewAnnotation
import com.telnetro.readingsystem.base.ReaderViewAnnotationOptions
import com.telnetro.readingsystem.base.SearchResultItem

/** Shows the results of its query as annotations in the reader view. */
interface ReaderViewSearchAgent {
    /**
     * A null query is accepted.
     */
    fun setSearchQuery(query: ReaderDocumentSearchQuery?)

    fun setSearchResultItemAnnotationOptions(searchResultItems: MutableList<SearchResultItem>, options: ReaderViewAnnotationOptions)

    fun clearAllSearchResultItemAnnotationOptions()

    fun getSearchResultItemByAnnotation(annotation: ReaderViewAnnotation): SearchResultItem?
}
