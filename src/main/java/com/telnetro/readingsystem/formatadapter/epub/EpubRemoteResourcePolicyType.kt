/*
 * Names the three remote-resource policies and converts each to and from its JSON string, which
 * here equals the constant's name. serialize writes a bare value after a field name the caller has
 * already written, and parse looks the text up in a map built from those same strings.
 */
package com.telnetro.readingsystem.formatadapter.epub

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

enum class EpubRemoteResourcePolicyType(val value: String) {
    /**
     * Deny all remote resources.
     */
    DENY_ALL("DENY_ALL"),

    /**
     * Only allow remote resources based on a whitelist.
     */
    WHITELIST("WHITELIST"),

    /**
     * Allow all remote resources.
     */
    ALLOW_ALL("ALLOW_ALL");

    fun serialize(generator: JsonGenerator) {
        generator.writeString(value)
    }

    companion object {
        private val valueMapper: Map<String, EpubRemoteResourcePolicyType> by lazy {
            buildMap {
                EpubRemoteResourcePolicyType.entries.forEach {
                    put(it.value, it)
                }
            }
        }

        fun parse(node: JsonNode): EpubRemoteResourcePolicyType {
            // Matching is exact and case-sensitive, so text such as "deny_all" throws IOException.
            return valueMapper[node.asText()]
                ?: throw IOException("JsonParser: Unexpected enum value for EpubRemoteResourcePolicyType: '$node'")
        }
    }
}
