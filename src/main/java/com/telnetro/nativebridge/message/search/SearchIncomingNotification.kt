/*
 * Defines the two search-agent notifications that cross the native bridge as JSON. Each can write
 * itself to a Jackson generator and rebuild itself from a parsed ObjectNode. serialize first lets
 * NativeBridgeMessage write its part, using the type string passed up by the subclass, then
 * appends the subclass fields in a fixed order. It never opens or closes the enclosing object, so
 * the caller must do that. parse reads each named property in the same order, throws IOException
 * at the first missing one, then calls the constructor. Both variants carry agentId, publicationId
 * and readerDocumentIndex; only the replace variant also carries result items.
 */
package com.telnetro.nativebridge.message.search

import com.telnetro.nativebridge.message.NativeBridgeMessage
import com.telnetro.readingsystem.base.SearchResultItem
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

sealed class SearchIncomingNotification(type: String) : NativeBridgeMessage(type) {
    /**
     * Adds no fields of its own; each subclass calls it before writing its own fields, so the base
     * output always comes first.
     */
    override fun serialize(generator: JsonGenerator) {
        super.serialize(generator)
    }

    class AgentReplaceAnnotations(
        val agentId: Int,
        val publicationId: Int,
        val readerDocumentIndex: Int,
        val items: List<SearchResultItem>
    ) : SearchIncomingNotification("ISearchAgentReplaceAnnotationsNotification") {
        /**
         * Writes the three ids and then the items array; an empty list is still written as
         * "items": [], which parse accepts.
         */
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("agentId")
            generator.writeNumber(agentId)
            generator.writeFieldName("publicationId")
            generator.writeNumber(publicationId)
            generator.writeFieldName("readerDocumentIndex")
            generator.writeNumber(readerDocumentIndex)
            generator.writeFieldName("items")
            generator.writeStartArray()
            for (entry in items) {
                // Braces are written here around each entry, so SearchResultItem.serialize runs
                // inside an open object and is expected to supply only the fields.
                generator.writeStartObject()
                entry.serialize(generator)
                generator.writeEndObject()
            }
            generator.writeEndArray()
        }

        companion object {
            fun parse(node: ObjectNode): AgentReplaceAnnotations {
                // asInt does not fail on a present value: JSON null or text that is not a number
                // becomes 0. Only an absent property reaches the exception; for example,
                // {"agentId": "x"} parses as agentId 0.
                val agentId: Int = node.get("agentId")
                    ?.let { it.asInt() }
                    ?: throw IOException("JsonParser: Property missing when parsing AgentReplaceAnnotations: 'agentId'")
                val publicationId: Int = node.get("publicationId")
                    ?.let { it.asInt() }
                    ?: throw IOException("JsonParser: Property missing when parsing AgentReplaceAnnotations: 'publicationId'")
                val readerDocumentIndex: Int = node.get("readerDocumentIndex")
                    ?.let { it.asInt() }
                    ?: throw IOException("JsonParser: Property missing when parsing AgentReplaceAnnotations: 'readerDocumentIndex'")
                // The lambda parameters named node shadow the method argument; inside them node is
                // the items value or one element. Iterating a JsonNode walks the elements of an
                // array, while a scalar or JSON null yields none. So an empty array, a number or
                // null all give an empty list, but any element that is not an object aborts the
                // whole parse.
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
                    ?: throw IOException("JsonParser: Property missing when parsing AgentReplaceAnnotations: 'items'")
                return AgentReplaceAnnotations(
                    agentId = agentId,
                    publicationId = publicationId,
                    readerDocumentIndex = readerDocumentIndex,
                    items = items
                )
            }
        }
    }

    class AgentRemoveAnnotations(
        val agentId: Int,
        val publicationId: Int,
        val readerDocumentIndex: Int
    ) : SearchIncomingNotification("ISearchAgentRemoveAnnotationsNotification") {
        /**
         * Same three fields in the same order as the replace variant, without items; parse below
         * reads the same names.
         */
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("agentId")
            generator.writeNumber(agentId)
            generator.writeFieldName("publicationId")
            generator.writeNumber(publicationId)
            generator.writeFieldName("readerDocumentIndex")
            generator.writeNumber(readerDocumentIndex)
        }

        companion object {
            fun parse(node: ObjectNode): AgentRemoveAnnotations {
                // Same rule as the replace variant: an absent property throws, and a present value
                // that is not numeric gives 0.
                val agentId: Int = node.get("agentId")
                    ?.let { it.asInt() }
                    ?: throw IOException("JsonParser: Property missing when parsing AgentRemoveAnnotations: 'agentId'")
                val publicationId: Int = node.get("publicationId")
                    ?.let { it.asInt() }
                    ?: throw IOException("JsonParser: Property missing when parsing AgentRemoveAnnotations: 'publicationId'")
                val readerDocumentIndex: Int = node.get("readerDocumentIndex")
                    ?.let { it.asInt() }
                    ?: throw IOException("JsonParser: Property missing when parsing AgentRemoveAnnotations: 'readerDocumentIndex'")
                return AgentRemoveAnnotations(
                    agentId = agentId,
                    publicationId = publicationId,
                    readerDocumentIndex = readerDocumentIndex
                )
            }
        }
    }
}
