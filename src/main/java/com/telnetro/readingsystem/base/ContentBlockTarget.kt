package com.telnetro.readingsystem.base

/**
 * Represents a target in a content block.
 *
 */
public interface ContentBlockTarget {
  /**
   * The way the target intersects with the content block.
   */
  public val anchorPoint: ContentBlockTargetAnchorPoint

  /**
   * The character length of the target.
   */
  public val charLength: Int

  /**
   * The character offset of the target.
   */
  public val charOffset: Int

  /**
   * The content block that the target is located in.
   */
  public val contentBlock: ContentBlock

  /**
   * The index of the reader document that the target is located in.
   */
  public val readerDocumentIndexInSpine: Int
}
