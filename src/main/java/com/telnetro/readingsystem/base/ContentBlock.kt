/*
 * The live tree node view of a content block. It has child links, a mutable parent link and an
 * owning tree, plus text, marks and resource hrefs, and it can fetch a locator for a range of its
 * text.
 */
package com.telnetro.readingsystem.base

import com.telnetro.core.base.AttributeData

public interface ContentBlock {
  public val attributes: List<AttributeData>
  public val blockClass: ContentBlockClass
  public val blockType: ContentBlockDataBlockType
  public val children: List<ContentBlock>
  public val id: Int
  public var parent: ContentBlock?
  public var ownerContentBlockTree: ContentBlockTree
  public val textContent: String
  public val marks: List<ContentBlockMarkData>
  public val resourceHrefs: List<String>

  /**
   * The call suspends and returns a TelnetroResult; charOffset defaults to 0 and charLength
   * defaults to null.
   */
  public suspend fun fetchLocator(
    charOffset: Int = 0,
    charLength: Int? = null,
  ): com.telnetro.core.io.TelnetroResult<locator.SimpleLocatorData>
}
