/*
 * Holds one attribute's local name, optional namespace URI, optional prefix and value, and
 * converts them to and from a JSON object with those four fields. serialize writes the fields into
 * an object the caller has already opened, and parse reads them back. parse requires all four keys
 * to be present, even when the nullable ones hold JSON null. Equality and hashing compare all four
 * fields.
 */
package com.telnetro.core.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

import java.io.IOException

class AttributeData(private val localName: String, private val namespaceURI: String?, private val prefix: String?, private val value: String) {
    /**
     * Writes only field names and values, so the caller must start and end the enclosing JSON
     * object. A null namespaceURI or prefix is written as an explicit null, so parse still finds
     * its key.
     */
    fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("localName")
        generator.writeString(localName)
        if (namespaceURI != null) {
            generator.writeFieldName("namespaceURI")
            generator.writeString(namespaceURI)
        } else {
            generator.writeNullField("namespaceURI")
        }
        if (prefix != null) {
            generator.writeFieldName("prefix")
            generator.writeString(prefix)
        } else {
            generator.writeNullField("prefix")
        }
        generator.writeFieldName("value")
        generator.writeString(value)
    }

    companion object {
        fun parse(node: ObjectNode): AttributeData {
            val localName: String = (node.get("localName") ?: throw IOException("JsonParser: Property missing when parsing AttributeData: 'localName'")).asText()
            // A missing key throws, but an explicit JSON null becomes a Kotlin null; any other
            // node is read as text.
            val namespaceURI: String? = (node.get("namespaceURI") ?: throw IOException("JsonParser: Property missing when parsing AttributeData: 'namespaceURI'")).let {
                if (it.isNull) null else it.asText()
            }
            val prefix: String? = (node.get("prefix") ?: throw IOException("JsonParser: Property missing when parsing AttributeData: 'prefix'")).let {
                if (it.isNull) null else it.asText()
            }
            val value: String = (node.get("value") ?: throw IOException("JsonParser: Property missing when parsing AttributeData: 'value'")).asText()
            return AttributeData(localName, namespaceURI, prefix, value)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AttributeData) return false
        if (this.localName != other.localName) return false
        if (this.namespaceURI != other.namespaceURI) return false
        if (this.prefix != other.prefix) return false
        if (this.value != other.value) return false
        return true
    }

    override fun hashCode(): Int {
        // A null optional field contributes 0, consistent with equals treating two nulls as equal.
        var result = this.localName.hashCode()
        result = 31 * result + (this.namespaceURI?.hashCode() ?: 0)
        result = 31 * result + (this.prefix?.hashCode() ?: 0)
        result = 31 * result + this.value.hashCode()
        return result
    }

    override fun toString(): String = "AttributeData(localName=${this.localName}, namespaceURI=${this.namespaceURI}, prefix=${this.prefix}, value=${this.value})"
}
