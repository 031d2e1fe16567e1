package com.telnetro.readingsystem.base

/**
 * Represents a tree of content blocks.
 *
 */
public interface ContentBlockTree {
  /**
   * Get a content block for a given content block ID.
   */
  public fun getContentBlockById(contentBlockId: Int): ContentBlock?

  /**
   * Get the root nodes of the content block tree.
   */
  public val contentBlocks: List<ContentBlock>
}
