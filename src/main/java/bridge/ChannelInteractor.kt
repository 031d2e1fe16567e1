package bridge

import com.telnetro.readingsystem.base.SearchResultItem

/** Keeps a search agent's result annotations, per document range, as the web engine reports them. */
interface ChannelInteractor {
    fun clearResultAnnotations(agentId: Int, start: Int, end: Int)

    fun addResultAnnotations(agentId: Int, start: Int, end: Int, items: List<SearchResultItem>)
}
