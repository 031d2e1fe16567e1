/*
 * Each codec serves one direction: built from bytes it decodes, built from an envelope it encodes,
 * and asking for the other direction throws IOException. Encoding writes an outer object holding
 * zipArchiveSize and a nested zipArchiveInformation object, and decoding requires the same two
 * keys.
 */
package app.archive

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.ByteArrayOutputStream
import java.io.IOException
import zip.ZipArchiveInformation
import zip2.ZipArchiveInformationEnvelope

/** Turns a [ZipArchiveInformationEnvelope] into JSON bytes and back. */
class EnvelopeCodec private constructor(private val input: ByteArray?, private val envelope: ZipArchiveInformationEnvelope?) {
    constructor(bytes: ByteArray?) : this(bytes, null)
    constructor(envelope: ZipArchiveInformationEnvelope) : this(null, envelope)

    val bytes: ByteArray
        get() {
            val value = envelope ?: throw IOException("No envelope to encode")
            val out = ByteArrayOutputStream()
            // Closing the generator in use flushes its buffer into out, which must happen before
            // toByteArray is read.
            mapper.factory.createGenerator(out).use { generator ->
                generator.writeStartObject()
                generator.writeNumberField("zipArchiveSize", value.zipArchiveSize)
                generator.writeFieldName("zipArchiveInformation")
                // The nested object is opened and closed here, so writeTo only writes its fields.
                generator.writeStartObject()
                value.zipArchiveInformation.writeTo(generator)
                generator.writeEndObject()
                generator.writeEndObject()
            }
            return out.toByteArray()
        }

    fun decode(): ZipArchiveInformationEnvelope {
        val node = mapper.readTree(input ?: throw IOException("No bytes to decode")) as? ObjectNode
            ?: throw IOException("ZIP archive information is not an object")
        // A present but non-numeric value does not fail here; asLong turns it into 0.
        val size = node["zipArchiveSize"]?.asLong() ?: throw IOException("Property missing: 'zipArchiveSize'")
        val info = node["zipArchiveInformation"] as? ObjectNode ?: throw IOException("Property missing: 'zipArchiveInformation'")
        return ZipArchiveInformationEnvelope(size, ZipArchiveInformation.fromJson(info))
    }

    private companion object {
        val mapper = ObjectMapper()
    }
}
