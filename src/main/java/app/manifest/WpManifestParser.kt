/*
 * Turns a WP manifest's JSON text into processed manifest data and a list of validation errors,
 * with all the work done in the constructor. The init block parses the text with Jackson into a
 * map, requires an @context that JsonLdContexts accepts as either the pub context or the legacy wp
 * context, and reads a default language and base direction from map entries in that context array.
 * buildSchema registers four JSON-LD schemas whose string properties take those defaults,
 * normalizes the map with JsonLdManifestParser, and passes the result to ManifestValidator along
 * with the manifest URL and entry page. The two WpManifest properties only return what init
 * stored, so every failure surfaces as an exception from the constructor.
 */
package app.manifest

import android.net.Uri
import p9.LogSink
import p9.LogcatLogger
import app.publication.error.ErrorCode
import app.publication.error.ExtraPropertyPolicy
import app.publication.error.IriReference
import app.publication.error.JsonLdType
import app.publication.error.WpPublicationException
import com.telnetro.core.io.ResourceProvider
import com.telnetro.core.publication.wp.WpLocalizableStringDirection
import com.telnetro.core.publication.wp.WpManifestData
import com.telnetro.core.publication.wp.WpManifestValidationError
import com.telnetro.readingsystem.formatadapter.wpaudiobook.WpManifest
import manifest.WpManifestDataInternal
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper

/**
 * Parses a WP (Web Publication) manifest JSON into a [WpManifestData] by normalizing it against the
 * JSON-LD schemas registered in a [SchemaRegistry], then processes the result with [ManifestValidator].
 *
 * The processed manifest data and the validation errors are taken from the resulting
 * [WpManifestProcessorResult].
 *
 * ## JSON-LD context validation
 *
 *  - PASS: `@context` array contains `pub-context` positioned after `schema.org`
 *  - PASS: `@context` array contains old `wp-context` positioned after `schema.org` (logged as a warning)
 *  - FAIL: anything else → throws [WpPublicationException] with [ErrorCode.INVALID_MANIFEST]
 */
