/*
 * Describes a scale and an x/y offset, plus two flags saying whether an animation or a user
 * gesture is in progress, and converts them to and from JSON fields inside an object the caller
 * has opened. When parsing, scale, x and y are required, so a missing one aborts with IOException.
 * The two flags default to false, as in the constructor.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class TransformData(
    val scale: Double,
    val x: Double,
    val y: Double,
    val animating: Boolean = false,
    val userGestureActive: Boolean = false,
) {
    @Throws(IOException::class)
    fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("scale")
        generator.writeNumber(this.scale)

        generator.writeFieldName("x")
        generator.writeNumber(this.x)

        generator.writeFieldName("y")
        generator.writeNumber(this.y)

        generator.writeFieldName("animating")
        generator.writeBoolean(this.animating)

        generator.writeFieldName("userGestureActive")
        generator.writeBoolean(this.userGestureActive)
    }

    companion object {
        @Throws(IOException::class)
        fun parse(node: ObjectNode): TransformData {
            // Only presence is checked: a JSON null or non-numeric value passes, and asDouble()
            // turns it into 0.0, so such input yields a scale of 0.0.
            val scaleRaw = node["scale"]
            val scale = if (scaleRaw == null) {
                throw IOException("JsonParser: Property missing when parsing TransformData: 'scale'")
            } else {
                scaleRaw.asDouble()
            }

            val xRaw = node["x"]
            val x = if (xRaw == null) {
                throw IOException("JsonParser: Property missing when parsing TransformData: 'x'")
            } else {
                xRaw.asDouble()
            }

            val yRaw = node["y"]
            val y = if (yRaw == null) {
                throw IOException("JsonParser: Property missing when parsing TransformData: 'y'")
            } else {
                yRaw.asDouble()
            }

            val animatingRaw = node["animating"]
            val animating = if (animatingRaw == null) {
                false
            } else {
                // asBoolean() also accepts the string "true" and nonzero numbers; other values
                // become false.
                animatingRaw.asBoolean()
            }

            val userGestureActiveRaw = node["userGestureActive"]
            val userGestureActive = if (userGestureActiveRaw == null) {
                false
            } else {
                userGestureActiveRaw.asBoolean()
            }

            return TransformData(scale, x, y, animating, userGestureActive)
        }
    }
}
