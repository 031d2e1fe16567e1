/*
 * Holds a scroll event reported by a reader view engine: the distance, the scroll top and whether
 * the user caused it. serialize writes these fields into a JSON object the caller has already
 * opened. parse reads them back from a Jackson ObjectNode.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

public class RendererScrollEngineEventData internal constructor(
    objectType: EngineEventDataObjectType = EngineEventDataObjectType.RENDERER_SCROLL_ENGINE_EVENT,
    type: EngineEventDataType,
    public val scrollDistance: Double,
    public val scrollTop: Double,
    public val userGenerated: Boolean
) : ReaderViewEngineEventData(objectType, type) {

    @Throws(IOException::class)
    override fun serialize(generator: JsonGenerator) {
        // The base fields go first, so the scroll fields follow them inside the same object.
        super.serialize(generator)
        generator.writeFieldName("scrollDistance")
        generator.writeNumber(scrollDistance)
        generator.writeFieldName("scrollTop")
        generator.writeNumber(scrollTop)
        generator.writeFieldName("userGenerated")
        generator.writeBoolean(userGenerated)
    }

    public companion object {
        @Throws(IOException::class)
        public fun parse(node: ObjectNode): RendererScrollEngineEventData {
            // This is the only optional property. When it is absent, the default used by the
            // constructor applies.
            val objectType: EngineEventDataObjectType = node["objectType"]?.let { EngineEventDataObjectType.parse(it) }
                ?: EngineEventDataObjectType.RENDERER_SCROLL_ENGINE_EVENT
            // A missing key throws. A present key is passed as is to EngineEventDataType.parse.
            val type: EngineEventDataType = EngineEventDataType.parse(node["type"] ?: throw IOException("JsonParser: Property missing when parsing RendererScrollEngineEventData: 'type'"))
            // Only a missing key throws. A JSON null or a non-numeric value becomes 0.0 through
            // Jackson's asDouble, and asBoolean below likewise yields false.
            val scrollDistance: Double = node["scrollDistance"]?.asDouble() ?: throw IOException("JsonParser: Property missing when parsing RendererScrollEngineEventData: 'scrollDistance'")
            val scrollTop: Double = node["scrollTop"]?.asDouble() ?: throw IOException("JsonParser: Property missing when parsing RendererScrollEngineEventData: 'scrollTop'")
            val userGenerated: Boolean = node["userGenerated"]?.asBoolean() ?: throw IOException("JsonParser: Property missing when parsing RendererScrollEngineEventData: 'userGenerated'")
            return RendererScrollEngineEventData(objectType, type, scrollDistance, scrollTop, userGenerated)
        }
    }
}
