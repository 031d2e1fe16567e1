/*
 * Builds an entity record from a Jackson object node, reading each property by key. Only "name" is
 * required. Each name entry is passed to WpLocalizableString's deserializer, so a malformed entry
 * or a missing name surfaces as an IOException rather than a partial object.
 */
package com.telnetro.core.publication.wp

import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class WpEntityData(
    val extraProperties: Map<String, String>?,

    val id: String?,

    val identifier: List<String>?,

    val name: List<WpLocalizableString>,

    val type: List<String>?,

    val url: String?
) {
    companion object {
        @Throws(IOException::class)
        internal fun deserialize(node: ObjectNode): WpEntityData {
            // An absent key gives null, but a present non-object value throws. Each field is
            // folded into a mutable map, with its value reduced to text through asText.
            val extraProperties = node.get("extraProperties")?.run {
                if (this !is ObjectNode) throw IOException("JsonParser: Expected an object when parsing extraPropertiesNode. Actual: $this")
                fields().asSequence().fold(mutableMapOf<String, String>()) { acc, value ->
                    acc.put(value.key, value.value.asText())
                    acc
                }
            }

            val id = node.get("id")?.run {
                asText()
            }

            // map walks the node's elements, so a scalar such as a string yields an empty list
            // instead of an error.
            val identifier = node.get("identifier")?.map { it.asText() }

            // An empty array is accepted and gives an empty name list. Any element that is not an
            // object throws before deserialization.
            val name = node.get("name")?.map {
                if (it !is com.fasterxml.jackson.databind.node.ObjectNode) throw IOException("JsonParser: Expected an object when parsing WpLocalizableString. Actual: $it")
                return@map WpLocalizableString.deserialize(it)
            } ?: throw IOException("JsonParser: Property missing when parsing WpEntityData: 'name'")

            val type = node.get("type")?.map { it.asText() }

            val url = node.get("url")?.run {
                asText()
            }

            return WpEntityData(
                extraProperties,
                id,
                identifier,
                name,
                type,
                url
            )
        }
    }
}
