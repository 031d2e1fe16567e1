package com.telnetro.readingsystem.formatadapter.epub

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * An object containing all available options related to the FragmentableElements plugin.
 * @property allowByDefault Whether an element should be allowed to be a fragmentable element or not by default.
 * This property can be overridden on individual DOM elements using the `data-ignore-fragmentable` custom data
 * property.
 * @property blacklistSelectors CSS selectors for which elements that shouldn't be allowed to be fragmentable
 * elements. This property can be used in combination with [allowByDefault] = true to allow all
 * elements by default, except for those that match the [blacklistSelectors] or [blacklistStyles]
 * expressions.
 * @property blacklistStyles A list of style expressions that should cause an element not to be considered as a
 * fragmentable element. All style expressions are evaluated individually and are case-insensitive.
 * @property whitelistSelectors CSS selectors for which elements that should A list of element names that should be
 * considered as fragmentable elements. This property can be used in combination with
 * [allowByDefault] = false to block all elements by default, except for those matching the
 * [whitelistSelectors] expressions.
 */
public data class FragmentableElementsOptions(
  /**
   * Whether an element should be allowed to be a fragmentable element or not by default.
   * This property can be overridden on individual DOM elements using the `data-ignore-fragmentable` custom data
   * property.
   */
  public val allowByDefault: Boolean,
  /**
   * CSS selectors for which elements that shouldn't be allowed to be fragmentable
   * elements. This property can be used in combination with [allowByDefault] = true to allow all
   * elements by default, except for those that match the [blacklistSelectors] or [blacklistStyles]
   * expressions.
   */
  public val blacklistSelectors: List<String> = emptyList(),
  /**
   * A list of style expressions that should cause an element not to be considered as a
   * fragmentable element. All style expressions are evaluated individually and are case-insensitive.
   */
  public val blacklistStyles: List<FragmentableElementsOptionStyleRule> = emptyList(),
  /**
   * CSS selectors for which elements that should A list of element names that should be
   * considered as fragmentable elements. This property can be used in combination with
   * [allowByDefault] = false to block all elements by default, except for those matching the
   * [whitelistSelectors] expressions.
   */
  public val whitelistSelectors: List<String> = emptyList()
) {
  /**
   * Writes all four fields, including empty arrays, so a parse of this output always finds the
   * lists, although parse would also accept them absent.
   */
  @Throws(IOException::class)
  public fun serialize(generator: JsonGenerator) {
    generator.writeFieldName("allowByDefault")
    generator.writeBoolean(allowByDefault)
    generator.writeFieldName("blacklistSelectors")
    generator.writeStartArray()
    blacklistSelectors.forEach {
      generator.writeString(it)
    }
    generator.writeEndArray()
    generator.writeFieldName("blacklistStyles")
    generator.writeStartArray()
    // Each style rule writes only its fields, so the object braces are written here around it.
    blacklistStyles.forEach {
      generator.writeStartObject()
      it.serialize(generator)
      generator.writeEndObject()
    }
    generator.writeEndArray()
    generator.writeFieldName("whitelistSelectors")
    generator.writeStartArray()
    whitelistSelectors.forEach {
      generator.writeString(it)
    }
    generator.writeEndArray()
  }

  public companion object {
    @Throws(IOException::class)
    public fun parse(node: ObjectNode): FragmentableElementsOptions {
      // allowByDefault is the only required field; asBoolean gives false for any node that is not
      // a boolean and not the text "true".
      val rawAllowByDefault: JsonNode = node.get("allowByDefault") ?: throw IOException("JsonParser: Property missing when parsing FragmentableElementsOptions: 'allowByDefault'")
      val allowByDefault: Boolean = rawAllowByDefault.asBoolean()
      // An absent list becomes empty, which matches the constructor defaults and keeps the rules
      // for "absent" and "empty" the same.
      val rawBlacklistSelectors: Iterable<JsonNode>? = node.get("blacklistSelectors")
      val blacklistSelectors: List<String> = rawBlacklistSelectors?.map {
          rawElement ->

        rawElement.asText()
      } ?: emptyList()
      val rawBlacklistStyles: Iterable<JsonNode>? = node.get("blacklistStyles")
      val blacklistStyles: List<FragmentableElementsOptionStyleRule> = rawBlacklistStyles?.map {
          rawBlacklistStyle ->

        if (rawBlacklistStyle is ObjectNode) {
          FragmentableElementsOptionStyleRule.parse(rawBlacklistStyle)
        } else {
          throw IOException("JsonParser: Expected an object when parsing FragmentableElementsOptionStyleRule. Actual: " + rawBlacklistStyle)
        }
      } ?: emptyList()
      val rawWhitelistSelectors: Iterable<JsonNode>? = node.get("whitelistSelectors")
      val whitelistSelectors: List<String> = rawWhitelistSelectors?.map {
          rawElement ->

        rawElement.asText()
      } ?: emptyList()
      return FragmentableElementsOptions(allowByDefault, blacklistSelectors, blacklistStyles, whitelistSelectors)
    }
  }
}
