/*
 * Reads and writes the description of a ZIP archive split into chunks: the chunk byte ranges, one
 * signature and the list of entries. fromJson looks up all three fields, throwing IOException when
 * one is missing or when an element is not a JSON object. It hands each object to ByteRange.parse,
 * ZipArchiveSignature.fromJson or ZipEntry.fromJson. writeTo emits the same field names and
 * nesting that fromJson expects, wrapping each nested value in its own object. writeTo writes only
 * fields, so the caller must open and close the enclosing object.
 */
package zip

import com.telnetro.core.io.base.ByteRange

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

import java.io.IOException

/**
 * Information about a ZIP archive split into data chunks.
 *
 * This information can be serialized to and from JSON.
 */
data class ZipArchiveInformation(
    val dataChunkDescriptors: List<ByteRange>,
    val signature: ZipArchiveSignature,
    val zipEntries: List<ZipEntry>,
) {
    companion object {
        fun fromJson(node: ObjectNode): ZipArchiveInformation {
            val dataChunkDescriptorsJson =
                node["dataChunkDescriptors"] ?: throw IOException(
                    "JsonParser: Property missing when parsing ZipArchiveInformation: 'dataChunkDescriptors'",
                )
            val dataChunkDescriptors =
                run {
                    val array = ArrayList<ByteRange>()
                    // Iterating a Jackson node walks an array's elements, but an object's field
                    // values and nothing at all for a scalar or JSON null. So a non-array value
                    // here does not throw: a number gives an empty list.
                    for (memberJson in dataChunkDescriptorsJson) {
                        if (memberJson !is ObjectNode) {
                            throw IOException("JsonParser: Expected an object when parsing ByteRange. Actual: $memberJson")
                        }
                        array.add(ByteRange.parse(memberJson as ObjectNode))
                    }
                    array
                }
            val signatureJson =
                node["signature"] ?: throw IOException(
                    "JsonParser: Property missing when parsing ZipArchiveInformation: 'signature'",
                )
            val signature =
                run {
                    // A signature given as JSON null passes the missing check above, because
                    // Jackson returns a null node rather than Kotlin null, and it is rejected
                    // here.
                    if (signatureJson !is ObjectNode) {
                        throw IOException("JsonParser: Expected an object when parsing ZipArchiveSignature. Actual: $signatureJson")
                    }
                    ZipArchiveSignature.fromJson(signatureJson as ObjectNode)
                }
            val zipEntriesJson =
                node["zipEntries"] ?: throw IOException(
                    "JsonParser: Property missing when parsing ZipArchiveInformation: 'zipEntries'",
                )
            val zipEntries =
                run {
                    val array = ArrayList<ZipEntry>()
                    for (memberJson in zipEntriesJson) {
                        if (memberJson !is ObjectNode) {
                            throw IOException("JsonParser: Expected an object when parsing ZipEntry. Actual: $memberJson")
                        }
                        array.add(ZipEntry.fromJson(memberJson as ObjectNode))
                    }
                    array
                }
            return ZipArchiveInformation(
                dataChunkDescriptors = dataChunkDescriptors,
                signature = signature,
                zipEntries = zipEntries,
            )
        }
    }

    // Serialization
    fun writeTo(generator: JsonGenerator) {
        // Serialize property 'dataChunkDescriptors'
        generator.writeFieldName("dataChunkDescriptors")
        run {
            generator.writeStartArray()
            // Each item's serialize call is wrapped in its own start and end object here, matching
            // fromJson, which requires every array element to be an object.
            dataChunkDescriptors.forEach { item ->
                generator.writeStartObject()
                item.serialize(generator)
                generator.writeEndObject()
            }
            generator.writeEndArray()
        }

        // Serialize property 'signature'
        generator.writeFieldName("signature")
        run {
            generator.writeStartObject()
            signature.writeTo(generator)
            generator.writeEndObject()
        }

        // Serialize property 'zipEntries'
        generator.writeFieldName("zipEntries")
        run {
            generator.writeStartArray()
            zipEntries.forEach { item ->
                generator.writeStartObject()
                item.writeTo(generator)
                generator.writeEndObject()
            }
            generator.writeEndArray()
        }
    }
}
