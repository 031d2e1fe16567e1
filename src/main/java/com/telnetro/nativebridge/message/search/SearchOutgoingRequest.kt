/*
 * Models the requests that pull results from one search iterator. The base writes iteratorId after
 * the base message fields, IteratorTake adds numberOfItems, and the other two subclasses carry
 * nothing more.
 */
package com.telnetro.nativebridge.message.search

import com.telnetro.nativebridge.message.MessageFields
import com.telnetro.nativebridge.message.NativeBridgeMessage
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

/** Requests for the results of a search iterator (`iteratorId`) in the web engine. */
sealed class SearchOutgoingRequest(type: String, val iteratorId: Int) : NativeBridgeMessage(type) {
    /**
     * Writes fields only, inside an object the caller has already opened.
     */
    override fun serialize(generator: JsonGenerator) {
        super.serialize(generator)
        generator.writeFieldName("iteratorId")
        generator.writeNumber(iteratorId)
    }

    class IteratorTake(iteratorId: Int, val numberOfItems: Int) : SearchOutgoingRequest("ISearchIteratorTakeRequest", iteratorId) {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("numberOfItems")
            generator.writeNumber(numberOfItems)
        }

        companion object {
            /**
             * A missing numberOfItems fails with "IteratorTake" as the owner.
             */
            fun parse(node: ObjectNode) =
                IteratorTake(iterator(node), MessageFields.required(node, "numberOfItems", "IteratorTake").asInt())
        }
    }

    class IteratorTakeRemaining(iteratorId: Int) : SearchOutgoingRequest("ISearchIteratorTakeRemainingRequest", iteratorId) {
        companion object {
            fun parse(node: ObjectNode) = IteratorTakeRemaining(iterator(node))
        }
    }

    class IteratorNext(iteratorId: Int) : SearchOutgoingRequest("ISearchIteratorNextRequest", iteratorId) {
        companion object {
            fun parse(node: ObjectNode) = IteratorNext(iterator(node))
        }
    }

    companion object {
        /**
         * The owner in error text is the node's type field when present. A request of type
         * "ISearchIteratorNextRequest" that lacks iteratorId reports that name, and a node without
         * a type field falls back to "SearchOutgoingRequest".
         */
        private fun iterator(node: ObjectNode) =
            MessageFields.required(node, "iteratorId", node.get("type")?.asText() ?: "SearchOutgoingRequest").asInt()
    }
}
