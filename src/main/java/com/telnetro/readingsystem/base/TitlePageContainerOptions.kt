/*
 * Carries five optional strings keyed scroll, singlePage, spreadCenter, spreadLeft and
 * spreadRight, and moves them to and from JSON fields inside an object the caller has opened.
 * serialize writes all five keys every time, with JSON null for any unset value. parse maps both a
 * missing key and an explicit null back to Kotlin null, so a serialized instance parses back to an
 * equal one.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class TitlePageContainerOptions(
    val scroll: String? = null,
    val singlePage: String? = null,
    val spreadCenter: String? = null,
    val spreadLeft: String? = null,
    val spreadRight: String? = null,
) {
    @Throws(IOException::class)
    fun serialize(generator: JsonGenerator) {
        val scroll = this.scroll
        // An unset value still produces its key with JSON null, so readers always see all five
        // keys; this differs from TransformAnimationOptions, which omits a null durationMs.
        if (scroll != null) {
            generator.writeFieldName("scroll")
            generator.writeString(scroll)
        } else {
            generator.writeNullField("scroll")
        }

        val singlePage = this.singlePage
        if (singlePage != null) {
            generator.writeFieldName("singlePage")
            generator.writeString(singlePage)
        } else {
            generator.writeNullField("singlePage")
        }

        val spreadCenter = this.spreadCenter
        if (spreadCenter != null) {
            generator.writeFieldName("spreadCenter")
            generator.writeString(spreadCenter)
        } else {
            generator.writeNullField("spreadCenter")
        }

        val spreadLeft = this.spreadLeft
        if (spreadLeft != null) {
            generator.writeFieldName("spreadLeft")
            generator.writeString(spreadLeft)
        } else {
            generator.writeNullField("spreadLeft")
        }

        val spreadRight = this.spreadRight
        if (spreadRight != null) {
            generator.writeFieldName("spreadRight")
            generator.writeString(spreadRight)
        } else {
            generator.writeNullField("spreadRight")
        }
    }

    companion object {
        fun parse(node: ObjectNode): TitlePageContainerOptions {
            // The safe call covers a missing key and isNull covers an explicit JSON null, and both
            // yield null. Any other node goes through asText(), so the number 5 becomes "5" and an
            // object or array becomes an empty string.
            val scroll = node["scroll"]?.let {
                if (it.isNull) {
                    null
                } else {
                    it.asText()
                }
            }

            val singlePage = node["singlePage"]?.let {
                if (it.isNull) {
                    null
                } else {
                    it.asText()
                }
            }

            val spreadCenter = node["spreadCenter"]?.let {
                if (it.isNull) {
                    null
                } else {
                    it.asText()
                }
            }

            val spreadLeft = node["spreadLeft"]?.let {
                if (it.isNull) {
                    null
                } else {
                    it.asText()
                }
            }

            val spreadRight = node["spreadRight"]?.let {
                if (it.isNull) {
                    null
                } else {
                    it.asText()
                }
            }

            return TitlePageContainerOptions(scroll, singlePage, spreadCenter, spreadLeft, spreadRight)
        }
    }
}
