/*
 * Models the outcome of a timeline position query as either a success carrying an int or an error
 * carrying a type and a message. The base serialize writes the "type" discriminator ("success" or
 * "error") before each subclass adds its fields. Neither parse reads or checks "type", so the
 * caller must pick Error.parse or Success.parse from that value first.
 */
package com.telnetro.nativebridge.message.contentpositiontimeline

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

sealed class ContentPositionTimelinePositionResult private constructor(val type: String) {
    @Throws(IOException::class)
    open fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("type")
        generator.writeString(type)
    }

    data class Error(val errorType: String, val errorMessage: String) : ContentPositionTimelinePositionResult("error") {
        @Throws(IOException::class)
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("errorType")
            generator.writeString(errorType)
            generator.writeFieldName("errorMessage")
            generator.writeString(errorMessage)
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: ObjectNode): Error {
                // Only a missing key throws; a JSON null becomes the text "null" through asText,
                // so {"errorType": null} yields errorType "null".
                val errorType = node["errorType"]?.asText()
                if (errorType == null) {
                    throw IOException("JsonParser: Property missing when parsing Error: 'errorType'")
                }
                val errorMessage = node["errorMessage"]?.asText()
                if (errorMessage == null) {
                    throw IOException("JsonParser: Property missing when parsing Error: 'errorMessage'")
                }
                return Error(errorType, errorMessage)
            }
        }
    }

    data class Success(val result: Int) : ContentPositionTimelinePositionResult("success") {
        @Throws(IOException::class)
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("result")
            generator.writeNumber(result)
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: ObjectNode): Success {
                // As in the request parsers, a missing key throws, while a null or non-numeric
                // value reads as 0.
                val result = node["result"]?.asInt()
                if (result == null) {
                    throw IOException("JsonParser: Property missing when parsing Success: 'result'")
                }
                return Success(result)
            }
        }
    }
}
