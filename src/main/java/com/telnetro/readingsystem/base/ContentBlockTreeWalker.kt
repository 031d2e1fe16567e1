/*
 * Walks a list of root blocks in depth-first pre-order, returning each parent before its children
 * and siblings in list order. Two parallel stacks record, for each depth, the sibling list being
 * walked and the position in it. currentNode holds the block that next() will return.
 * advanceToNode skips forward, and if the walk runs out it logs whether the roots or the node
 * belong to a different tree.
 */
package com.telnetro.readingsystem.base

import android.util.Log
import com.telnetro.readingsystem.exception.TelnetroException

/**
 * Represents an object that allows traversing the nodes of a ContentBlockTree.
 *
 */
public class ContentBlockTreeWalker(
  public val rootNodes: List<ContentBlock>,
) {
  /**
   * indexStack[i] is the position within listStack[i]. Both stacks are pushed and popped together,
   * so their sizes always match.
   */
  private val indexStack = mutableListOf<Int>()
  private val listStack = mutableListOf<List<ContentBlock>>()
  private var currentNode: ContentBlock? = null
  /**
   * With no roots, currentNode is null and hasNext() is false from the start.
   */
  init {
    if (rootNodes.isNotEmpty()) {
          this.indexStack.add(0)
          this.listStack.add(rootNodes)
          this.currentNode = rootNodes[0]
        }
        else {
          this.currentNode = null
        }
  }

  // Moves to the next node in depth-first order, or to null when the tree is exhausted.
  private fun advance(contentBlock: ContentBlock) {
    val children = contentBlock.children
    // Children come before the next sibling, so a new depth level is pushed with index 0.
    if (children.isNotEmpty()) {
          this.indexStack.add(0)
          this.listStack.add(children)
          this.currentNode = children[0]
        } else {
          this.currentNode = null
          var done = false
          // Example: roots [A, B], where A has the child C. After C the index at depth 1 becomes
          // 1, which equals the list size, so that level is popped. Depth 0 then moves from 0 to 1
          // and gives B. After B both stacks empty and currentNode stays null.
          while (this.indexStack.size > 0 && !done) {
            val listIndex = indexStack.size - 1
            val index = indexStack[listIndex]
            val current = listStack[listIndex]
            val newIndex = index + 1
            if (newIndex < current.size) {
              this.indexStack[listIndex] = newIndex
              this.currentNode = current[newIndex]
              done = true
            } else {
              this.indexStack.removeAt(listIndex)
              this.listStack.removeAt(listIndex)
            }
          }
        }
  }

  /**
   * Advances the iterator to the specified `node`.
   *
   * All nodes up to the specified `node` will be skipped.
   */
  public fun advanceToNode(node: ContentBlock) {
    // Blocks are compared by identity, and the matching node is not consumed, so next() returns
    // it. If the node is never reached, the walker ends exhausted.
    while (this.currentNode != null && this.currentNode !== node) {
          advance(this.currentNode!!)
        }
    // Reached only when the walk ran out. These checks just log, and the walker stays exhausted
    // either way.
    if (this.currentNode == null && this.rootNodes.isNotEmpty()) {
          val tree = this.rootNodes[0].ownerContentBlockTree
          for (rootNode in this.rootNodes) {
            if (rootNode.ownerContentBlockTree !== tree) {
                if (TelnetroReaderFramework.webViewLogLevel.ordinal <= WebViewLogLevel.ERROR.ordinal) {
                    Log.e("TelnetroReaderFramework",
                                "Not all rootNodes used to created this ContentBlockTreeWalker belong to the same ContentBlockTree")
                  }
                // When the roots span trees, the method returns early and the node's own tree is
                // not checked.
                return
              }
          }
          if (node.ownerContentBlockTree !== tree) {
              if (TelnetroReaderFramework.webViewLogLevel.ordinal <= WebViewLogLevel.ERROR.ordinal) {
                  Log.e("TelnetroReaderFramework",
                          "ContentBlockWalker.advanceToNode(node: ContentBlock) Called with a node from an unrelated ContentBlockTree")
                }
            }
        }
  }

  public fun hasNext(): Boolean = this.currentNode != null

  /**
   * Returns the next node in the walker.
   */
  public fun next(): ContentBlock {
    // The current block is returned before advancing, so returning the last block leaves hasNext()
    // false.
    val node = this.currentNode
    if (node != null) {
          advance(node)
          return node
        } else {
          // Calling next() after hasNext() returns false throws instead of returning null.
          throw TelnetroException("ContentBlockTreeWalker was already at end")
        }
  }
}
