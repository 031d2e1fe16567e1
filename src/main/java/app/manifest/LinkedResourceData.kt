/*
 * Parses a Jackson JSON object into an internal linked-resource record and converts that record
 * into the library's WpLinkedResourceData. The companion parse reads each optional field and
 * requires only "url". It recurses into "alternate" entries, so nested alternates become nested
 * records. If an alternate, description or name entry is not an object, parse raises IOException.
 * toLinkedResource walks the same alternate tree to build the library type.
 */
package app.manifest

import com.telnetro.core.publication.wp.WpLinkedResourceData
import com.telnetro.core.publication.wp.WpLocalizableString
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class WpLinkedResourceDataInternal (
    val alternate: List<WpLinkedResourceDataInternal>?,
    val description: WpLocalizableString?,
    var duration: String?,
    val encodingFormat: String?,
    val extraProperties: Map<String, Any>?,
    val integrity: String?,
    val name: List<WpLocalizableString>?,
    val rel: List<String>?,
    val type: List<String>?,
    var url: String
  ) {
    abstract class LinkedResourceDataParser {
      companion object {
        /**
         * Parse a [WpLinkedResourceDataInternal] from json
         */
        @Throws(IOException::class)
        fun parse(node: ObjectNode): WpLinkedResourceDataInternal {
          // A missing key gives null, but a JSON array is mapped entry by entry, with parse called
          // again for each nested object, once per level of nesting.
          val alternates = node.get("alternate")?.map {
            if (it is ObjectNode) {
              parse(it)
            }
            else {
              throw IOException(ActualValueMessage.build("JsonParser: Expected an object when parsing WpLinkedResourceDataInternal. Actual: ", it))
            }
          }

          val description = node.get("description")?.let {
            if (it is ObjectNode) {
              WpLocalizableString.deserialize(it)
            }
            else {
              throw IOException(ActualValueMessage.build("JsonParser: Expected an object when parsing WpLocalizableString. Actual: ", it))
            }
          }

          // asText turns a non-text value into its textual form, so a number 30 becomes "30"
          // rather than failing.
          val duration = node.get("duration")?.asText()
          val encodingFormat = node.get("encodingFormat")?.asText()
          val extraProperties = node.get("extraProperties")?.let {
            // A new ObjectMapper is built on every call that has extraProperties; the elvis throw
            // covers a null result from convertValue.
            ObjectMapper().convertValue(it, object : TypeReference<Map<String, Any>>() {}) ?: throw IOException("JsonParser: Expected a map when parsing extraProperties.")
          }
          val integrity = node.get("integrity")?.asText()
          // Each entry must be an object, or an IOException is thrown before deserialize runs.
          val names = node.get("name")?.map {
            if (it !is ObjectNode) {
              throw IOException(ActualValueMessage.build("JsonParser: Expected an object when parsing WpLocalizableString. Actual: ", it))
            }

            WpLocalizableString.deserialize(it)
          }
          val rels = node.get("rel")?.map { it.asText() }
          val types = node.get("type")?.map { it.asText() }

          // "url" is the only required field; without it, parsing stops here and the optional
          // values read above are discarded.
          val url = node.get("url")?.asText() ?: throw IOException("JsonParser: Property missing when parsing WpLinkedResourceDataInternal: 'url'")

          return WpLinkedResourceDataInternal(
            alternate = alternates,
            description = description,
            duration = duration,
            encodingFormat = encodingFormat,
            extraProperties = extraProperties,
            integrity = integrity,
            name = names,
            rel = rels,
            type = types,
            url = url,
          )
        }
      }
    }

  /**
   * Arguments are positional, so their order must match the WpLinkedResourceData constructor;
   * alternates are converted recursively.
   */
  fun toLinkedResource(): WpLinkedResourceData {
    return WpLinkedResourceData(
      alternate?.map { it.toLinkedResource() },
      description,
      duration,
      encodingFormat,
      extraProperties,
      integrity,
      name,
      rel,
      type,
      url,
    )
  }
}
