package com.telnetro.readingsystem.search

import com.telnetro.core.io.TelnetroResult
import com.telnetro.readingsystem.base.SearchResultItem

/** Walks the results of one executed search, in document order. */
interface SearchResultItemIterator {
    suspend fun next(): TelnetroResult<SearchResultItem?>

    suspend fun take(count: Int): TelnetroResult<List<SearchResultItem>>

    suspend fun takeRemaining(): TelnetroResult<List<SearchResultItem>>
}
