package app.toc

import org.jsoup.nodes.Node
import miledex.manifest.NavTocParser

/**
 * Adapts receiver.isPartOfToc to the (Node) -> Boolean function type, passing each node through.
 */
internal class TocPartPredicateAlt2(private val receiver: NavTocParser) : (Node) -> Boolean {
  override fun invoke(node: Node): Boolean = receiver.isPartOfToc(node)
}
