/*
 * Holds which third-party resources a reflowable publication may load, as a policy type plus
 * whitelist directives, and converts this to and from JSON with Jackson. serialize writes both
 * fields into an object the caller has opened. parse rebuilds an instance from an ObjectNode,
 * using DENY_ALL and an empty list for missing keys.
 */
package com.telnetro.readingsystem.formatadapter.epub

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * Options to specify which 3rd party resources that can be loaded by the reflowable EPUB publication.
 */
data class EpubRemoteResourceOptions(
    val policyType: EpubRemoteResourcePolicyType = EpubRemoteResourcePolicyType.DENY_ALL,
    val whitelistDirectives: List<EpubRemoteResourceWhitelistDirective> = emptyList()
) {
    @Throws(IOException::class)
    fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("policyType")
        this.policyType.serialize(generator)

        generator.writeFieldName("whitelistDirectives")
        // The array is written even when the list is empty, and each directive's fields are
        // wrapped in their own object.
        generator.writeStartArray()
        for (el in this.whitelistDirectives) {
            generator.writeStartObject()
            el.serialize(generator)
            generator.writeEndObject()
        }
        generator.writeEndArray()
    }

    companion object {
        @Throws(IOException::class)
        fun parse(node: ObjectNode): EpubRemoteResourceOptions {
            return EpubRemoteResourceOptions(
                policyType = node.get("policyType")?.let {
                    EpubRemoteResourcePolicyType.parse(it)
                } ?: EpubRemoteResourcePolicyType.DENY_ALL,
                whitelistDirectives = node.get("whitelistDirectives")?.map {
                    if (it !is ObjectNode) {
                        throw IOException("JsonParser: Expected an object when parsing EpubRemoteResourceWhitelistDirective. Actual: $it")
                    }
                    EpubRemoteResourceWhitelistDirective.parse(it)
                } ?: emptyList()
            )
        }
    }
}
