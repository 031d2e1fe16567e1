/*
 * Defines three incoming reader-publication notifications: progress in building a content position
 * timeline, progress in building a sync media timeline, and a storage change for a publication
 * that carries a nested event. Each subclass serializes by running the base message output first
 * and then writing its own fields into an object the caller has opened. Each companion parse reads
 * the same fields back from an ObjectNode and throws IOException on the first missing one. The
 * storage change nests its event as a JSON object, opening and closing it around the event's own
 * serialize.
 */
package com.telnetro.nativebridge.message.readerpublication

import com.telnetro.nativebridge.message.NativeBridgeMessage
import com.telnetro.readingsystem.base.PublicationStorageChangedEngineEventData
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

import java.io.IOException

sealed class ReaderPublicationIncomingNotification(type: String) : NativeBridgeMessage(type) {
    class ContentPositionTimelineCreateProgress(
        val timelineId: Int,
        val progress: Double,
    ) : ReaderPublicationIncomingNotification("IReaderPublicationContentPositionTimelineCreateProgressNotification") {
        @Throws(IOException::class)
        override fun serialize(generator: JsonGenerator) {
            // Progress is written as a double with no range check, so whatever scale the sender
            // used passes through unchanged.
            super.serialize(generator)
            generator.writeFieldName("timelineId")
            generator.writeNumber(timelineId)
            generator.writeFieldName("progress")
            generator.writeNumber(progress)
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: ObjectNode): ContentPositionTimelineCreateProgress {
                // Fields are read in constructor order, so a node lacking both keys reports
                // timelineId. A JSON null value is read as 0 or 0.0 by asInt and asDouble instead
                // of throwing.
                return ContentPositionTimelineCreateProgress(
                    timelineId = node["timelineId"]?.asInt() ?: throw IOException("JsonParser: Property missing when parsing ContentPositionTimelineCreateProgress: 'timelineId'"),
                    progress = node["progress"]?.asDouble() ?: throw IOException("JsonParser: Property missing when parsing ContentPositionTimelineCreateProgress: 'progress'"),
                )
            }
        }
    }

    class StorageChanged(
        val publicationId: Int,
        val event: PublicationStorageChangedEngineEventData,
    ) : ReaderPublicationIncomingNotification("IReaderPublicationStorageChangedNotification") {
        @Throws(IOException::class)
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("publicationId")
            generator.writeNumber(publicationId)
            generator.writeFieldName("event")
            // The braces are written here around event.serialize, which matches parse, since parse
            // requires an object under 'event'.
            generator.writeStartObject()
            event.serialize(generator)
            generator.writeEndObject()
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: ObjectNode): StorageChanged {
                return StorageChanged(
                    publicationId = node["publicationId"]?.asInt() ?: throw IOException("JsonParser: Property missing when parsing StorageChanged: 'publicationId'"),
                    event = node["event"]?.let {
                        // An 'event' that is present but is not an object, such as a string or
                        // JSON null, fails here with its JSON text in the message, before the
                        // missing-property check.
                        if (it !is ObjectNode) {
                            throw IOException("JsonParser: Expected an object when parsing PublicationStorageChangedEngineEventData. Actual: $it")
                        }
                        PublicationStorageChangedEngineEventData.parse(it)
                    } ?: throw IOException("JsonParser: Property missing when parsing StorageChanged: 'event'"),
                )
            }
        }
    }

    class SyncMediaTimelineCreateProgress(
        val syncMediaTimelineId: Int,
        val progress: Double,
    ) : ReaderPublicationIncomingNotification("IReaderPublicationSyncMediaTimelineCreateProgressNotification") {
        @Throws(IOException::class)
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("syncMediaTimelineId")
            generator.writeNumber(syncMediaTimelineId)
            generator.writeFieldName("progress")
            generator.writeNumber(progress)
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: ObjectNode): SyncMediaTimelineCreateProgress {
                // Same contract as the content position timeline notification: syncMediaTimelineId
                // is read first and then progress, an absent key throws, and a JSON null is read
                // as zero.
                return SyncMediaTimelineCreateProgress(
                    syncMediaTimelineId = node["syncMediaTimelineId"]?.asInt() ?: throw IOException("JsonParser: Property missing when parsing SyncMediaTimelineCreateProgress: 'syncMediaTimelineId'"),
                    progress = node["progress"]?.asDouble() ?: throw IOException("JsonParser: Property missing when parsing SyncMediaTimelineCreateProgress: 'progress'"),
                )
            }
        }
    }

    @Throws(IOException::class)
    override fun serialize(generator: JsonGenerator) {
        super.serialize(generator)
    }
}
