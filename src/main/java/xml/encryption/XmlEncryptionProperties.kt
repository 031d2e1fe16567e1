/*
 * Holds an optional compression method and original length as integers and maps them to and from
 * JSON number fields, using JSON null for values that are absent.
 */
package xml.encryption

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class XmlEncryptionProperties(
    val compressionMethod: Int?, val originalLength: Int?
) {

    companion object {
        @Throws(IOException::class)
        fun fromJson(node: ObjectNode): XmlEncryptionProperties {
            // Both keys are required, but either may be null. asInt also accepts numeric text, so
            // "12" reads as 12.
            val compressionMethodNode = node.get("compressionMethod") ?: throw IOException("JsonParser: Property missing when parsing XmlEncryptionProperties: 'compressionMethod'")
            val compressionMethod: Int? = if (compressionMethodNode.isNull) {
                null
            } else {
                compressionMethodNode.asInt()
            }

            val originalLengthNode = node.get("originalLength") ?: throw IOException("JsonParser: Property missing when parsing XmlEncryptionProperties: 'originalLength'")
            val originalLength: Int? = if (originalLengthNode.isNull) {
                null
            } else {
                originalLengthNode.asInt()
            }

            return XmlEncryptionProperties(
                compressionMethod = compressionMethod, originalLength = originalLength
            )
        }
    }

    @Throws(IOException::class)
    fun writeJson(generator: JsonGenerator) {
        // writeNumber emits a JSON number, so a value read from the text "12" is written back as
        // the number 12. Nulls stay explicit so that fromJson finds the key.
        if (compressionMethod != null) {
            generator.writeFieldName("compressionMethod")
            generator.writeNumber(compressionMethod)
        } else {
            generator.writeNullField("compressionMethod")
        }

        if (originalLength != null) {
            generator.writeFieldName("originalLength")
            generator.writeNumber(originalLength)
        } else {
            generator.writeNullField("originalLength")
        }
    }
}
