/*
 * Represents a license-related engine event that carries a publication token, a user token and an
 * optional reason, and converts it to and from JSON. parse reads an object node. serialize writes
 * the matching fields after the parent's, into an object the caller has opened.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

class LicenseEngineEventData(objectType: EngineEventDataObjectType = EngineEventDataObjectType.LICENSE_ENGINE_EVENT, type: EngineEventDataType, val publicationToken: String, val reason: String?, val userToken: String) : EngineEventData(objectType, type) {

    companion object {

        @Throws(IOException::class)
        fun parse(node: ObjectNode): LicenseEngineEventData {
            val objectTypeNode = node.get("objectType")
            // An absent objectType falls back to LICENSE_ENGINE_EVENT; all other properties are
            // required.
            val objectType = if (objectTypeNode == null) EngineEventDataObjectType.LICENSE_ENGINE_EVENT else EngineEventDataObjectType.parse(objectTypeNode)
            val typeNode = node.get("type") ?: throw IOException("JsonParser: Property missing when parsing LicenseEngineEventData: 'type'")
            val type = EngineEventDataType.parse(typeNode)
            val publicationTokenNode = node.get("publicationToken") ?: throw IOException("JsonParser: Property missing when parsing LicenseEngineEventData: 'publicationToken'")
            // asText gives the textual form of a non-text node, so a numeric token 42 is read as
            // "42" instead of being rejected.
            val publicationToken = publicationTokenNode.asText()
            // reason must be present even when there is nothing to report. JSON null becomes a
            // null reason, and serialize writes an explicit null, so the property is never
            // dropped.
            val reasonNode = node.get("reason") ?: throw IOException("JsonParser: Property missing when parsing LicenseEngineEventData: 'reason'")
            val reason = if (reasonNode.isNull) null else reasonNode.asText()
            val userTokenNode = node.get("userToken") ?: throw IOException("JsonParser: Property missing when parsing LicenseEngineEventData: 'userToken'")
            val userToken = userTokenNode.asText()
            return LicenseEngineEventData(objectType, type, publicationToken, reason, userToken)
        }
    }

    override fun serialize(generator: JsonGenerator) {
        super.serialize(generator)
        generator.writeFieldName("publicationToken")
        generator.writeString(publicationToken)
        if (reason != null) {
            generator.writeFieldName("reason")
            generator.writeString(reason)
        } else {
            generator.writeNullField("reason")
        }

        generator.writeFieldName("userToken")
        generator.writeString(userToken)
    }
}
