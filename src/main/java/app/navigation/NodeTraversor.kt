package app.navigation

import org.jsoup.nodes.Element
import org.jsoup.nodes.Node

/**
 * Node traversor.
 *
 * @param startNode The root of the subtree to iterate over.
 */
internal class NodeTraversor(startNode: Element, val nodeFilter: (node: Node) -> Boolean) {
  /**
   * Advance depth-first to the next node that passes [nodeFilter], or to null when the subtree is exhausted.
   *
   * @param canTraverseDeeper Whether or not the traversor can traverse deeper down the node tree.
   */
  fun traverse(canTraverseDeeper: (node: Node) -> Boolean) {
    // Once the subtree is exhausted, current stays null and further calls do nothing.
    current ?: return

    // Always moves at least once, so a current node that passes the filter is not returned again.
    advance(canTraverseDeeper)
    while (current != null && !nodeFilter(current!!)) {
      advance(canTraverseDeeper)
    }
  }

  var current: Node? = startNode
  var root: Node = startNode

  /**
   * Advance the current node to the next node in a depth-first traversal.
   *
   * @param canTraverseDeeper Whether or not the traversor can traverse deeper in the tree.
   *
   * @return 1 if the traversor traversed deeper down the tree, minus the number of levels if it traversed up the
   * tree and 0 if it iterated to a sibling.
   */
  fun advance(canTraverseDeeper: (node: Node) -> Boolean): Int {
    // Callers must not advance after current becomes null.
    var node = current!!

    if (node.firstChild() != null && canTraverseDeeper(node)) {
      current = node.firstChild()
      return 1
    } else if (node !== root && node.nextSibling() != null) {
      current = node.nextSibling()
      return 0
    } else {
      var stepsUp = 0
      // Climbs until an ancestor has a next sibling; reaching root means the whole subtree was
      // visited and nothing outside it is entered.
      while (node !== root && node.nextSibling() == null) {
        node = node.parent()!!
        stepsUp--
      }
      // Siblings of root are never visited.
      current = if (node === root) {
        null
      } else {
        node.nextSibling()
      }
      return stepsUp
    }
  }
}
