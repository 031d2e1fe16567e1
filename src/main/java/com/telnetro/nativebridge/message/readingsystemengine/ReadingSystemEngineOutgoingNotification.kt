/*
 * Defines the notifications sent to the reading system engine, each a subclass that passes its own
 * fixed type string to NativeBridgeMessage. Each subclass's serialize writes the fields the base
 * writes and then its own, and its companion parse rebuilds the instance from a Jackson
 * ObjectNode. serialize only writes field names and values, so the caller must open the enclosing
 * JSON object before the call and close it afterwards, as Configuration and CreateSyncMediaPlayer
 * do for their nested options. parse throws IOException when a required key is absent or a nested
 * value is not a JSON object.
 */
package com.telnetro.nativebridge.message.readingsystemengine

import com.telnetro.nativebridge.message.NativeBridgeMessage
import com.telnetro.readingsystem.base.SyncMediaPlayerInitOptions
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * Every subclass chains through this class's serialize to the base, so the base's fields come
 * before the subclass's own fields in the output.
 */
sealed class ReadingSystemEngineOutgoingNotification(type: String) : NativeBridgeMessage(type) {
    class DestroySyncMediaPlayer(
        val playerId: Int
    ) : ReadingSystemEngineOutgoingNotification("IReadingSystemEngineDestroySyncMediaPlayerNotification") {
        /**
         * Writes into an object the caller has already opened; playerId goes after the base
         * fields.
         */
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)

