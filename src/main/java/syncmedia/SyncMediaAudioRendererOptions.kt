/*
 * Holds the audio renderer settings and converts them to and from Jackson JSON. serialize writes
 * the name/value pairs into an object the caller has already opened. parse reads an ObjectNode
 * back and fills in the constructor defaults (500, 10, null, false) for missing keys.
 * enableBlobUrls is the only nullable field, and it round-trips as an explicit JSON null.
 */
package syncmedia

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class SyncMediaAudioRendererOptions(
    val alignedSegmentSeekThresholdMs: Int = 500,
    val audioElementPoolSize: Int = 10,
    val enableBlobUrls: Boolean? = null,
    val enableMediaStreaming: Boolean = false,
) {
    /**
     * Only fields are written here, so the caller must call writeStartObject before this and
     * writeEndObject after it.
     */
    @Throws(IOException::class)
    fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("alignedSegmentSeekThresholdMs")
        generator.writeNumber(this.alignedSegmentSeekThresholdMs)
        generator.writeFieldName("audioElementPoolSize")
        generator.writeNumber(this.audioElementPoolSize)

        if (this.enableBlobUrls != null) {
            generator.writeFieldName("enableBlobUrls")
            generator.writeBoolean(/* state = */ this.enableBlobUrls)
        } else {
            // The key is written with a null value instead of being left out, and parse reads that
            // JSON null back as null.
            generator.writeNullField("enableBlobUrls")
        }

        generator.writeFieldName("enableMediaStreaming")
        generator.writeBoolean(/* state = */ this.enableMediaStreaming)
    }

    companion object {
        fun parse(node: ObjectNode): SyncMediaAudioRendererOptions {
            val alignedSegmentSeekThresholdMs: Int
            val alignedSegmentSeekThresholdMsNode = node.get("alignedSegmentSeekThresholdMs")
            // A missing key gives 500, the same as the constructor default. A present value goes
            // through asInt, so the text "750" gives 750 and non-numeric text gives 0.
            alignedSegmentSeekThresholdMs =
                if (alignedSegmentSeekThresholdMsNode == null) 500 else (alignedSegmentSeekThresholdMsNode.asInt())
            val audioElementPoolSize: Int
            val audioElementPoolSizeNode = node.get("audioElementPoolSize")
            // A missing key falls back to 10, matching the constructor.
            audioElementPoolSize =
                if (audioElementPoolSizeNode == null) 10 else (audioElementPoolSizeNode.asInt())
            val enableBlobUrls: Boolean?
            val enableBlobUrlsNode = node.get("enableBlobUrls")
            // Both a missing key and an explicit JSON null give null, so the value written by
            // serialize at the null branch survives a round trip.
            enableBlobUrls =
                if (enableBlobUrlsNode == null || enableBlobUrlsNode.isNull()) null else (enableBlobUrlsNode.asBoolean())
            val enableMediaStreaming: Boolean
            val enableMediaStreamingNode = node.get("enableMediaStreaming")
            // A missing key gives false.
            enableMediaStreaming =
                if (enableMediaStreamingNode == null) false else (enableMediaStreamingNode.asBoolean())
            return SyncMediaAudioRendererOptions(
                alignedSegmentSeekThresholdMs, audioElementPoolSize, enableBlobUrls,
                enableMediaStreaming
            )
        }
    }
}
