package app.toc

import org.jsoup.nodes.Node
import miledex.manifest.NavTocParser

/**
 * Lets the walk over a table of contents item go deeper only into nodes that are part of it.
 */
internal class TocItemFilter(private val receiver: NavTocParser) : (Node) -> Boolean {
  override fun invoke(node: Node): Boolean = receiver.isPartOfToc(node)
}
