package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class ReaderViewAnnotationLayerOptions(
	/**
	 * Class attribute appended for the layer container element in the DOM.
	 *
	 * Use this parameter to customize the layer using CSS.
	 */
	val layerClassName: String? = null,
	/**
	 * Styling of the layer container element in the DOM.
	 *
	 * It's recommended to use CSS to style the annotations but the parameter is available in case
	 * inline style is important for your use case.
	 */
	val layerStyle: Map<String, String>? = null,
	/**
	 * Configure whether the annotation layer should send input events encountered within the boundaries of an annotation of
	 * the layer to the input engine. When this option is enabled you are then responsible for sending the input events to
	 * the input engine using `inputEngine.processInput(...)`.
	 */
	val annotationInputEngineEventsEnabled: Boolean = false,
	/**
	 * Z-index used for the layer's container element.
	 */
	val zIndex: Int = 0
) {
	/**
	 * Writes only the fields, not the enclosing braces, so the caller must open and close the
	 * object around this call.
	 */
	@Throws(IOException::class)
	fun serialize(generator: JsonGenerator) {
		// Null strings are left out rather than written as JSON null, and parse reads a missing
		// key back as null.
		if (layerClassName != null) {
			generator.writeFieldName("layerClassName")
			generator.writeString(layerClassName)
		}
		// Style entries are written as one nested object of string values, in the map's iteration
		// order.
		if (layerStyle != null) {
			generator.writeFieldName("layerStyle")
			generator.writeStartObject()
			layerStyle.forEach { (key, value) ->
				generator.writeFieldName(key)
				generator.writeString(value)
			}
			generator.writeEndObject()
		}
		// The boolean and the number are always written, even at their defaults, unlike the
		// nullable fields.
		generator.writeFieldName("annotationInputEngineEventsEnabled")
		generator.writeBoolean(annotationInputEngineEventsEnabled)
		generator.writeFieldName("zIndex")
		generator.writeNumber(zIndex)
	}

	companion object {
		@Throws(IOException::class)
		fun parse(node: ObjectNode): ReaderViewAnnotationLayerOptions {
			// A JSON null here gives the text "null" rather than a Kotlin null, because get
			// returns a NullNode and not null.
			val layerClassName = node.get("layerClassName")?.asText()
			val layerStyleNode = node.get("layerStyle")
			// Only a missing key gives null; any present value that is not an object, including
			// JSON null, throws.
			val layerStyle = if (layerStyleNode != null) {
				if (layerStyleNode is ObjectNode) {
					// Non-string style values are turned into text with asText(), so a number like
					// 5 becomes "5".
					layerStyleNode.fields().asSequence().associate { it.key to it.value.asText() }
				} else {
					throw IOException("JsonParser: Expected an object when parsing layerStyleNode. Actual: $layerStyleNode")
				}
			} else {
				null
			}
			// A missing key falls back to the same defaults as the constructor, so a round trip of
			// default options gives equal objects.
			val annotationInputEngineEventsEnabled = node.get("annotationInputEngineEventsEnabled")?.asBoolean() ?: false
			// asInt() gives 0 for text that is not a number instead of failing.
			val zIndex = node.get("zIndex")?.asInt() ?: 0
			return ReaderViewAnnotationLayerOptions(layerClassName, layerStyle, annotationInputEngineEventsEnabled, zIndex)
		}
	}
}
