/*
 * Lists every block type a content block can carry, from structural and text types through lists,
 * tables and media to MathML elements. Each type is stored in JSON as a string equal to its
 * constant name. serialize writes that string, and parse maps a node's text back through a table
 * built from all entries.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

public enum class ContentBlockDataBlockType constructor(public val `value`: String) {
  ARTICLE("ARTICLE"),
  ASIDE("ASIDE"),
  AUDIO("AUDIO"),
  BLOCK_QUOTE("BLOCK_QUOTE"),
  DESCRIPTION_DEFINITION("DESCRIPTION_DEFINITION"),
  DESCRIPTION_LIST("DESCRIPTION_LIST"),
  DESCRIPTION_TERM("DESCRIPTION_TERM"),
  FIGURE("FIGURE"),
  GENERIC("GENERIC"),
  HEADING1("HEADING1"),
  HEADING2("HEADING2"),
  HEADING3("HEADING3"),
  HEADING4("HEADING4"),
  HEADING5("HEADING5"),
  HEADING6("HEADING6"),
  IMAGE("IMAGE"),
  LIST_ITEM("LIST_ITEM"),
  MATHML("MATHML"),
  MATHML_ERROR("MATHML_ERROR"),
  MATHML_FRACTION("MATHML_FRACTION"),
  MATHML_IDENTIFIER("MATHML_IDENTIFIER"),
  MATHML_MULTISCRIPT("MATHML_MULTISCRIPT"),
  MATHML_NUMERIC("MATHML_NUMERIC"),
  MATHML_OPERATOR("MATHML_OPERATOR"),
  MATHML_OVERSCRIPT("MATHML_OVERSCRIPT"),
  MATHML_PADDED("MATHML_PADDED"),
  MATHML_PHANTOM("MATHML_PHANTOM"),
  MATHML_ROOT("MATHML_ROOT"),
  MATHML_ROW("MATHML_ROW"),
  MATHML_SEMANTICS("MATHML_SEMANTICS"),
  MATHML_SPACE("MATHML_SPACE"),
  MATHML_SQUARE_ROOT("MATHML_SQUARE_ROOT"),
  MATHML_STRING("MATHML_STRING"),
  MATHML_STYLE("MATHML_STYLE"),
  MATHML_SUBSCRIPT("MATHML_SUBSCRIPT"),
  MATHML_SUBSUP_SCRIPT("MATHML_SUBSUP_SCRIPT"),
  MATHML_SUPERSCRIPT("MATHML_SUPERSCRIPT"),
  MATHML_TABLE("MATHML_TABLE"),
  MATHML_TABLE_CELL("MATHML_TABLE_CELL"),
  MATHML_TABLE_ROW("MATHML_TABLE_ROW"),
  MATHML_TEXT("MATHML_TEXT"),
  MATHML_UNDERSCRIPT("MATHML_UNDERSCRIPT"),
  MATHML_UNDER_OVERSCRIPT("MATHML_UNDER_OVERSCRIPT"),
  ORDERED_LIST("ORDERED_LIST"),
  PARAGRAPH("PARAGRAPH"),
  PREFORMATTED("PREFORMATTED"),
  SECTION("SECTION"),
  TABLE("TABLE"),
  TABLE_BODY("TABLE_BODY"),
  TABLE_CELL("TABLE_CELL"),
  TABLE_FOOTER("TABLE_FOOTER"),
  TABLE_HEADER("TABLE_HEADER"),
  TABLE_ROW("TABLE_ROW"),
  TEXT("TEXT"),
  UNORDERED_LIST("UNORDERED_LIST"),
  VIDEO("VIDEO");

  /**
   * Writes a bare string value, so the field name must already be written, as
   * ContentBlockData.serialize does.
   */
  public fun serialize(generator: JsonGenerator) {
    val `value` = `value`
    generator.writeString(`value`)
  }

  public companion object {
    /**
     * The table is built once, on first use, from entries. Because each value equals its constant
     * name, it matches valueOf, except that a miss returns null instead of throwing.
     */
    private val valueMapper: Map<String, ContentBlockDataBlockType> by lazy {
      val map = HashMap<String, ContentBlockDataBlockType>()
      for (kind in entries) {
        map[kind.value] = kind
      }
      map
    }

    public fun parse(node: JsonNode): ContentBlockDataBlockType {
      val value = node.asText()
      // Matching is exact and case-sensitive: "PARAGRAPH" gives PARAGRAPH, while "paragraph"
      // fails. A failure raises an IOException carrying the raw node, so ContentBlockData.parse
      // reports it as a parse error.
      return valueMapper[value] ?: throw IOException("JsonParser: Unexpected enum value for ContentBlockDataBlockType: '${node}'")
    }
  }
}
