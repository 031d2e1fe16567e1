/*
 * Carries a console log entry from the web client to the native side as a bridge message with a
 * log type, a message text and optional stack and url fields. serialize writes these fields after
 * the base message's own output. parse rebuilds an instance from an ObjectNode, requiring logType
 * and message and throwing IOException when either is absent.
 */
package com.telnetro.nativebridge.message.console

import com.telnetro.nativebridge.message.NativeBridgeMessage
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * A console message sent from the web client to the native client, used for debugging and logging.
 */
class ConsoleNotification(
    /**
     * The log type
     */
    val logType: ConsoleNotificationLogType,
    /**
     * The actual log message
     */
    val message: String,
    /**
     * A stack indicating where the log originated from
     */
    val stack: String? = null,
    /**
     * An url indicating where the log originated from
     */
    val url: String? = null,
    
) : NativeBridgeMessage(
    type = "IConsoleNotification",
) {
    override fun serialize(generator: JsonGenerator) {
        super.serialize(generator)
        generator.writeFieldName("logType")
        this.logType.serialize(generator)
        generator.writeFieldName("message")
        generator.writeString(this.message)
        // Optional fields are left out of the output entirely when null, rather than written as
        // JSON null.
        this.stack?.let {
            generator.writeFieldName("stack")
            generator.writeString(it)
        }
        this.url?.let {
            generator.writeFieldName("url")
            generator.writeString(it)
        }
    }

    companion object {
        fun parse(node: ObjectNode): ConsoleNotification {
            val logTypeNode = node.get("logType")
                    ?: throw IOException("JsonParser: Property missing when parsing ConsoleNotification: 'logType'")
            // An unknown log type string makes ConsoleNotificationLogType.parse throw IOException,
            // so the whole message fails to parse.
            val logType = ConsoleNotificationLogType.parse(logTypeNode)
            val messageNode = node.get("message")
                    ?: throw IOException("JsonParser: Property missing when parsing ConsoleNotification: 'message'")
            val message = messageNode.asText()
            // A missing stack property gives null. An explicit JSON null is a NullNode instead, so
            // asText turns it into the text "null".
            val stackNode = node.get("stack")
            val stack = stackNode?.let {
                stackNode.asText()
            }
            val urlNode = node.get("url")
            val url = urlNode?.let {
                urlNode.asText()
            }
            return ConsoleNotification(
                logType = logType,
                message = message,
                stack = stack,
                url = url,
            )
        }
    }
}
