/*
 * Holds an optional animation duration in milliseconds and an easing string, which defaults to
 * TransformEasing.MATERIAL_STANDARD_CURVE. Both are written to and read from JSON fields inside an
 * object the caller has opened.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class TransformAnimationOptions(
    val durationMs: Int? = null,
    val easing: String = TransformEasing.MATERIAL_STANDARD_CURVE,
) {
    @Throws(IOException::class)
    fun serialize(generator: JsonGenerator) {
        val durationMs = this.durationMs
        // A null duration omits the field entirely, and parse turns the missing key back into
        // null.
        if (durationMs != null) {
            generator.writeFieldName("durationMs")
            generator.writeNumber(durationMs)
        }

        generator.writeFieldName("easing")
        generator.writeString(this.easing)
    }

    companion object {
        fun parse(node: ObjectNode): TransformAnimationOptions {
            val durationMsRaw = node["durationMs"]
            val durationMs = if (durationMsRaw == null) {
                null
            } else {
                // Only an absent key gives null; an explicit JSON null is a node, and its asInt()
                // is 0.
                durationMsRaw.asInt()
            }

            val easingRaw = node["easing"]
            val easing = if (easingRaw == null) {
                TransformEasing.MATERIAL_STANDARD_CURVE
            } else {
                easingRaw.asText()
            }

            return TransformAnimationOptions(durationMs, easing)
        }
    }
}
