package com.telnetro.readingsystem.formatadapter.epub

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * Defines a style rule for the FragmentableElements plugin.
 *
 * @property property The name of the CSS property that should be checked.
 * @property values The values of the CSS property which should to be checked against. The rule will only be applied
 * if the property value matches any of the strings.
 */
public data class FragmentableElementsOptionStyleRule(
  /**
   * The name of the CSS property that should be checked.
   */
  public val property: FragmentableElementsOptionStyleRuleProperty,
  /**
   * The values of the CSS property which should to be checked against. The rule will only be applied
   * if the property value matches any of the strings.
   */
  public val values: List<String>
) {
  /**
   * Writes only the fields; the caller must open and close the enclosing object, as
   * FragmentableElementsOptions does around each rule.
   */
  @Throws(IOException::class)
  public fun serialize(generator: JsonGenerator) {
    generator.writeFieldName("property")
    property.serialize(generator)
    generator.writeFieldName("values")
    generator.writeStartArray()
    values.forEach {
      generator.writeString(it)
    }
    generator.writeEndArray()
  }

  public companion object {
    @Throws(IOException::class)
    public fun parse(node: ObjectNode): FragmentableElementsOptionStyleRule {
      val rawProperty: JsonNode = node.get("property") ?: throw IOException("JsonParser: Property missing when parsing FragmentableElementsOptionStyleRule: 'property'")
      val property: FragmentableElementsOptionStyleRuleProperty = FragmentableElementsOptionStyleRuleProperty.parse(rawProperty)
      // A missing "values" throws, but a node that is present and not an array is still iterated,
      // and an object or scalar yields its children or nothing.
      val rawValues: Iterable<JsonNode> = node.get("values") ?: throw IOException("JsonParser: Property missing when parsing FragmentableElementsOptionStyleRule: 'values'")
      // Each entry goes through asText, so a numeric or boolean entry becomes its text form rather
      // than causing an error.
      val values: List<String> = rawValues.map {
          rawValue ->

        rawValue.asText()
      }
      return FragmentableElementsOptionStyleRule(property, values)
    }
  }
}
