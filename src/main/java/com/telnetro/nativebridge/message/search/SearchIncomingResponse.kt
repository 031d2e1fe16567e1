/*
 * Defines the replies to search-iterator requests that arrive over the native bridge. Each reply
 * pairs a JSON writer with a parser that rebuilds it from an ObjectNode. IteratorTake and
 * IteratorTakeRemaining each carry a list of result items and handle them the same way; they
 * differ only in the type string passed to NativeBridgeMessage. IteratorNext carries at most one
 * item. serialize calls the base first and writes its fields inside an object that the caller
 * opens and closes, while each nested item gets its own braces. parse throws IOException when the
 * items or item property is absent, or when an element is not an object.
 */
package com.telnetro.nativebridge.message.search

import com.telnetro.nativebridge.message.NativeBridgeMessage
import com.telnetro.readingsystem.base.SearchResultItem
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

sealed class SearchIncomingResponse(type: String) : NativeBridgeMessage(type) {
    /**
     * Contributes no fields; subclasses call it before writing their own fields, so the base
     * output comes first.
     */
    override fun serialize(generator: JsonGenerator) {
        super.serialize(generator)
    }

    class IteratorTake(
        val items: List<SearchResultItem>
    ) : SearchIncomingResponse("ISearchIteratorTakeResponse") {
        /**
         * An empty list is written as "items": [], which parse accepts, so an empty batch
         * round-trips without error.
         */
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("items")
            generator.writeStartArray()
            for (entry in items) {
                // Braces are written around each item so that SearchResultItem.serialize only has
                // to supply the fields.
                generator.writeStartObject()
                entry.serialize(generator)
                generator.writeEndObject()
            }
            generator.writeEndArray()
        }

        companion object {
            fun parse(node: ObjectNode): IteratorTake {
                // A scalar or JSON null iterates as no elements and gives an empty list rather
                // than an error. An array containing any non-object element throws, and no partial
                // list is kept.
                val items: List<SearchResultItem> = node.get("items")
                    ?.let { node ->
                        node
                            .map { node ->
                                when (node) {
                                    is ObjectNode -> SearchResultItem.parse(node)
                                    else -> throw IOException("JsonParser: Expected an object when parsing SearchResultItem. Actual: ${node}")
                                }
                            }
                    }
                    ?: throw IOException("JsonParser: Property missing when parsing IteratorTake: 'items'")
                return IteratorTake(
                    items = items
                )
            }
        }
    }

    class IteratorTakeRemaining(
        val items: List<SearchResultItem>
    ) : SearchIncomingResponse("ISearchIteratorTakeRemainingResponse") {
        /**
         * The payload matches IteratorTake exactly, so only the type string written by the base
         * tells the two apart on the wire.
         */
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("items")
            generator.writeStartArray()
            for (entry in items) {
                generator.writeStartObject()
                entry.serialize(generator)
                generator.writeEndObject()
            }
            generator.writeEndArray()
        }

        companion object {
            fun parse(node: ObjectNode): IteratorTakeRemaining {
                // Same rules as IteratorTake.parse: an absent property throws, a scalar or null
                // gives an empty list, and a non-object element throws.
                val items: List<SearchResultItem> = node.get("items")
                    ?.let { node ->
                        node
                            .map { node ->
                                when (node) {
                                    is ObjectNode -> SearchResultItem.parse(node)
                                    else -> throw IOException("JsonParser: Expected an object when parsing SearchResultItem. Actual: ${node}")
                                }
                            }
                    }
                    ?: throw IOException("JsonParser: Property missing when parsing IteratorTakeRemaining: 'items'")
                return IteratorTakeRemaining(
                    items = items
                )
            }
        }
    }

    class IteratorNext(
        val item: SearchResultItem?
    ) : SearchIncomingResponse("ISearchIteratorNextResponse") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            // A null item is written as an explicit "item": null rather than being left out,
            // because parse treats a missing item property as an error.
            item.let {
                if (it == null) {
                    generator.writeNullField("item")
                } else {
                    generator.writeFieldName("item")
                    generator.writeStartObject()
                    it.serialize(generator)
                    generator.writeEndObject()
                }
            }
        }

        companion object {
            fun parse(node: ObjectNode): IteratorNext {
                // A present JSON null yields a null item; only a missing property is an error.
                val item: SearchResultItem? = (node.get("item")
                    ?: throw IOException("JsonParser: Property missing when parsing IteratorNext: 'item'"))
                    .let { node ->
                        if (node.isNull) {
                            null
                        } else {
                            // A present value that is neither null nor an object, such as a number
                            // or an array, is rejected rather than treated as no item.
                            when (node) {
                                is ObjectNode -> SearchResultItem.parse(node)
                                else -> throw IOException("JsonParser: Expected an object when parsing SearchResultItem. Actual: ${node}")
                            }
                        }
                    }
                return IteratorNext(
                    item = item
                )
            }
        }
    }
}
