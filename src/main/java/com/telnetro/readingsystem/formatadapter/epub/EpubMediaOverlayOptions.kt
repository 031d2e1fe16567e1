package com.telnetro.readingsystem.formatadapter.epub

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * Container for media-overlay specific rendering options such as class names and fallback styles, only used when the Reading System is playing aural media as specified by the used media-overlay timeline.
 *
 * @property activeElementAncestorClass The CSS class name that should be appended to the ancestor element of the active media overlay item. If it is set to null, then no class will be appended.
 * @property activeElementStylesOverride An optional set of styles which is applied inline to the item element when a timeline item is active. If it is not an empty map, then all applicable styles needs to be specified in the map as this is not a extension of, but an replacement for the built-in styles.
 * @property fallbackActiveElementClass The CSS class name that should be applied as a fallback for the default active media overlay style rule which is applied on the active timeline item. The default styles rule will always be applied so the content author can alter the style of the active media item by overriding the rule. For animation purposes, it can be useful to have a fallback rule for when no specific CSS effects nor class names has been applied by the Reading System or content author. For example, highlight an active element when a media overlay item becomes active.
 * @property fallbackPlaybackActiveClass The CSS class name that should be applied as a fallback for the default media overlay active playback style rule which is applied on the active timeline item while playing aural media. The default styles rule will always be applied so the content author can alter the style of the active media item with the rule. For animation purposes, it can be useful to have a fallback rule for when no specific CSS effects nor class names has been applied by the Reading System or content author. For example, change the color of the active element while playing aural media.
 */
public data class EpubMediaOverlayOptions(
    val activeElementAncestorClass: String? = null,
    val activeElementStylesOverride: Map<String, String>? = null,
    val fallbackActiveElementClass: String = "-epub-media-overlay-active",
    val fallbackPlaybackActiveClass: String = "-epub-media-overlay-playing",
) {
    public companion object {
        public fun parse(node: ObjectNode): EpubMediaOverlayOptions {
            return node.let {
                EpubMediaOverlayOptions(
                    activeElementAncestorClass = it.get("activeElementAncestorClass")?.let { activeElementAncestorClassNode ->
                        if (activeElementAncestorClassNode.isNull) {
                            return@let null
                        }

                        return@let activeElementAncestorClassNode.asText()
                    },
                    activeElementStylesOverride = it.get("activeElementStylesOverride")?.let { activeElementStylesOverrideNode ->
                        if (activeElementStylesOverrideNode.isNull) {
                            return@let null
                        }

                        // Any non-null, non-object value, such as an array or string, is rejected
                        // with IOException rather than ignored. Each style value is stored through
                        // asText, so numbers become strings.
                        if (activeElementStylesOverrideNode is ObjectNode) {
                            val properties = mutableMapOf<String, String>()

                            val fields = activeElementStylesOverrideNode.fields()

                            // Fields are copied in the node's iteration order into a mutable map
                            // that keeps insertion order. A key that appears twice is resolved by
                            // Jackson before this loop sees it.
                            while (fields.hasNext()) {
                                fields.next().let { (key, value) ->
                                    properties[key] = value.asText()
                                }
                            }

                            return@let properties
                        }

                        throw IOException("JsonParser: Expected an object when parsing activeElementStylesOverrideNode. Actual: $activeElementStylesOverrideNode")
                    },
                    fallbackActiveElementClass = it.get("fallbackActiveElementClass")?.asText() ?: "-epub-media-overlay-active",
                    fallbackPlaybackActiveClass = it.get("fallbackPlaybackActiveClass")?.asText() ?: "-epub-media-overlay-playing",
                )
            }
        }
    }

    public fun serialize(generator: JsonGenerator) {
        // Null is written as an explicit JSON null field instead of being omitted. parse reads
        // both forms as null, so the round trip holds either way.
        if (activeElementAncestorClass != null) {
            generator.writeFieldName("activeElementAncestorClass")
            generator.writeString(activeElementAncestorClass)
        } else {
            generator.writeNullField("activeElementAncestorClass")
        }

        // An empty map is written as {} and parses back to an empty map, which stays distinct from
        // null. Per the class docs, a non-empty map replaces the built-in styles entirely.
        if (activeElementStylesOverride != null) {
            generator.writeFieldName("activeElementStylesOverride")
            generator.writeStartObject()
            for ((property, value) in activeElementStylesOverride) {
                generator.writeFieldName(property)
                generator.writeString(value)
            }
            generator.writeEndObject()
        } else {
            generator.writeNullField("activeElementStylesOverride")
        }

        generator.writeFieldName("fallbackActiveElementClass")
        generator.writeString(fallbackActiveElementClass)

        generator.writeFieldName("fallbackPlaybackActiveClass")
        generator.writeString(fallbackPlaybackActiveClass)
    }
}
