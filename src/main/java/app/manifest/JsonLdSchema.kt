/*
 * Describes one JSON-LD schema node: schemas for its items and properties, required names, how
 * extra properties are handled, and its default values.
 */
package app.manifest

import app.publication.error.ExtraPropertyPolicy
import app.publication.error.IriReference
import app.publication.error.JsonLdType

internal data class JsonLdSchema(
    val id: IriReference? = null,
    val schemaRef: IriReference? = null,
    val defaultSingleValue: Any? = null,
    val defaultArrayValue: List<Any>? = null,
    val extraPropertyPolicy: ExtraPropertyPolicy = ExtraPropertyPolicy.REMOVE_AND_WARN,
    val items: JsonLdSchema? = null,
    val properties: Map<String, JsonLdSchema>? = null,
    val requiredProperties: List<String>? = null,
    val defaultType: JsonLdType? = null,
    val valueProperty: String? = null,
) {
    /**
     * Uses the array default when defaultType is ARRAY and the single default otherwise, chosen
     * once from the constructor arguments.
     */
    val defaultValue = if (defaultType == JsonLdType.ARRAY) {
        defaultArrayValue
    } else {
        defaultSingleValue
    }
}
