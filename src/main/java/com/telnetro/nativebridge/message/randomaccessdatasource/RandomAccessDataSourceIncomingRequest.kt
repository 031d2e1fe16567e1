/*
 * Defines the one incoming random-access data source request, a fetch named by a source id and a
 * start and end position, and converts it to and from JSON. serialize runs the base message output
 * first and then writes the three fields into an object the caller has already opened. parse reads
 * the same fields back from an ObjectNode and throws IOException on the first one that is absent.
 */
package com.telnetro.nativebridge.message.randomaccessdatasource

import com.telnetro.nativebridge.message.NativeBridgeMessage
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

import java.io.IOException

sealed class RandomAccessDataSourceIncomingRequest(type: String) : NativeBridgeMessage(type) {
    class Fetch(
        val sourceId: Int,
        val start: Long,
        val end: Long,
    ) : RandomAccessDataSourceIncomingRequest("IRandomAccessDataSourceFetchRequest") {
        @Throws(IOException::class)
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("sourceId")
            generator.writeNumber(sourceId)
            generator.writeFieldName("start")
            generator.writeNumber(start)
            generator.writeFieldName("end")
            generator.writeNumber(end)
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: ObjectNode): Fetch {
                // A field that is present but holds JSON null comes back as a NullNode, not Kotlin
                // null, so asInt and asLong give 0 instead of throwing; only an absent key reaches
                // the elvis throw.
                return Fetch(
                    sourceId = node["sourceId"]?.asInt() ?: throw IOException("JsonParser: Property missing when parsing Fetch: 'sourceId'"),
                    start = node["start"]?.asLong() ?: throw IOException("JsonParser: Property missing when parsing Fetch: 'start'"),
                    end = node["end"]?.asLong() ?: throw IOException("JsonParser: Property missing when parsing Fetch: 'end'"),
                )
            }
        }
    }

    @Throws(IOException::class)
    override fun serialize(generator: JsonGenerator) {
        super.serialize(generator)
    }
}
