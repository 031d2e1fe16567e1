/*
 * Holds one playback range (its id, options and timeline range) and converts it to and from
 * Jackson JSON. serialize writes the three properties, delegating the contents of the nested
 * objects to their own serialize methods. parse reads them back from an ObjectNode, delegating
 * nested objects to their parse methods and throwing IOException on a missing property or a
 * non-object value.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

import java.io.IOException

data class SyncMediaPlaybackRangeData(
    /** Id of the playback range */
    val id: Int,

    /** Options for the playback range */
    val options: SyncMediaPlaybackRangeOptions,

    /** The timeline range to play */
    val range: SyncMediaTimelineRangeData
) {
    /**
     * Writes only fields, so the caller must already have called writeStartObject and must call
     * writeEndObject afterwards.
     */
    @Throws(IOException::class)
    public fun serialize(generator: JsonGenerator): Unit {
        generator.writeFieldName("id")
        generator.writeNumber(this.id)
        generator.writeFieldName("options")
        // The nested serialize methods also write bare fields, so these start and end calls supply
        // their braces.
        generator.writeStartObject()
        this.options.serialize(generator)
        generator.writeEndObject()
        generator.writeFieldName("range")
        generator.writeStartObject()
        this.range.serialize(generator)
        generator.writeEndObject()
    }

    companion object {
        @Throws(IOException::class)
        fun parse(node: ObjectNode): SyncMediaPlaybackRangeData {
            // Only an absent id throws; a present non-numeric value is converted by Jackson's
            // asInt, which falls back to 0.
            val id: Int = node.get("id")?.asInt() ?: throw IOException("JsonParser: Property missing when parsing SyncMediaPlaybackRangeData: 'id'")

            // Unlike the range's options parser, which defaults each absent field, a missing
            // options object throws here.
            val options: SyncMediaPlaybackRangeOptions =
                node.get("options")?.let { optionsValue ->
                    when (optionsValue) {
                        is ObjectNode -> SyncMediaPlaybackRangeOptions.parse(optionsValue)
                        else -> throw IOException("JsonParser: Expected an object when parsing SyncMediaPlaybackRangeOptions. Actual: ${optionsValue}")
                    }
                } ?: throw IOException("JsonParser: Property missing when parsing SyncMediaPlaybackRangeData: 'options'")

            val range: SyncMediaTimelineRangeData =
                node.get("range")?.let { rangeValue ->
                    when (rangeValue) {
                        is ObjectNode -> SyncMediaTimelineRangeData.parse(rangeValue)
                        else -> throw IOException("JsonParser: Expected an object when parsing SyncMediaTimelineRangeData. Actual: ${rangeValue}")
                    }
                } ?: throw IOException("JsonParser: Property missing when parsing SyncMediaPlaybackRangeData: 'range'")

            return SyncMediaPlaybackRangeData(
                id = id,
                options = options,
                range = range,
            )
        }
    }
}
