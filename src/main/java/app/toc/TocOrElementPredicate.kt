/*
 * Matches any node for which parser.isPartOfToc is true, or that is the given element itself by
 * identity.
 */
package app.toc

import org.jsoup.nodes.Element
import org.jsoup.nodes.Node
import miledex.manifest.NavTocParser

internal class TocOrElementPredicate(
  private val parser: NavTocParser,
  private val element: Element
) : (Node) -> Boolean {

  override fun invoke(node: Node): Boolean {
    return parser.isPartOfToc(node) || node === element }
}
