package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

import java.io.IOException

data class SyncMediaPlaybackRangeOptions(
    /**
     * Whether the playback should be initially seeked to the beginning of the given
     * timeline range. Default is `true`.
     */
    val alwaysInitiallySeekToRangeStart: Boolean = true,

    /**
     * Whether the playback should auto pause when range is removed. Default is
     * `false`.
     */
    val pauseOnRangeRemoved: Boolean = false,

    /**
     * Whether the range should be removed when end position is reached. Default is `true`.
     */
    val removeRangeOnEndReached: Boolean = true,

    /**
     * How to handle seeking when a playback range is set. Default is
     * `ALWAYS_REMOVE_RANGE`.
     */
    val seekBehaviour: SyncMediaRangeSeekBehavior = SyncMediaRangeSeekBehavior.ALWAYS_REMOVE_RANGE
) {
    /**
     * Like the other serializers, this writes fields without braces; the caller wraps them in an
     * object.
     */
    @Throws(IOException::class)
    public fun serialize(generator: JsonGenerator): Unit {
        generator.writeFieldName("alwaysInitiallySeekToRangeStart")
        generator.writeBoolean(this.alwaysInitiallySeekToRangeStart)
        generator.writeFieldName("pauseOnRangeRemoved")
        generator.writeBoolean(this.pauseOnRangeRemoved)
        generator.writeFieldName("removeRangeOnEndReached")
        generator.writeBoolean(this.removeRangeOnEndReached)
        generator.writeFieldName("seekBehaviour")
        // The enum writes its own value token after the field name.
        this.seekBehaviour.serialize(generator)
    }

    companion object {
        @Throws(IOException::class)
        fun parse(node: ObjectNode): SyncMediaPlaybackRangeOptions {
            // Every key is optional. A missing key gets the same default as the constructor, so an
            // empty object parses to SyncMediaPlaybackRangeOptions(). These defaults must stay in
            // step with the constructor's.
            val alwaysInitiallySeekToRangeStart: Boolean = node.get("alwaysInitiallySeekToRangeStart")?.asBoolean() ?: true

            val pauseOnRangeRemoved: Boolean = node.get("pauseOnRangeRemoved")?.asBoolean() ?: false

            val removeRangeOnEndReached: Boolean = node.get("removeRangeOnEndReached")?.asBoolean() ?: true

            // Unlike the boolean fields, an unknown seekBehaviour value is not replaced by the
            // default. It is passed to the enum parser, which may reject it.
            val seekBehaviour: SyncMediaRangeSeekBehavior =
                node.get("seekBehaviour")?.let { seekBehaviourValue ->
                    SyncMediaRangeSeekBehavior.parse(seekBehaviourValue)
                } ?: SyncMediaRangeSeekBehavior.ALWAYS_REMOVE_RANGE

            return SyncMediaPlaybackRangeOptions(
                alwaysInitiallySeekToRangeStart = alwaysInitiallySeekToRangeStart,
                pauseOnRangeRemoved = pauseOnRangeRemoved,
                removeRangeOnEndReached = removeRangeOnEndReached,
                seekBehaviour = seekBehaviour,
            )
        }
    }
}
