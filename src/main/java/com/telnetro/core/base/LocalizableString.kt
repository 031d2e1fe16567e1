/*
 * Carries a text value with an optional direction and language and maps it to and from a JSON
 * object. parse requires all three keys and reads 'dir' and 'lang' as null when their JSON value
 * is null. serializeFields writes the fields in the same order into an object the caller has
 * already started.
 */
package com.telnetro.core.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * LocalizableString
 *
 * @property dir The direction of the text
 * @property lang The language of the text
 * @property value The value of the text
 */
public data class LocalizableString(public val dir: TextDirection?, public val lang: String?, public val value: String) {
    public companion object {
        internal fun parse(node: ObjectNode): LocalizableString {
            // The key must exist even when its value is JSON null, so an absent key and a null key
            // are told apart here.
            val dirObjectNode = node.get("dir") ?: throw IOException("JsonParser: Property missing when parsing LocalizableString: 'dir'")
            val dir = if (!dirObjectNode.isNull) com.telnetro.core.base.TextDirection.parse(dirObjectNode) else null
            val langObjectNode = node.get("lang") ?: throw IOException("JsonParser: Property missing when parsing LocalizableString: 'lang'")
            val lang = if (!langObjectNode.isNull) langObjectNode.asText() else null
            val value = node.get("value")?.asText() ?: throw IOException("JsonParser: Property missing when parsing LocalizableString: 'value'")
            return LocalizableString(
                dir,
                lang,
                value,
            )
        }
    }

    internal fun serializeFields(generator: JsonGenerator) {
        // A null field is still written as an explicit JSON null, so the output stays readable by
        // parse, which rejects missing keys.
        if (dir != null) {
            generator.writeFieldName("dir")
            dir.serialize(generator)
        } else {
            generator.writeNullField("dir")
        }
        if (lang != null) {
            generator.writeFieldName("lang")
            generator.writeString(lang)
        } else {
            generator.writeNullField("lang")
        }
        generator.writeFieldName("value")
        generator.writeString(value)
    }
}
