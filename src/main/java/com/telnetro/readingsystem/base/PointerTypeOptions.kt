/*
 * Records which pointer kinds are enabled, touch only by default, and reads and writes them as
 * three JSON booleans.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

data class PointerTypeOptions(val mouse: Boolean = false, val pen: Boolean = false, val touch: Boolean = true) {
        /**
         * All three fields are always written, into an object that is already open.
         */
        fun serialize(generator: JsonGenerator) {
            generator.writeFieldName("mouse")
            generator.writeBoolean(mouse)

            generator.writeFieldName("pen")
            generator.writeBoolean(pen)

            generator.writeFieldName("touch")
            generator.writeBoolean(touch)
        }

        companion object {
            fun parse(node: ObjectNode): PointerTypeOptions {
                // Absent keys take the same defaults as the constructor, so parsing an empty
                // object yields a value equal to PointerTypeOptions().
                val mouse = node.get ("mouse")
                    ?.asBoolean()
                    ?: false

                val pen = node.get ("pen")
                    ?.asBoolean()
                    ?: false

                val touch = node.get ("touch")
                    ?.asBoolean()
                    ?: true

                return PointerTypeOptions(mouse, pen, touch)
            }
        }
    }
