/*
 * Wraps a single required integer penalty and converts it to and from one JSON field inside an
 * object the caller opens and closes.
 */
package com.telnetro.readingsystem.formatadapter.epub

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * @hidden
 */
data class FloatingOrphanPenalizerOptions(
    val penalty: Int
) {
    fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("penalty")
        generator.writeNumber(penalty)
    }

    companion object {
        fun parse(node: ObjectNode): FloatingOrphanPenalizerOptions {
            // There is no default here, so a node without "penalty" throws IOException instead of
            // building options.
            return FloatingOrphanPenalizerOptions(
                penalty = node.get("penalty")?.asInt()
                    ?: throw IOException(
                        "JsonParser: Property missing when parsing " + FloatingOrphanPenalizerOptions::class.simpleName + ": 'penalty'"
                    ),
            )
        }
    }
}
