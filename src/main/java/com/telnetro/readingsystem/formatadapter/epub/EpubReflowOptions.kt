/*
 * Groups the reflow settings for EPUB content: nested plugin options and two flags for removing
 * the top and bottom margins of elements split across fragments. serialize writes the plugins as a
 * nested object, followed by the two flags. parse reverses this and gives each absent field its
 * constructor default.
 */
package com.telnetro.readingsystem.formatadapter.epub

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

public data class EpubReflowOptions(
    public val plugins: EpubReflowPluginOptions = EpubReflowPluginOptions(),
    public val removeBottomMarginsOnFragmentedElements: Boolean = true,
    public val removeTopMarginsOnFragmentedElements: Boolean = true,
) {
    @Throws(IOException::class)
    public fun serialize(generator: JsonGenerator): Unit {
        generator.writeFieldName("plugins")
        // The plugin serialize writes bare fields, so the braces of the nested object are written
        // here.
        generator.writeStartObject()
        plugins.also {
            it.serialize(generator)
        }
        generator.writeEndObject()
        generator.writeFieldName("removeBottomMarginsOnFragmentedElements")
        generator.writeBoolean(removeBottomMarginsOnFragmentedElements)
        generator.writeFieldName("removeTopMarginsOnFragmentedElements")
        generator.writeBoolean(removeTopMarginsOnFragmentedElements)
    }

    public companion object {
        @Throws(IOException::class)
        public fun parse(node: ObjectNode): EpubReflowOptions {
            val plugins = node.get("plugins")
            val removeBottomMarginsOnFragmentedElements = node.get("removeBottomMarginsOnFragmentedElements")
            val removeTopMarginsOnFragmentedElements = node.get("removeTopMarginsOnFragmentedElements")
            return EpubReflowOptions(
                plugins = (
                    if (plugins == null) EpubReflowPluginOptions() else {
                        // An absent "plugins" key means default options. A present non-object,
                        // including an explicit null, is an error and does not fall back to the
                        // defaults.
                        if (plugins !is ObjectNode) throw IOException(
                            "JsonParser: Expected an object when parsing EpubReflowPluginOptions. Actual: $plugins",
                        )
                        EpubReflowPluginOptions.parse(plugins)
                    }
                    ),
                removeBottomMarginsOnFragmentedElements = (
                    removeBottomMarginsOnFragmentedElements?.run {
                        // Only a missing key yields true. A present value such as null or 0 is
                        // converted by asBoolean and becomes false.
                        asBoolean() } ?: true
                ),
                removeTopMarginsOnFragmentedElements = (
                    removeTopMarginsOnFragmentedElements?.run {
                        // Same rule as the bottom-margin flag: only absence gives the default of
                        // true.
                        asBoolean() } ?: true
                ),
            )
        }
    }
}
