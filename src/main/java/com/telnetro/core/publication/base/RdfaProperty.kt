/*
 * Represents a property name with an optional namespace, and maps it to and from a JSON object
 * with the fields name and namespace. serialize writes only the two fields, so the enclosing
 * object is opened and closed by the caller, as PublicationMetadataItem does.
 */
package com.telnetro.core.publication.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

public data class RdfaProperty(private val name: String, private val namespace: String?) {
    @Throws(IOException::class)
    internal fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("name")
        generator.writeString(this.name)

        // A null namespace is written as an explicit JSON null, because parse throws when the key
        // is missing.
        if (this.namespace != null) {
            generator.writeFieldName("namespace")
            generator.writeString(this.namespace)
        } else {
            generator.writeNullField("namespace")
        }
    }
    internal companion object {
        @Throws(IOException::class)
        internal fun parse(node: ObjectNode): RdfaProperty {
            val nameNode = node.get("name")
            if (nameNode == null) {
                throw IOException("JsonParser: Property missing when parsing RdfaProperty: 'name'")
            }
            val name = nameNode.asText()

            val namespaceNode = node.get("namespace")
            if (namespaceNode == null) {
                throw IOException("JsonParser: Property missing when parsing RdfaProperty: 'namespace'")
            }
            // Both keys must exist, and only namespace may be JSON null: for example
            // {"name":"title","namespace":null} gives RdfaProperty("title", null).
            val namespace: String?
            if (namespaceNode.isNull) {
                namespace = null
            } else {
                namespace = namespaceNode.asText()
            }

            return RdfaProperty(name, namespace)
        }
    }
}