class WpManifestParser(
    override val manifestResourceProvider: ResourceProvider,
    override val manifestUrl: Uri,
    manifestText: String,
    entryPage: WpPublicationEntryPage?,
) : WpManifest {

    /**
     * Shared sink for the warnings raised by context checks, schema normalization errors and bad
     * language or direction values; none of these warnings stops parsing.
     */
    private val logger: LogSink = LogcatLogger

    /**
     * Assigned exactly once, at the end of init, from the validator's result; every path that does
     * not reach that point throws instead.
     */
    private val _processedManifestData: WpManifestData
    /**
     * Holds the validator's errors as a list snapshot taken in init; it is empty when validation
     * found nothing.
     */
    private val _validationErrors: List<WpManifestValidationError>

    /**
     * Order matters here: the context must be checked before language and direction are read from
     * it, and both must be known before buildSchema, because they become default values inside the
     * LocalizableString schema.
     */
    init {
        val objectMapper = ObjectMapper()
        // Malformed JSON makes Jackson throw its own exception from readValue; the elvis branch
        // only catches text that parses to JSON null, which yields no map.
        val manifestJson: Map<String, Any> =
            objectMapper.readValue(manifestText, object : TypeReference<Map<String, Any>>() {})
                ?: throw WpPublicationException(
                    ErrorCode.INVALID_MANIFEST,
                    "Failed parsing the JSON manifest",
                )

        // A key that is missing and a key explicitly set to JSON null both reach this throw,
        // because Map.get returns null in either case.
        val context = manifestJson["@context"]
            ?: throw WpPublicationException(
                ErrorCode.INVALID_MANIFEST,
                "Invalid JSON-LD, missing @context",
            )

        if (!JsonLdContexts.isPubContext(context)) {
            if (!JsonLdContexts.isLegacyWpContext(context)) {
                // The message names only the pub context even though the legacy context is
                // accepted too.
                throw WpPublicationException(
                    ErrorCode.INVALID_MANIFEST,
                    """Invalid JSON-LD @context, it must include "https://www.w3.org/ns/pub-context" and "https://schema.org"""",
                )
            }
            // The old wp-context is still accepted, with a warning.
            (logger as LogcatLogger).warn(
                "WpPublication - Old version of manifest @context: " +
                    "https://www.w3.org/ns/wp-context " +
                    "Expected: https://www.w3.org/ns/pub-context"
            )
        }

        // Each of these returns null when @context has no usable entry, and null then becomes the
        // default on the LocalizableString language or direction property.
        val baseDirection = parseBaseDirection(context)
        val language = parseLanguage(context)

        // Throws when normalization produces no value; errors reported alongside a value are only
        // logged.
        val manifestData = buildSchema(manifestJson, language, baseDirection)

        // Gets the normalized data, the manifest URL and the optional entry page; everything it
        // reports is read from the object returned by build().
        val validator = ManifestValidator(manifestData, manifestUrl, entryPage)
        val buildResult = validator.build()
        _processedManifestData = buildResult.processedManifestData
        // toList copies the validator's collection, so the stored list does not change if that
        // collection changes later.
        _validationErrors = buildResult.validationErrors.toList()
    }

    /**
     * Rebuilds a fresh SchemaRegistry on every call, so the language and direction defaults apply
     * only to this parse. All four schemas are added before the parser is created, and schemaRef
     * values point to them by IRI. For example, a manifest "author" item uses ENTITY, whose "name"
     * items use LOCALIZABLE_STRING, and LINKED_RESOURCE refers to itself through "alternate".
     */
    fun buildSchema(
        json: Map<String, Any>,
        language: String?,
        direction: String?,
    ): WpManifestDataInternal {
        // Registers LocalizableString first; language and direction defaults exist only on this
        // schema, so any name, description or summary that resolves to it receives them.
        val schemaRegistry = SchemaRegistry()

        // LocalizableString
        val localizableStringSchema = JsonLdSchema(
            id = IriReference.LOCALIZABLE_STRING,
            valueProperty = "value",
            requiredProperties = listOf("value"),
            defaultType = JsonLdType.OBJECT,
            properties = mapOf(
                "language" to JsonLdSchema(
                    defaultSingleValue = language,
                    defaultType = JsonLdType.STRING,
                ),
                "value" to JsonLdSchema(
                    defaultType = JsonLdType.STRING,
                ),
                "direction" to JsonLdSchema(
                    defaultSingleValue = direction,
                    defaultType = JsonLdType.STRING,
                ),
            ),
        )
        // Entity is registered next; its single required property is name, and it is also its
        // valueProperty.
        schemaRegistry.add(localizableStringSchema)

        // Entity
        val entitySchema = JsonLdSchema(
            id = IriReference.ENTITY,
            valueProperty = "name",
            requiredProperties = listOf("name"),
            defaultType = JsonLdType.OBJECT,
            properties = mapOf(
                "id" to JsonLdSchema(
                    defaultType = JsonLdType.STRING,
                ),
                "identifier" to JsonLdSchema(
                    items = JsonLdSchema(defaultType = JsonLdType.STRING),
                    defaultType = JsonLdType.ARRAY,
                ),
                "name" to JsonLdSchema(
                    items = JsonLdSchema(schemaRef = IriReference.LOCALIZABLE_STRING),
                    defaultType = JsonLdType.ARRAY,
                ),
                "type" to JsonLdSchema(
                    items = JsonLdSchema(defaultType = JsonLdType.STRING),
                    defaultType = JsonLdType.ARRAY,
                ),
                "url" to JsonLdSchema(
                    defaultType = JsonLdType.STRING,
                ),
            ),
            extraPropertyPolicy = ExtraPropertyPolicy.KEEP_AND_WARN,
        )
        // LinkedResource requires url and names url as its valueProperty; like Entity, it keeps
        // unknown properties and warns about them.
        schemaRegistry.add(entitySchema)

        // LinkedResource
        val linkedResourceSchema = JsonLdSchema(
            id = IriReference.LINKED_RESOURCE,
            valueProperty = "url",
            requiredProperties = listOf("url"),
            defaultType = JsonLdType.OBJECT,
            properties = mapOf(
                "alternate" to JsonLdSchema(
                    schemaRef = IriReference.LINKED_RESOURCE,
                ),
                "description" to JsonLdSchema(
                    schemaRef = IriReference.LOCALIZABLE_STRING,
                ),
                "encodingFormat" to JsonLdSchema(
                    defaultType = JsonLdType.STRING,
                ),
                "duration" to JsonLdSchema(
                    defaultType = JsonLdType.STRING,
                ),
                "integrity" to JsonLdSchema(
                    defaultType = JsonLdType.STRING,
                ),
                "name" to JsonLdSchema(
                    items = JsonLdSchema(schemaRef = IriReference.LOCALIZABLE_STRING),
                    defaultType = JsonLdType.ARRAY,
                ),
                "rel" to JsonLdSchema(
                    items = JsonLdSchema(defaultType = JsonLdType.STRING),
                    defaultType = JsonLdType.ARRAY,
                ),
                "type" to JsonLdSchema(
                    items = JsonLdSchema(defaultType = JsonLdType.STRING),
                    defaultType = JsonLdType.ARRAY,
                ),
                "url" to JsonLdSchema(
                    defaultType = JsonLdType.STRING,
                ),
            ),
            extraPropertyPolicy = ExtraPropertyPolicy.KEEP_AND_WARN,
        )
        // The Manifest schema requires no property and keeps extra properties without warning.
        // Among its properties, only conformsTo, links and resources set an empty
        // defaultArrayValue, and only accessModeSufficient is typed ITEMLIST instead of ARRAY.
        schemaRegistry.add(linkedResourceSchema)

        // Manifest
        val manifestSchema = JsonLdSchema(
            id = IriReference.MANIFEST,
            requiredProperties = emptyList(),
            defaultType = JsonLdType.OBJECT,
            properties = mapOf(
                "abridged" to JsonLdSchema(
                    defaultType = JsonLdType.BOOLEAN,
                ),
                "accessibilityFeature" to JsonLdSchema(
                    items = JsonLdSchema(defaultType = JsonLdType.STRING),
                    defaultType = JsonLdType.ARRAY,
                ),
                "accessibilityHazard" to JsonLdSchema(
                    items = JsonLdSchema(defaultType = JsonLdType.STRING),
                    defaultType = JsonLdType.ARRAY,
                ),
                "accessibilitySummary" to JsonLdSchema(
                    schemaRef = IriReference.LOCALIZABLE_STRING,
                ),
                "accessMode" to JsonLdSchema(
                    items = JsonLdSchema(defaultType = JsonLdType.STRING),
                    defaultType = JsonLdType.ARRAY,
                ),
                "accessModeSufficient" to JsonLdSchema(
                    items = JsonLdSchema(defaultType = JsonLdType.STRING),
                    defaultType = JsonLdType.ITEMLIST,
                ),
                "artist" to JsonLdSchema(
                    items = JsonLdSchema(schemaRef = IriReference.ENTITY),
                    defaultType = JsonLdType.ARRAY,
                ),
                "author" to JsonLdSchema(
                    items = JsonLdSchema(schemaRef = IriReference.ENTITY),
                    defaultType = JsonLdType.ARRAY,
                ),
                "colorist" to JsonLdSchema(
                    items = JsonLdSchema(schemaRef = IriReference.ENTITY),
                    defaultType = JsonLdType.ARRAY,
                ),
                "conformsTo" to JsonLdSchema(
                    defaultArrayValue = emptyList<Any>(),
                    items = JsonLdSchema(defaultType = JsonLdType.STRING),
                    defaultType = JsonLdType.ARRAY,
                ),
                "contributor" to JsonLdSchema(
                    items = JsonLdSchema(schemaRef = IriReference.ENTITY),
                    defaultType = JsonLdType.ARRAY,
                ),
                "creator" to JsonLdSchema(
                    items = JsonLdSchema(schemaRef = IriReference.ENTITY),
                    defaultType = JsonLdType.ARRAY,
                ),
                "dateModified" to JsonLdSchema(
                    defaultType = JsonLdType.STRING,
                ),
                "datePublished" to JsonLdSchema(
                    defaultType = JsonLdType.STRING,
                ),
                "direction" to JsonLdSchema(
                    defaultType = JsonLdType.STRING,
                ),
                "duration" to JsonLdSchema(
                    defaultType = JsonLdType.STRING,
                ),
                "editor" to JsonLdSchema(
                    items = JsonLdSchema(schemaRef = IriReference.ENTITY),
                    defaultType = JsonLdType.ARRAY,
                ),
                "id" to JsonLdSchema(
                    defaultType = JsonLdType.STRING,
                ),
                "illustrator" to JsonLdSchema(
                    items = JsonLdSchema(schemaRef = IriReference.ENTITY),
                    defaultType = JsonLdType.ARRAY,
                ),
                "inker" to JsonLdSchema(
                    items = JsonLdSchema(schemaRef = IriReference.ENTITY),
                    defaultType = JsonLdType.ARRAY,
                ),
                "inLanguage" to JsonLdSchema(
                    items = JsonLdSchema(defaultType = JsonLdType.STRING),
                    defaultType = JsonLdType.ARRAY,
                ),
                "letterer" to JsonLdSchema(
                    items = JsonLdSchema(schemaRef = IriReference.ENTITY),
                    defaultType = JsonLdType.ARRAY,
                ),
                "links" to JsonLdSchema(
                    defaultArrayValue = emptyList<Any>(),
                    items = JsonLdSchema(schemaRef = IriReference.LINKED_RESOURCE),
                    defaultType = JsonLdType.ARRAY,
                ),
                "name" to JsonLdSchema(
                    items = JsonLdSchema(schemaRef = IriReference.LOCALIZABLE_STRING),
                    defaultType = JsonLdType.ARRAY,
                ),
                "penciler" to JsonLdSchema(
                    items = JsonLdSchema(schemaRef = IriReference.ENTITY),
                    defaultType = JsonLdType.ARRAY,
                ),
                "publisher" to JsonLdSchema(
                    items = JsonLdSchema(schemaRef = IriReference.ENTITY),
                    defaultType = JsonLdType.ARRAY,
                ),
                "readBy" to JsonLdSchema(
                    items = JsonLdSchema(schemaRef = IriReference.ENTITY),
                    defaultType = JsonLdType.ARRAY,
                ),
                "readingOrder" to JsonLdSchema(
                    items = JsonLdSchema(schemaRef = IriReference.LINKED_RESOURCE),
                    defaultType = JsonLdType.ARRAY,
                ),
                "readingProgression" to JsonLdSchema(
                    defaultType = JsonLdType.STRING,
                ),
                "resources" to JsonLdSchema(
                    defaultArrayValue = emptyList<Any>(),
                    items = JsonLdSchema(schemaRef = IriReference.LINKED_RESOURCE),
                    defaultType = JsonLdType.ARRAY,
                ),
                "translator" to JsonLdSchema(
                    items = JsonLdSchema(schemaRef = IriReference.ENTITY),
                    defaultType = JsonLdType.ARRAY,
                ),
                "type" to JsonLdSchema(
                    items = JsonLdSchema(defaultType = JsonLdType.STRING),
                    defaultType = JsonLdType.ARRAY,
                ),
                "uniqueResources" to JsonLdSchema(
                    items = JsonLdSchema(schemaRef = IriReference.LINKED_RESOURCE),
                    defaultType = JsonLdType.ARRAY,
                ),
                "url" to JsonLdSchema(
                    items = JsonLdSchema(defaultType = JsonLdType.STRING),
                    defaultType = JsonLdType.ARRAY,
                ),
            ),
            extraPropertyPolicy = ExtraPropertyPolicy.KEEP,
        )
        // The top-level schema is registered last, after every schema it references through
        // schemaRef.
        schemaRegistry.add(manifestSchema)

        // The parser is created only after all four registrations, so every schemaRef can be found
        // in the registry.
        val parser = JsonLdManifestParser(schemaRegistry)
        val result = parser.parse(json)
        // Normalization errors do not fail the parse; the whole error list is written out as a
        // single string warning.
        if (result.errors.isNotEmpty()) {
            logger.warn("WP Manifest JSON errors")
            logger.warn(result.errors.toString())
        }

        // A null value is the only normalization outcome that aborts; the message assumes required
        // properties are the cause.
        return result.value
            ?: throw WpPublicationException(
                ErrorCode.INVALID_MANIFEST,
                "Failed to normalize the Manifest, required properties are missing",
            )
    }

    fun parseBaseDirection(contextObject: Any): String? {
        var result: String? = null
        if (contextObject is ArrayList<*>) {
            // Plain URL strings in the array are skipped; only JSON objects, which Jackson reads
            // as maps, can carry the direction.
            val rawContextDicts = contextObject.filterIsInstance<Map<*, *>>()
            for (rawContextDict in rawContextDicts) {
                @Suppress("UNCHECKED_CAST")
                val contextDict = rawContextDict as Map<String, Any>
                val direction = contextDict["direction"]
                // There is no break in the loop, so a later map overrides an earlier one.
                if (direction is String) {
                    result = direction
                }
            }
        }
        // Only the LTR and RTL values of WpLocalizableStringDirection are accepted; the comparison
        // is exact, so a value that differs in case also fails.
        if (result != null &&
            result != WpLocalizableStringDirection.LTR.value &&
            result != WpLocalizableStringDirection.RTL.value
        ) {
            logger.warn(
                "WpPublication - Invalid manifest base direction specified in @context: Must be ltr or rtl."
            )
            // An invalid direction is dropped with a warning instead of failing the parse, which
            // leaves the schema default unset.
            return null
        }
        return result
    }

    /**
     * Uses the same last-map-wins scan as parseBaseDirection, but over the "language" key.
     */
    fun parseLanguage(contextObject: Any): String? {
        var result: String? = null
        if (contextObject is ArrayList<*>) {
            val rawContextDicts = contextObject.filterIsInstance<Map<*, *>>()
            for (rawContextDict in rawContextDicts) {
                @Suppress("UNCHECKED_CAST")
                val contextDict = rawContextDict as Map<String, Any>
                val language = contextDict["language"]
                // A non-string language value, such as a number, is ignored and does not replace
                // an earlier string.
                if (language is String) {
                    result = language
                }
            }
        }
        // The regex check only warns; unlike an invalid direction, a tag that fails it is still
        // returned and still becomes the LocalizableString default.
        if (result != null && !BCP47_REGEX.matches(result)) {
            logger.warn("Invalid BCP 47 language tag: $result")
        }
        return result
    }

    /**
     * BCP47_REGEX matches case-insensitively and allows three shapes: a fixed set of grandfathered
     * tags, a normal tag (language, optional script, region, variants, extensions and private
     * use), or a tag that is private use only.
     */
    companion object {
        // BCP 47 language tag pattern
        private val BCP47_REGEX = Regex(
            "^(?:(en-GB-oed|i-ami|i-bnn|i-default|i-enochian|i-hak|i-klingon|i-lux|i-mingo|i-navajo|i-pwn|i-tao|i-tay|i-tsu|sgn-BE-FR|sgn-BE-NL|sgn-CH-DE)|(art-lojban|cel-gaulish|no-bok|no-nyn|zh-guoyu|zh-hakka|zh-min|zh-min-nan|zh-xiang))\$|^((?:[a-z]{2,3}(?:(?:-[a-z]{3}){1,3})?)|[a-z]{4}|[a-z]{5,8})(?:-([a-z]{4}))?(?:-([a-z]{2}|\\d{3}))?((?:-(?:[\\da-z]{5,8}|\\d[\\da-z]{3}))*)?((?:-[\\da-wy-z](?:-[\\da-z]{2,8})+)*)?(-x(?:-[\\da-z]{1,8})+)?\$|^(x(?:-[\\da-z]{1,8})+)\$",
            RegexOption.IGNORE_CASE,
        )
    }

    // --- WpManifest ---

    override val processedManifestData: WpManifestData get() = _processedManifestData

    /**
     * Both getters return the values fixed in init and recompute nothing on access.
     */
    override val validationErrors: List<WpManifestValidationError> get() = _validationErrors
}
