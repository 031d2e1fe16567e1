package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class ReaderViewAnnotationOptions(
	/**
	 * Class attribute appended for the container element in the DOM. The container element wraps all
	 * default annotation content (rects and additional elements rendered by this interface) for an annotation.
	 *
	 * Use this parameter to customize the container element using CSS.
	 */
	val containerClassName: String? = null,
	/**
	 * Styling of the container element in the DOM.
	 *
	 * It's recommended to use CSS to style the annotations but the parameter is available in case
	 * inline style is important for your use case.
	 */
	val containerStyle: Map<String, String>? = null,
	/**
	 * Style class attribute appended for the position element in the DOM. The position element is the div element
	 * which is inserted in the DOM at the calculated position for each new annotation.
	 *
	 * Use this parameter to customize the position element using CSS.
	 */
	val positionClassName: String? = null,
	/**
	 * Style of the position element in the DOM. The position element is the div element
	 * which is inserted in the DOM at the calculated position for each new annotation.
	 *
	 * It's recommended to use CSS to style the annotations but the parameter is available in case
	 * inline style is important for your use case.
	 */
	val positionStyle: Map<String, String>? = null,
	/**
	 * Class attribute added to all the range span elements in the DOM for the annotation.
	 *
	 * Use this parameter to customize the range span elements using CSS.
	 */
	val rangeClassName: String? = null,
	/**
	 * Styling parameter for all the range span element in the DOM for the annotation.
	 *
	 * It's recommended to use CSS to style the annotations but the parameter is available in case
	 * inline style is important for your use case.
	 */
	val rangeStyle: Map<String, String>? = null
) {
	/**
	 * Emits only the fields, without braces, so the caller must wrap the call in writeStartObject
	 * and writeEndObject.
	 */
	@Throws(IOException::class)
	fun serialize(generator: JsonGenerator) {
		// Every property is nullable and is left out when null, so an all-default instance writes
		// no fields at all.
		if (containerClassName != null) {
			generator.writeFieldName("containerClassName")
			generator.writeString(containerClassName)
		}
		// Each style map becomes a nested object with string values only, in the map's iteration
		// order.
		if (containerStyle != null) {
			generator.writeFieldName("containerStyle")
			generator.writeStartObject()
			containerStyle.forEach { (key, value) ->
				generator.writeFieldName(key)
				generator.writeString(value)
			}
			generator.writeEndObject()
		}
		if (positionClassName != null) {
			generator.writeFieldName("positionClassName")
			generator.writeString(positionClassName)
		}
		if (positionStyle != null) {
			generator.writeFieldName("positionStyle")
			generator.writeStartObject()
			positionStyle.forEach { (key, value) ->
				generator.writeFieldName(key)
				generator.writeString(value)
			}
			generator.writeEndObject()
		}
		if (rangeClassName != null) {
			generator.writeFieldName("rangeClassName")
			generator.writeString(rangeClassName)
		}
		if (rangeStyle != null) {
			generator.writeFieldName("rangeStyle")
			generator.writeStartObject()
			rangeStyle.forEach { (key, value) ->
				generator.writeFieldName(key)
				generator.writeString(value)
			}
			generator.writeEndObject()
		}
	}

	companion object {
		@Throws(IOException::class)
		fun parse(node: ObjectNode): ReaderViewAnnotationOptions {
			// A JSON null value gives the text "null", not a Kotlin null, since get returns a
			// NullNode.
			val containerClassName = node.get("containerClassName")?.asText()
			val containerStyleNode = node.get("containerStyle")
			// The three style blocks share one rule: a missing key gives null, an object gives a
			// map, and anything else, JSON null included, throws.
			val containerStyle = if (containerStyleNode != null) {
				if (containerStyleNode is ObjectNode) {
					// Nested values are turned into text with asText(), so numbers and booleans
					// become their text form and nested objects give an empty string.
					containerStyleNode.fields().asSequence().associate { it.key to it.value.asText() }
				} else {
					throw IOException("JsonParser: Expected an object when parsing containerStyleNode. Actual: $containerStyleNode")
				}
			} else {
				null
			}
			val positionClassName = node.get("positionClassName")?.asText()
			val positionStyleNode = node.get("positionStyle")
			val positionStyle = if (positionStyleNode != null) {
				if (positionStyleNode is ObjectNode) {
					positionStyleNode.fields().asSequence().associate { it.key to it.value.asText() }
				} else {
					throw IOException("JsonParser: Expected an object when parsing positionStyleNode. Actual: $positionStyleNode")
				}
			} else {
				null
			}
			val rangeClassName = node.get("rangeClassName")?.asText()
			val rangeStyleNode = node.get("rangeStyle")
			val rangeStyle = if (rangeStyleNode != null) {
				if (rangeStyleNode is ObjectNode) {
					rangeStyleNode.fields().asSequence().associate { it.key to it.value.asText() }
				} else {
					throw IOException("JsonParser: Expected an object when parsing rangeStyleNode. Actual: $rangeStyleNode")
				}
			} else {
				null
			}
			// Arguments are passed by position, so their order must follow the constructor's
			// parameter order.
			return ReaderViewAnnotationOptions(containerClassName, containerStyle, positionClassName, positionStyle, rangeClassName, rangeStyle)
		}
	}
}
