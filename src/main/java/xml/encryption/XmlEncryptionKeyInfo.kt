/*
 * Holds an optional list of key retrieval methods and converts it to and from Jackson JSON,
 * keeping a null list distinct from an empty one in both directions.
 */
package xml.encryption

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class XmlEncryptionKeyInfo(
    val retrievalMethods: List<XmlEncryptionKeyRetrievalMethod>?
) {

    companion object {
        @Throws(IOException::class)
        fun fromJson(node: ObjectNode): XmlEncryptionKeyInfo {
            // The key is required. A JSON null yields a null list, while [] yields an empty list.
            val retrievalMethodsNode = node.get("retrievalMethods") ?: throw IOException("JsonParser: Property missing when parsing XmlEncryptionKeyInfo: 'retrievalMethods'")

            val retrievalMethods: ArrayList<XmlEncryptionKeyRetrievalMethod>? = if (retrievalMethodsNode.isNull) {
                null
            } else {
                val list = arrayListOf<XmlEncryptionKeyRetrievalMethod>()

                // Elements are parsed in order, and any element that is not an object aborts the
                // whole parse with IOException.
                for (value in retrievalMethodsNode) {
                    if (value is ObjectNode) {
                        val listItem = XmlEncryptionKeyRetrievalMethod.fromJson(value)
                        list.add(listItem)
                    } else {
                        throw IOException("JsonParser: Expected an object when parsing XmlEncryptionKeyRetrievalMethod. Actual: " + value)
                    }
                }

                list
            }

            return XmlEncryptionKeyInfo(
                retrievalMethods = retrievalMethods
            )
        }
    }

    @Throws(IOException::class)
    fun writeJson(generator: JsonGenerator) {
        // Each item is written as its own object inside the array. A null list becomes an explicit
        // null field so that fromJson accepts the output.
        if (retrievalMethods != null) {
            generator.writeFieldName("retrievalMethods")
            generator.writeStartArray()
            for (listItem in retrievalMethods) {
                generator.writeStartObject()
                listItem.writeJson(generator)
                generator.writeEndObject()
            }
            generator.writeEndArray()
        } else {
            generator.writeNullField("retrievalMethods")
        }
    }
}
