package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode

/**
 * Options used when fetching [ReaderPublicationNavigationItemReference] objects.
 */
public data class FetchNavigationItemReferencesOptions(
  /**
   * The navigation collection types to fetch items for, or `null` for no restriction.
   */
  val collectionTypes: List<NavigationCollectionType>? = null,

  /**
   * Whether the fetch should be greedy.
   */
  val greedy: Boolean = false,
) {
  /**
   * Writes only field entries, with no enclosing start or end object, so the caller must open and
   * close the object. When collectionTypes is null the field is omitted entirely rather than
   * written as null.
   */
  public fun serialize(generator: JsonGenerator) {
    collectionTypes?.let {
      generator.writeFieldName("collectionTypes")
      generator.writeStartArray()
      it.forEach { type -> type.serialize(generator) }
      generator.writeEndArray()
    }

    generator.writeFieldName("greedy")
    generator.writeBoolean(greedy)
  }

  public companion object {
    /**
     * Absent fields fall back to the constructor defaults: a missing collectionTypes stays null,
     * meaning no restriction, and a missing greedy becomes false.
     */
    public fun parse(node: ObjectNode): FetchNavigationItemReferencesOptions {
      return FetchNavigationItemReferencesOptions(
        collectionTypes = node.get("collectionTypes")?.map { NavigationCollectionType.parse(it) },
        greedy = node.get("greedy")?.asBoolean() ?: false,
      )
    }
  }
}
