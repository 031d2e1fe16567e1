/*
 * Holds a typed reference to a sync media object. The open class and open `serialize` let
 * subclasses append more fields after `type`, while `parse` here always builds the base class.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

open class SyncMediaObjectRef(
  val type: SyncMediaObjectRefType,
) {
  open fun serialize(generator: JsonGenerator) {
    generator.writeFieldName("type")
    type.serialize(generator)
  }

  companion object {
    /**
     * Throws `IOException` when `type` is absent. Any other keys in the node are ignored.
     */
    fun parse(node: ObjectNode): SyncMediaObjectRef {
      // Resolve "type"
      val type: SyncMediaObjectRefType
      node["type"]?.let {
        type = SyncMediaObjectRefType.Companion.parse(it)
      } ?: run {
        throw IOException("JsonParser: Property missing when parsing SyncMediaObjectRef: 'type'")
      }

      return SyncMediaObjectRef(
        type = type,
      )
    }
  }
}
