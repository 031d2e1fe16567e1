/*
 * Models the search agent, query and iterator notifications as a sealed hierarchy. Each subclass
 * writes its fields after super.serialize and rebuilds itself in a companion parse from an
 * ObjectNode. Messages that carry a single id share ById, which writes that id under the field
 * name its subclass gives; the others write their own fields. Parse errors come from MessageFields
 * and name the subclass, as in "Property missing when parsing DestroyQuery: 'queryId'".
 */
package com.telnetro.nativebridge.message.search

import com.telnetro.nativebridge.message.MessageFields
import com.telnetro.nativebridge.message.NativeBridgeMessage
import com.telnetro.nativebridge.message.view.ReaderPublicationDocumentIndexes
import com.telnetro.readingsystem.base.TextSearchQueryOptions
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

/** Lifecycle of the web engine's search agents, text queries and result iterators. */
sealed class SearchOutgoingNotification(type: String) : NativeBridgeMessage(type) {

    /** The messages that name one agent, query or iterator by a single id field. */
    sealed class ById(type: String, private val idField: String, val id: Int) : SearchOutgoingNotification(type) {
        /**
         * The field name comes from the subclass, so CreateAgent(5) writes "agentId": 5 and its
         * parse reads the same name back.
         */
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName(idField)
            generator.writeNumber(id)
        }
    }

    /**
     * agentId and the inherited id hold the same value.
     */
    class CreateAgent(val agentId: Int) : ById("ISearchCreateAgentNotification", "agentId", agentId) {
        companion object {
            fun parse(node: ObjectNode) = CreateAgent(MessageFields.required(node, "agentId", "CreateAgent").asInt())
        }
    }

    class DestroyAgent(val agentId: Int) : ById("ISearchDestroyAgentNotification", "agentId", agentId) {
        companion object {
            fun parse(node: ObjectNode) = DestroyAgent(MessageFields.required(node, "agentId", "DestroyAgent").asInt())
        }
    }

    class DestroyQuery(val queryId: Int) : ById("ISearchDestroyTextQueryNotification", "queryId", queryId) {
        companion object {
            fun parse(node: ObjectNode) = DestroyQuery(MessageFields.required(node, "queryId", "DestroyQuery").asInt())
        }
    }

    class DestroyIterator(val iteratorId: Int) : ById("ISearchDestroyIteratorNotification", "iteratorId", iteratorId) {
        companion object {
            fun parse(node: ObjectNode) = DestroyIterator(MessageFields.required(node, "iteratorId", "DestroyIterator").asInt())
        }
    }

    /**
     * queryId is optional: a null value is left out of the output, and parse returns null when the
     * field is absent or JSON null.
     */
    class AgentSetQuery(val agentId: Int, val queryId: Int?) : SearchOutgoingNotification("ISearchAgentSetQueryNotification") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("agentId")
            generator.writeNumber(agentId)
            MessageFields.writeOptionalNumber(generator, "queryId", queryId)
        }

        companion object {
            /**
             * For example, {"agentId": 3} parses to AgentSetQuery(3, null), which writes back
             * without a queryId field.
             */
            fun parse(node: ObjectNode) = AgentSetQuery(
                MessageFields.required(node, "agentId", "AgentSetQuery").asInt(),
                MessageFields.optionalInt(node, "queryId"),
            )
        }
    }

    class CreateTextQuery(val queryId: Int, val queryString: String, val options: TextSearchQueryOptions) :
        SearchOutgoingNotification("ISearchCreateTextQueryNotification") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("queryId")
            generator.writeNumber(queryId)
            generator.writeFieldName("queryString")
            generator.writeString(queryString)
            // options is written as a nested object that TextSearchQueryOptions fills in, and
            // parse requires it to be an object.
            MessageFields.writeObject(generator, "options") { options.serialize(it) }
        }

        companion object {
            /**
             * queryString is read with asText, so a number in that field reads as its text instead
             * of failing.
             */
            fun parse(node: ObjectNode) = CreateTextQuery(
                MessageFields.required(node, "queryId", "CreateTextQuery").asInt(),
                MessageFields.required(node, "queryString", "CreateTextQuery").asText(),
                TextSearchQueryOptions.parse(MessageFields.requiredObject(node, "options", "CreateTextQuery", "TextSearchQueryOptions")),
            )
        }
    }

    class ExecuteQuery(val queryId: Int, val iteratorId: Int, val readerDocuments: List<ReaderPublicationDocumentIndexes>) :
        SearchOutgoingNotification("ISearchExecuteQueryNotification") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("queryId")
            generator.writeNumber(queryId)
            generator.writeFieldName("iteratorId")
            generator.writeNumber(iteratorId)
            // Each document is wrapped in its own object here because
            // ReaderPublicationDocumentIndexes.serialize writes fields only; the matching parse
            // reads each array element as an object.
            generator.writeFieldName("readerDocuments")
            generator.writeStartArray()
            for (document in readerDocuments) {
                generator.writeStartObject()
                document.serialize(generator)
                generator.writeEndObject()
            }
            generator.writeEndArray()
        }

        companion object {
            /**
             * readerDocuments must be present and must be an array of objects. An empty array
             * parses to an empty list, and a single non-object element makes the whole message
             * fail.
             */
            fun parse(node: ObjectNode) = ExecuteQuery(
                MessageFields.required(node, "queryId", "ExecuteQuery").asInt(),
                MessageFields.required(node, "iteratorId", "ExecuteQuery").asInt(),
                MessageFields.objects(node, "readerDocuments", "ExecuteQuery", "ReaderPublicationDocumentIndexes")
                    .map { ReaderPublicationDocumentIndexes.parse(it) },
            )
        }
    }
}
