/*
 * Keeps one shared Jackson factory and one mapper, and turns a NativeBridgeMessage into a JSON
 * string. The JsonSupport object exposes those same two instances, and both of its converters call
 * the same toJson extension.
 */
package app.bridge

import com.telnetro.nativebridge.message.NativeBridgeMessage
import com.fasterxml.jackson.core.JsonFactory
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import java.io.StringWriter

val jsonFactory = JsonFactory()

/**
 * Unknown properties are skipped when deserializing instead of raising an error.
 */
val objectMapper = ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)

fun NativeBridgeMessage.toJson(): String {
    val stringWriter = StringWriter()
    with(jsonFactory.createGenerator(stringWriter)) {
        // The generator opens the root object, and serialize writes the rest. Close must run
        // before the writer is read, because the generator buffers its output.
        writeStartObject()
        serialize(this)
        close()
    }
    return stringWriter.toString()
}

/** The JSON factory and mapper of the bridge, the license client and the license storage. */
object JsonSupport {
    val jsonFactory: JsonFactory = app.bridge.jsonFactory

    val mapper: ObjectMapper = objectMapper

    fun toJson(message: NativeBridgeMessage): String = message.toJson()

    fun fromNativeBridgeMessage(message: NativeBridgeMessage): String = message.toJson()
}
