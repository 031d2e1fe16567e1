/*
 * Reports that a navigation has ended, together with the NavigationAction it concerns, and reads
 * and writes this as JSON. It uses the same field-only serialize and required-key parse
 * conventions as the mouse event class.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * Typedef NavigationEndedEngineEventData
 *
 */
class NavigationEndedEngineEventData (
    objectType: EngineEventDataObjectType = EngineEventDataObjectType.NAVIGATION_ENDED_ENGINE_EVENT,
    type: EngineEventDataType,
    val navigationAction: NavigationAction

) : ReaderViewEngineEventData(
    objectType,
    type
) {

    override fun serialize(generator: JsonGenerator) {
        // Parent fields are written before navigationAction. Only fields are written here, and the
        // enclosing object braces are left to the caller.
        super.serialize(generator)
        generator.writeFieldName("navigationAction")
        navigationAction.serialize(generator)

    }

    companion object {
        fun parse(node: ObjectNode): NavigationEndedEngineEventData {
            val objectTypeNode = node.get("objectType")
            // A missing objectType falls back to NAVIGATION_ENDED_ENGINE_EVENT. type and
            // navigationAction are required, and an unknown action string throws IOException from
            // NavigationAction.parse.
            val objectTypeParsed = if (objectTypeNode == null) {
                EngineEventDataObjectType.NAVIGATION_ENDED_ENGINE_EVENT
            } else {
                EngineEventDataObjectType.parse(objectTypeNode)
            }
            val typeNode = node.get("type") ?: throw IOException("JsonParser: Property missing when parsing NavigationEndedEngineEventData: 'type'")
            val typeParsed = EngineEventDataType.parse(typeNode)
            val navigationActionNode = node.get("navigationAction") ?: throw IOException("JsonParser: Property missing when parsing NavigationEndedEngineEventData: 'navigationAction'")
            val navigationActionParsed = NavigationAction.parse(navigationActionNode)

            return NavigationEndedEngineEventData(
                objectTypeParsed,
                typeParsed,
                navigationActionParsed
            )
        }
    }
}
