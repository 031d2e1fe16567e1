/*
 * Enumerates the manifest property names that a validation error can refer to. Each constant
 * carries its JSON spelling, so READ_BY holds "readBy". Serialize writes that spelling through the
 * generator. The companion builds a lazy map from spelling to constant, the same way the direction
 * enum does.
 */
package com.telnetro.core.publication.wp

import com.fasterxml.jackson.core.JsonGenerator
import java.io.IOException
import java.util.HashMap

enum class WpManifestValidationErrorProperty(val value: String) {
    ABRIDGED("abridged"),
    ACCESS_MODE("accessMode"),
    ACCESS_MODE_SUFFICIENT("accessModeSufficient"),
    ACCESSIBILITY_FEATURE("accessibilityFeature"),
    ACCESSIBILITY_HAZARD("accessibilityHazard"),
    ACCESSIBILITY_SUMMARY("accessibilitySummary"),
    ARTIST("artist"),
    AUTHOR("author"),
    COLORIST("colorist"),
    CONFORMS_TO("conformsTo"),
    CONTRIBUTOR("contributor"),
    CREATOR("creator"),
    DATE_MODIFIED("dateModified"),
    DATE_PUBLISHED("datePublished"),
    DIRECTION("direction"),
    DURATION("duration"),
    EDITOR("editor"),
    ID("id"),
    ILLUSTRATOR("illustrator"),
    IN_LANGUAGE("inLanguage"),
    INKER("inker"),
    LETTERER("letterer"),
    LINKS("links"),
    NAME("name"),
    PENCILER("penciler"),
    PUBLISHER("publisher"),
    READ_BY("readBy"),
    READING_ORDER("readingOrder"),
    READING_PROGRESSION("readingProgression"),
    RESOURCES("resources"),
    TRANSLATOR("translator"),
    TYPE("type"),
    UNIQUE_RESOURCES("uniqueResources"),
    URL("url");

    companion object {
        /**
         * The keys are the value strings. Because every spelling is distinct, each constant gets
         * its own entry, and the map is built only when first accessed.
         */
        private val valueMapper by lazy {
            val mapper = HashMap<String, WpManifestValidationErrorProperty>()
            for (current in WpManifestValidationErrorProperty.values()) {
                mapper[current.value] = current
            }
            mapper
        }
    }

    @Throws(IOException::class)
    fun serialize(generator: JsonGenerator) {
        // Writes the camelCase value, not the constant name, so ACCESS_MODE_SUFFICIENT is emitted
        // as "accessModeSufficient".
        generator.writeString(value)
    }
}
