/*
 * Lists the kinds of content a search can target: books or series.
 */
package com.quasadex.shared.search

enum class ContentSearchType {
    BOOKS,
    SERIES,
}
