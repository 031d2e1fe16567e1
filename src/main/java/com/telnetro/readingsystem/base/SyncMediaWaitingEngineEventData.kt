/*
 * Carries an engine event that reports whether SyncMedia playback is waiting, with one flag for
 * each of the two possible causes, and converts it to and from JSON with Jackson. serialize
 * appends the two flags after the fields the parent class writes, so the inherited fields come
 * first in the output. parse rebuilds every constructor argument from an ObjectNode. objectType
 * may be absent and then falls back to its default, while every other property is required and
 * throws IOException when absent.
 */
package com.telnetro.readingsystem.base

/**
 * An event emitted when the reading system has entered or left a waiting state.
 *
 * This can happen for example due to waiting for a media object renderer or for the view to be synchronized with the expected position.
 */
class SyncMediaWaitingEngineEventData(
    objectType: EngineEventDataObjectType = EngineEventDataObjectType.SYNC_MEDIA_WAITING_ENGINE_EVENT,
    type: EngineEventDataType,
    approximateElapsedTimeMs: Int,
    syncMediaTimelinePosition: SyncMediaTimelinePositionData,
    /**
     * True if the engine is waiting for a media object renderer.
     */
    val waitingForMediaObjectRenderers: Boolean,
    /**
     * True if the engine is waiting for the view to synchronize with the expected SyncMedia position.
     */
    val waitingForReaderViewSynchronization: Boolean) :
    SyncMediaEngineEventData(objectType, type, approximateElapsedTimeMs, syncMediaTimelinePosition) {
    /**
     * Writes fields only, so the caller must have started the enclosing JSON object before calling
     * this.
     */
    override fun serialize(g: com.fasterxml.jackson.core.JsonGenerator) {
        super.serialize(g)

        g.writeFieldName("waitingForMediaObjectRenderers")
        g.writeBoolean(this.waitingForMediaObjectRenderers)

        g.writeFieldName("waitingForReaderViewSynchronization")
        g.writeBoolean(this.waitingForReaderViewSynchronization)

    }

    companion object {
        // @throws java.io.IOException
        fun parse(node: com.fasterxml.jackson.databind.node.ObjectNode): SyncMediaWaitingEngineEventData {
// Parse "objectType"
            val objectType: com.telnetro.readingsystem.base.EngineEventDataObjectType; run {
                val n = node["objectType"]
                // Only an absent property takes the default; a present value, even a different
                // object type, is parsed and kept as given.
                val unwrapped = if (n == null) {
 com.telnetro.readingsystem.base.EngineEventDataObjectType.SYNC_MEDIA_WAITING_ENGINE_EVENT
                } else {
                    com.telnetro.readingsystem.base.EngineEventDataObjectType.parse(n)
                }

                objectType = unwrapped
            }
// Parse "type"
            val type: com.telnetro.readingsystem.base.EngineEventDataType; run {
                // The type value is handed to EngineEventDataType.parse as a raw node, so any
                // check on its kind or content is left to that method.
                val n = node["type"] ?: throw java.io.IOException("JsonParser: Property missing when parsing SyncMediaWaitingEngineEventData: 'type'")
                val unwrapped = com.telnetro.readingsystem.base.EngineEventDataType.parse(n)
                type = unwrapped
            }
// Parse "approximateElapsedTimeMs"
            val approximateElapsedTimeMs: Int
            val approximateElapsedTimeMs_tmp = node["approximateElapsedTimeMs"] ?: throw java.io.IOException("JsonParser: Property missing when parsing SyncMediaWaitingEngineEventData: 'approximateElapsedTimeMs'")
            // An explicit JSON null or non-numeric text is still a node, so it passes the missing
            // check, and asInt turns it into 0 instead of failing.
            approximateElapsedTimeMs = approximateElapsedTimeMs_tmp.asInt()
// Parse "syncMediaTimelinePosition"
            val syncMediaTimelinePosition: com.telnetro.readingsystem.base.SyncMediaTimelinePositionData; run {
                val n = node["syncMediaTimelinePosition"] ?: throw java.io.IOException("JsonParser: Property missing when parsing SyncMediaWaitingEngineEventData: 'syncMediaTimelinePosition'")
                // Anything other than a JSON object here, such as an array or a number, is
                // rejected rather than converted.
                val unwrapped = if (n is com.fasterxml.jackson.databind.node.ObjectNode) {
                    com.telnetro.readingsystem.base.SyncMediaTimelinePositionData.parse(n)
                } else {
                    throw java.io.IOException("JsonParser: Expected an object when parsing SyncMediaTimelinePositionData. Actual: $n")
                }
                syncMediaTimelinePosition = unwrapped
            }
// Parse "waitingForMediaObjectRenderers"
            val waitingForMediaObjectRenderers: Boolean
            val waitingForMediaObjectRenderers_tmp = node["waitingForMediaObjectRenderers"] ?: throw java.io.IOException("JsonParser: Property missing when parsing SyncMediaWaitingEngineEventData: 'waitingForMediaObjectRenderers'")
            // asBoolean is lenient: the text "true" or a nonzero number becomes true, while null,
            // other text, arrays and objects become false.
            waitingForMediaObjectRenderers = waitingForMediaObjectRenderers_tmp.asBoolean()
// Parse "waitingForReaderViewSynchronization"
            val waitingForReaderViewSynchronization: Boolean
            val waitingForReaderViewSynchronization_tmp = node["waitingForReaderViewSynchronization"] ?: throw java.io.IOException("JsonParser: Property missing when parsing SyncMediaWaitingEngineEventData: 'waitingForReaderViewSynchronization'")
            waitingForReaderViewSynchronization = waitingForReaderViewSynchronization_tmp.asBoolean()

            // The arguments follow the constructor's positional order, so reordering the
            // constructor parameters means reordering this call too.
            return com.telnetro.readingsystem.base.SyncMediaWaitingEngineEventData(objectType, type, approximateElapsedTimeMs, syncMediaTimelinePosition, waitingForMediaObjectRenderers, waitingForReaderViewSynchronization)
        }

    }
}
