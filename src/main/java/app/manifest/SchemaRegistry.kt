package app.manifest

import app.publication.error.GenericPublicationException
import app.publication.error.IriReference
import java.util.LinkedHashMap

internal class SchemaRegistry {
    /**
     * Insertion order is kept, so iteration follows registration order.
     */
    val schemas: LinkedHashMap<IriReference, JsonLdSchema> = LinkedHashMap()

    fun add(schema: JsonLdSchema) {
        schemas[schema.id!!] = schema
    }

    // Returns the schema registered for [ref]; schemas that themselves point to another ref are rejected.
    fun getSchema(ref: IriReference): JsonLdSchema {
        val schema = schemas[ref]
            ?: throw GenericPublicationException("Schema not found: $ref")

        if (schema.schemaRef != null) {
            throw GenericPublicationException("Schema ref chain not supported: $ref")
        }

        return schema
    }
}
