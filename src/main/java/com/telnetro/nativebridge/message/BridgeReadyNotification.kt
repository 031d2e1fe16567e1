/*
 * A bridge message whose type tag is IChannelReadyNotification and which carries no fields of its
 * own.
 */
package com.telnetro.nativebridge.message

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

class BridgeReadyNotification : NativeBridgeMessage("IChannelReadyNotification") {
  @Throws(IOException::class)
  override fun serialize(generator: JsonGenerator) {
    // Only the inherited type field is written.
    super.serialize(generator)
  }

  companion object {
    fun parse(node: ObjectNode): BridgeReadyNotification {
      // The node's contents are ignored, so any object yields a fresh instance.
      return BridgeReadyNotification()
    }
  }
}
