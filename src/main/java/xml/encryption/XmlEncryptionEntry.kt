/*
 * Holds one encrypted entry's algorithm, reference URLs, optional properties and key info, and its
 * XML node tree, and converts it to and from Jackson JSON. fromJson reads each field from an
 * object node and hands nested objects to XmlEncryptionProperties, XmlEncryptionKeyInfo and
 * XmlElementNode.parse. It throws IOException when a key is missing or a value has the wrong
 * shape. writeJson emits the same keys into an object the caller has already opened, and writes
 * explicit nulls so that its output passes fromJson's presence checks.
 */
package xml.encryption

import com.telnetro.core.base.XmlElementNode
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class XmlEncryptionEntry(
    val algorithmName: String, val cipherRefUrl: String, val cipherRefUrlRaw: String, val encryptionProperties: XmlEncryptionProperties?, val keyInfo: XmlEncryptionKeyInfo?, val nodeTree: XmlElementNode
) {

    companion object {
        @Throws(IOException::class)
        fun fromJson(node: ObjectNode): XmlEncryptionEntry {
            // Every key must be present, even when its value may be null. asText turns a scalar
            // such as the number 5 into the text 5 instead of rejecting it.
            val algorithmName = node.get("algorithmName")?.asText() ?: throw IOException("JsonParser: Property missing when parsing XmlEncryptionEntry: 'algorithmName'")
            val cipherRefUrl = node.get("cipherRefUrl")?.asText() ?: throw IOException("JsonParser: Property missing when parsing XmlEncryptionEntry: 'cipherRefUrl'")
            val cipherRefUrlRaw = node.get("cipherRefUrlRaw")?.asText() ?: throw IOException("JsonParser: Property missing when parsing XmlEncryptionEntry: 'cipherRefUrlRaw'")
            // A missing key fails here, while an explicit JSON null is accepted and becomes a null
            // property object.
            val encryptionPropertiesJson = node.get("encryptionProperties") ?: throw IOException("JsonParser: Property missing when parsing XmlEncryptionEntry: 'encryptionProperties'")

            val encryptionProperties: XmlEncryptionProperties? = if (encryptionPropertiesJson.isNull) {
                null
            } else if (encryptionPropertiesJson is ObjectNode) {
                XmlEncryptionProperties.fromJson(encryptionPropertiesJson)
            } else {
                throw IOException("JsonParser: Expected an object when parsing XmlEncryptionProperties. Actual: " + encryptionPropertiesJson)
            }

            val keyInfoJson = node.get("keyInfo") ?: throw IOException("JsonParser: Property missing when parsing XmlEncryptionEntry: 'keyInfo'")
            val keyInfo: XmlEncryptionKeyInfo? = if (keyInfoJson.isNull) {
                null
            } else if (keyInfoJson is ObjectNode) {
                XmlEncryptionKeyInfo.fromJson(keyInfoJson)
            } else {
                throw IOException("JsonParser: Expected an object when parsing XmlEncryptionKeyInfo. Actual: " + keyInfoJson)
            }

            val nodeTreeJson = node.get("nodeTree") ?: throw IOException("JsonParser: Property missing when parsing XmlEncryptionEntry: 'nodeTree'")
            // nodeTree has no null case, so a JSON null fails the object check and throws.
            val nodeTree = if (nodeTreeJson is ObjectNode) {
                XmlElementNode.parse(nodeTreeJson)
            } else {
                throw IOException("JsonParser: Expected an object when parsing XmlElementNodeData. Actual: " + nodeTreeJson)
            }

            return XmlEncryptionEntry(
                algorithmName = algorithmName, cipherRefUrl = cipherRefUrl, cipherRefUrlRaw = cipherRefUrlRaw, encryptionProperties = encryptionProperties, keyInfo = keyInfo, nodeTree = nodeTree
            )
        }
    }

    /**
     * Writes only field name and value pairs, so the caller must wrap the call in writeStartObject
     * and writeEndObject. This method does the same for its own nested objects.
     */
    @Throws(IOException::class)
    fun writeJson(generator: JsonGenerator) {
        run {
            generator.writeFieldName("algorithmName")
            generator.writeString(algorithmName)
        }

        run {
            generator.writeFieldName("cipherRefUrl")
            generator.writeString(cipherRefUrl)
        }

        run {
            generator.writeFieldName("cipherRefUrlRaw")
            generator.writeString(cipherRefUrlRaw)
        }

        if (encryptionProperties != null) {
            generator.writeFieldName("encryptionProperties")
            generator.writeStartObject()
            encryptionProperties.writeJson(generator)
            generator.writeEndObject()
        } else {
            // Written as an explicit null rather than left out, because fromJson rejects a key
            // that is absent.
            generator.writeNullField("encryptionProperties")
        }

        if (keyInfo != null) {
            generator.writeFieldName("keyInfo")
            generator.writeStartObject()
            keyInfo.writeJson(generator)
            generator.writeEndObject()
        } else {
            generator.writeNullField("keyInfo")
        }

        run {
            generator.writeFieldName("nodeTree")
            generator.writeStartObject()
            // The tree's fields go inside the object opened just above.
            nodeTree.serializeFields(generator)
            generator.writeEndObject()
        }
    }
}
