/*
 * Gives the message classes one place to read fields from a Jackson ObjectNode and write them to a
 * JsonGenerator. A missing or wrongly typed field becomes an IOException whose text names the
 * field and the message or type being parsed. The optional writers leave out a null field, and the
 * optional readers turn an absent or JSON-null field into null, so an optional value comes back
 * unchanged after a write and read.
 */
package com.telnetro.nativebridge.message

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/** Reads and writes the fields of bridge messages with the parser's error wording. */
internal object MessageFields {
    /**
     * A field holding JSON null counts as present and is returned, and the callers' asInt then
     * turns it into 0.
     */
    @Throws(IOException::class)
    fun required(node: ObjectNode, name: String, owner: String): JsonNode =
        node.get(name) ?: throw IOException("JsonParser: Property missing when parsing $owner: '$name'")

    @Throws(IOException::class)
    fun requiredObject(node: ObjectNode, name: String, owner: String, typeName: String): ObjectNode {
        val value = required(node, name, owner)
        return value as? ObjectNode
            ?: throw IOException("JsonParser: Expected an object when parsing $typeName. Actual: $value")
    }

    @Throws(IOException::class)
    fun optionalObject(node: ObjectNode, name: String, typeName: String): ObjectNode? {
        val value = node.get(name)
        // An absent field and an explicit null both mean no object; any other value must be an
        // object.
        if (value == null || value.isNull) return null
        return value as? ObjectNode
            ?: throw IOException("JsonParser: Expected an object when parsing $typeName. Actual: $value")
    }

    fun optionalText(node: ObjectNode, name: String): String? =
        node.get(name)?.takeUnless { it.isNull }?.asText()

    fun optionalInt(node: ObjectNode, name: String): Int? =
        node.get(name)?.takeUnless { it.isNull }?.asInt()

    @Throws(IOException::class)
    fun objects(node: ObjectNode, name: String, owner: String, typeName: String): List<ObjectNode> {
        val value = required(node, name, owner)
        // A non-array reports the owner, while a non-object element reports the element type; an
        // empty array gives an empty list.
        if (!value.isArray) throw IOException("JsonParser: Expected an array when parsing $owner. Actual: $value")
        return value.map {
            it as? ObjectNode ?: throw IOException("JsonParser: Expected an object when parsing $typeName. Actual: $it")
        }
    }

    /** Writes `name` with an object whose fields [fields] writes. */
    @Throws(IOException::class)
    fun writeObject(generator: JsonGenerator, name: String, fields: (JsonGenerator) -> Unit) {
        generator.writeFieldName(name)
        generator.writeStartObject()
        fields(generator)
        generator.writeEndObject()
    }

    @Throws(IOException::class)
    fun writeOptionalString(generator: JsonGenerator, name: String, value: String?) {
        // A null value writes no field at all, rather than a JSON null.
        if (value != null) {
            generator.writeFieldName(name)
            generator.writeString(value)
        }
    }

    @Throws(IOException::class)
    fun writeOptionalNumber(generator: JsonGenerator, name: String, value: Int?) {
        if (value != null) {
            generator.writeFieldName(name)
            generator.writeNumber(value)
        }
    }
}
