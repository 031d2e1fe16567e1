/*
 * Holds a retrieval method's optional type and URI and maps them to and from JSON string fields,
 * using JSON null for values that are absent.
 */
package xml.encryption

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class XmlEncryptionKeyRetrievalMethod(
    val type: String?, val uri: String?
) {

    companion object {
        @Throws(IOException::class)
        fun fromJson(node: ObjectNode): XmlEncryptionKeyRetrievalMethod {
            // Both keys must exist. A JSON null gives a null property, and any other scalar is
            // read as text, so the number 2 becomes the string 2.
            val typeNode = node.get("type") ?: throw IOException("JsonParser: Property missing when parsing XmlEncryptionKeyRetrievalMethod: 'type'")
            val type: String? = if (typeNode.isNull) {
                null
            } else {
                typeNode.asText()
            }

            val uriNode = node.get("uri") ?: throw IOException("JsonParser: Property missing when parsing XmlEncryptionKeyRetrievalMethod: 'uri'")
            // Read independently of type, so either one can be null while the other is set.
            val uri: String? = if (uriNode.isNull) {
                null
            } else {
                uriNode.asText()
            }

            return XmlEncryptionKeyRetrievalMethod(
                type = type, uri = uri
            )
        }
    }

    @Throws(IOException::class)
    fun writeJson(generator: JsonGenerator) {
        // Null values are written as explicit null fields, which fromJson reads back as null.
        if (type != null) {
            generator.writeFieldName("type")
            generator.writeString(type)
        } else {
            generator.writeNullField("type")
        }

        if (uri != null) {
            generator.writeFieldName("uri")
            generator.writeString(uri)
        } else {
            generator.writeNullField("uri")
        }
    }
}
