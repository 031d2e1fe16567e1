/*
 * Converts one visible page's position data to and from JSON with Jackson. serialize streams the
 * six properties as fields into an object the caller has already opened, and the companion parse
 * reads them back from an ObjectNode. Both sides use the same property names and wrap the rect and
 * both locators in their own objects, so serialize output parses back to an equal value.
 */
package com.telnetro.readingsystem.base

import com.telnetro.core.base.f_2
import com.telnetro.core.publication.base.PageSpreadSlot
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException
import l2.a_2

/**
 * Every property must be present in JSON; only boundingClientRect may hold null.
 */
data class VisiblePageData(
    val boundingClientRect: f_2?,
    val pageIndexInReflowedDocument: Int,
    val pageSpreadSlot: PageSpreadSlot,
    val rangeLocator: a_2,
    val readerDocumentIndexInSpine: Int,
    val startLocator: a_2
) {


    /**
     * Writes fields only, without enclosing braces, so the generator must already be inside an
     * object; field order follows the constructor.
     */
    fun serialize(generator: JsonGenerator) {
        if (boundingClientRect != null) {

            generator.writeFieldName("boundingClientRect")
            generator.writeStartObject()
            boundingClientRect.e(generator)
            generator.writeEndObject()
        } else {
            // Written as an explicit null rather than skipped, because parse throws when the
            // property is absent.
            generator.writeNullField("boundingClientRect")
        }


        generator.writeFieldName("pageIndexInReflowedDocument")
        generator.writeNumber(pageIndexInReflowedDocument)

        generator.writeFieldName("pageSpreadSlot")
        // Unlike the other nested values, no object is opened here, so pageSpreadSlot.serialize
        // has to write the whole value itself.
        pageSpreadSlot.serialize(generator)

        generator.writeFieldName("rangeLocator")
        generator.writeStartObject()
        // The surrounding start and end calls turn the locator's fields into an object, which the
        // ObjectNode check in parse requires.
        rangeLocator.a(generator)
        generator.writeEndObject()

        generator.writeFieldName("readerDocumentIndexInSpine")
        generator.writeNumber(readerDocumentIndexInSpine)

        generator.writeFieldName("startLocator")
        generator.writeStartObject()
        startLocator.a(generator)
        generator.writeEndObject()

    }

    companion object {
        /**
         * Throws IOException when a property is missing or a nested value has the wrong shape; no
         * property is optional.
         */
        fun parse(node: ObjectNode): VisiblePageData {


            // The integer fields use lenient asInt: a string "3" gives 3, while "abc" or an
            // explicit null give 0 instead of an error, so only absence fails.
            return VisiblePageData(
                // The property must be present, but an explicit JSON null yields a null rect
                boundingClientRect = (node.get("boundingClientRect")
                    ?: throw IOException("JsonParser: Property missing when parsing VisiblePageData: 'boundingClientRect'"))
                    .let { child ->
                        if (child.isNull) {
                            // Null is accepted only here; an explicit null for a locator fails the
                            // ObjectNode check instead.
                            null
                        } else {
                            if (child is ObjectNode) {
                                f_2.e.a(child)
                            } else {
                                throw IOException(
                                    "JsonParser: Expected an object when parsing Rect. Actual: " + child
                                )
                            }
                        }

                    },

                pageIndexInReflowedDocument = node.get("pageIndexInReflowedDocument")?.let { child ->
                    child.asInt()
                }
                    ?: throw IOException("JsonParser: Property missing when parsing VisiblePageData: 'pageIndexInReflowedDocument'"),

                pageSpreadSlot = node.get("pageSpreadSlot")?.let { child ->
                    PageSpreadSlot.b(child)
                }

                    ?: throw IOException("JsonParser: Property missing when parsing VisiblePageData: 'pageSpreadSlot'"),

                rangeLocator = node.get("rangeLocator")?.let { child ->
                    if (child is ObjectNode) {
                        // rangeLocator and startLocator are built the same way, through a_2.c.a on
                        // the object node.
                        a_2.c.a(child)
                    } else {
                        throw IOException(
                            "JsonParser: Expected an object when parsing SimpleLocatorData. Actual: $child"
                        )
                    }
                }
                    ?: throw IOException("JsonParser: Property missing when parsing VisiblePageData: 'rangeLocator'"),

                readerDocumentIndexInSpine = node.get("readerDocumentIndexInSpine")?.let { child ->
                    child.asInt()
                }
                    ?: throw IOException("JsonParser: Property missing when parsing VisiblePageData: 'readerDocumentIndexInSpine'"),

                startLocator = node.get("startLocator")?.let { child ->
                    if (child is ObjectNode) {
                        a_2.c.a(child)
                    } else {
                        throw IOException(
                            "JsonParser: Expected an object when parsing SimpleLocatorData. Actual: $child"
                        )
                    }
                }
                    ?: throw IOException("JsonParser: Property missing when parsing VisiblePageData: 'startLocator'"),

                )
        }
    }
}
