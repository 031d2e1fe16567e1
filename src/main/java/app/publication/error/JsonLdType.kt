package app.publication.error

/**
 * The type a JSON-LD schema coerces a value to; ITEMLIST flattens schema.org ItemList objects
 * into their string elements.
 */
enum class JsonLdType {
    STRING,
    BOOLEAN,
    OBJECT,
    ARRAY,
    ITEMLIST,
}