            generator.writeFieldName("playerId")
            generator.writeNumber(playerId)
        }

        companion object {
            fun parse(node: ObjectNode): DestroySyncMediaPlayer {
                val playerIdNode = node["playerId"] ?: throw IOException("JsonParser: Property missing when parsing DestroySyncMediaPlayer: 'playerId'")
                // Jackson's asInt returns 0 for a value it cannot convert, so a non-numeric
                // playerId such as "abc" parses as 0 rather than failing; only a missing key
                // throws.
                val playerId = playerIdNode.asInt()

                return DestroySyncMediaPlayer(
                    playerId = playerId
                )
            }
        }
    }


    class Configuration(
        val escapeXmlInTtsUtterancesOnIos26: Boolean,
        val iOSVersion: String?,
        val licenseOptions: ReadingSystemEngineLicenseOptions,
        val useTouchEventsOnIos: Boolean,
        val webClientOptions: WebClientOptions
    ) : ReadingSystemEngineOutgoingNotification("IReadingSystemEngineConfigurationNotification") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)

            generator.writeFieldName("escapeXmlInTtsUtterancesOnIos26")
            generator.writeBoolean(escapeXmlInTtsUtterancesOnIos26)

            if (iOSVersion != null) {
                generator.writeFieldName("iOSVersion")
                generator.writeString(iOSVersion)
            }
            else {
                generator.writeNullField("iOSVersion")
            }

            generator.writeFieldName("licenseOptions")
            // licenseOptions.serialize writes only fields, so the object braces are opened and
            // closed here around it.
            generator.writeStartObject()
            licenseOptions.serialize(generator)
            generator.writeEndObject()

            generator.writeFieldName("useTouchEventsOnIos")
            generator.writeBoolean(useTouchEventsOnIos)

            generator.writeFieldName("webClientOptions")
            generator.writeStartObject()
            webClientOptions.serialize(generator)
            generator.writeEndObject()
        }

        companion object {
            fun parse(node: ObjectNode): Configuration {
                val escapeXmlInTtsUtterancesOnIos26Node = node["escapeXmlInTtsUtterancesOnIos26"] ?: throw IOException("JsonParser: Property missing when parsing Configuration: 'escapeXmlInTtsUtterancesOnIos26'")
                // asBoolean yields false for values Jackson cannot read as a boolean, so only a
                // missing key is an error here.
                val escapeXmlInTtsUtterancesOnIos26 = escapeXmlInTtsUtterancesOnIos26Node.asBoolean()

                val iOSVersionNode = node["iOSVersion"] ?: throw IOException("JsonParser: Property missing when parsing Configuration: 'iOSVersion'")
                // JSON null maps back to Kotlin null; any other node goes through asText, so a
                // number 17 becomes the string "17".
                val iOSVersion = if (iOSVersionNode.isNull) null else iOSVersionNode.asText()

                val licenseOptionsNode = node["licenseOptions"] ?: throw IOException("JsonParser: Property missing when parsing Configuration: 'licenseOptions'")
                // The nested parse accepts only an ObjectNode, and a JSON null arrives as a
                // non-object node, so it is rejected here with the offending value in the message.
                if (licenseOptionsNode !is ObjectNode) throw IOException("JsonParser: Expected an object when parsing ReadingSystemEngineLicenseOptions. Actual: $licenseOptionsNode")
                val licenseOptions = licenseOptionsNode.let { ReadingSystemEngineLicenseOptions.parse(it) }

                val useTouchEventsOnIosNode = node["useTouchEventsOnIos"] ?: throw IOException("JsonParser: Property missing when parsing Configuration: 'useTouchEventsOnIos'")
                val useTouchEventsOnIos = useTouchEventsOnIosNode.asBoolean()

                val webClientOptionsNode = node["webClientOptions"] ?: throw IOException("JsonParser: Property missing when parsing Configuration: 'webClientOptions'")
                if (webClientOptionsNode !is ObjectNode) throw IOException("JsonParser: Expected an object when parsing WebClientOptions. Actual: $webClientOptionsNode")
                val webClientOptions = webClientOptionsNode.let { WebClientOptions.parse(it) }

                return Configuration(
                    escapeXmlInTtsUtterancesOnIos26 = escapeXmlInTtsUtterancesOnIos26,
                    iOSVersion = iOSVersion,
                    licenseOptions = licenseOptions,
                    useTouchEventsOnIos = useTouchEventsOnIos,
                    webClientOptions = webClientOptions
                )
            }
        }
    }


    /**
     * Carries only the id of the publication to unload, written and read as a single integer.
     */
    class UnloadPublication(
        val publicationId: Int
    ) : ReadingSystemEngineOutgoingNotification("IReadingSystemEngineUnloadPublicationNotification") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)

            generator.writeFieldName("publicationId")
            generator.writeNumber(publicationId)
        }

        companion object {
            fun parse(node: ObjectNode): UnloadPublication {
                val publicationIdNode = node["publicationId"] ?: throw IOException("JsonParser: Property missing when parsing UnloadPublication: 'publicationId'")
                // A non-numeric publicationId parses as 0 through asInt rather than throwing.
                val publicationId = publicationIdNode.asInt()

                return UnloadPublication(
                    publicationId = publicationId
                )
            }
        }
    }


    /**
     * options defaults to null, so callers may build the notification with only the two ids.
     */
    class CreateSyncMediaPlayer(
        val options: SyncMediaPlayerInitOptions? = null, // NOTE: Default value,
        val playerId: Int,
        val syncMediaTimelineId: Int
    ) : ReadingSystemEngineOutgoingNotification("IReadingSystemEngineCreateSyncMediaPlayerNotification") {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)

            // Property has default value, only serialize if value is not equal to the default one
            if (options != null) {
                // Absent options and null options both produce a message without the key, so both
                // come back from parse as null.
                generator.writeFieldName("options")
                generator.writeStartObject()
                options.serialize(generator)
                generator.writeEndObject()
            }

            generator.writeFieldName("playerId")
            generator.writeNumber(playerId)

            generator.writeFieldName("syncMediaTimelineId")
            generator.writeNumber(syncMediaTimelineId)
        }

        companion object {
            fun parse(node: ObjectNode): CreateSyncMediaPlayer {
                // A missing key is read as null here, not as an error, which matches serialize
                // leaving the key out.
                val optionsNode = node["options"]
                var options: SyncMediaPlayerInitOptions? = null
                if (optionsNode == null) {
                    // Property has default value, null out the field
                    options = null
                } else {
                    // An explicit "options": null is a present, non-object node, so it throws here
                    // instead of becoming null.
                    if (optionsNode !is ObjectNode) throw IOException("JsonParser: Expected an object when parsing SyncMediaPlayerInitOptions. Actual: $optionsNode")
                    options = optionsNode.let { SyncMediaPlayerInitOptions.parse(it) }
                }

                val playerIdNode = node["playerId"] ?: throw IOException("JsonParser: Property missing when parsing CreateSyncMediaPlayer: 'playerId'")
                val playerId = playerIdNode.asInt()

                val syncMediaTimelineIdNode = node["syncMediaTimelineId"] ?: throw IOException("JsonParser: Property missing when parsing CreateSyncMediaPlayer: 'syncMediaTimelineId'")
                // Both ids are required; a missing one throws, while a non-numeric one becomes 0.
                val syncMediaTimelineId = syncMediaTimelineIdNode.asInt()

                return CreateSyncMediaPlayer(
                    options = options,
                    playerId = playerId,
                    syncMediaTimelineId = syncMediaTimelineId
                )
            }
        }
    }

    /**
     * Only delegates to NativeBridgeMessage; subclasses reach the base's fields through this call.
     */
    override fun serialize(generator: JsonGenerator) {
        super.serialize(generator)
    }
}
