package licensing

import com.fasterxml.jackson.databind.node.ObjectNode

/** A blocked license: reading stays allowed until [blockedUntil]; [expired] marks an expired offline license. */
internal data class BlockData(val blockedUntil: Long, val expired: Boolean) {
    companion object {
        fun parse(node: ObjectNode): BlockData = BlockData(node.get("unt").asLong(), node.get("exp").asBoolean())
    }
}
