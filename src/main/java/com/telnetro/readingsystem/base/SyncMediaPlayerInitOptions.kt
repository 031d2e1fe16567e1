package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

import java.io.IOException

/**
 * Preload window sizes are in milliseconds. With the defaults, 20000 ahead and 5000 behind, a
 * position at 60 s covers 55 s to 80 s.
 */
public data class SyncMediaPlayerInitOptions(
    /**
     * Whether the default media object renderers should be added.
     * Default value is 'true'
     */
    public val addDefaultMediaObjectRenderers: Boolean = true,

    /**
     * How many milliseconds ahead of the playback position to preload. Default is 20 seconds.
     */
    public val preloadAheadMs: Int = 20000,

    /**
     * How many milliseconds behind the playback position to preload. Default is 5 seconds.
     */
    public val preloadBehindMs: Int = 5000
) {
    /**
     * Writes fields only; the caller supplies the surrounding object.
     */
    @Throws(IOException::class)
    public fun serialize(generator: JsonGenerator): Unit {
        generator.writeFieldName("addDefaultMediaObjectRenderers")
        generator.writeBoolean(this.addDefaultMediaObjectRenderers)
        generator.writeFieldName("preloadAheadMs")
        generator.writeNumber(this.preloadAheadMs)
        generator.writeFieldName("preloadBehindMs")
        generator.writeNumber(this.preloadBehindMs)
    }

    public companion object {
        /**
         * This parser declares no IOException and cannot throw one. Missing keys fall back to the
         * constructor defaults. A non-numeric preload value becomes 0 through asInt(), not the
         * default.
         */
        public fun parse(node: ObjectNode): SyncMediaPlayerInitOptions {
            val addDefaultMediaObjectRenderers: Boolean = node.get("addDefaultMediaObjectRenderers")?.asBoolean() ?: true

            val preloadAheadMs: Int = node.get("preloadAheadMs")?.asInt() ?: 20000

            val preloadBehindMs: Int = node.get("preloadBehindMs")?.asInt() ?: 5000

            return SyncMediaPlayerInitOptions(
                addDefaultMediaObjectRenderers = addDefaultMediaObjectRenderers,
                preloadAheadMs = preloadAheadMs,
                preloadBehindMs = preloadBehindMs,
            )
        }
    }
}
