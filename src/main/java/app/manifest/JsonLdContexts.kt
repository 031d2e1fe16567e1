package app.manifest

/**
 * Utility for validating the `@context` array in a WP manifest JSON-LD document.
 *
 * ## Pub context
 * The array must contain `"pub-context"` **after** `"schema.org"`.
 *
 * ## Legacy WP context
 * The array must contain `"wp-context"` **after** `"schema.org"`.
 * This is the old version of the context.
 */
object JsonLdContexts {
    /**
     * Uses exact string equality, so URL variants such as a trailing slash or http are not
     * recognized.
     */
    fun isLegacyWpContext(contextObject: Any): Boolean {
        if (contextObject is ArrayList<*>) {
            val schemaOrgIndex = contextObject.indexOf("https://schema.org")
            val legacyContextIndex = contextObject.indexOf("https://www.w3.org/ns/wp-context")
            // "wp-context" must appear after "schema.org".
            if (schemaOrgIndex != -1 && legacyContextIndex != -1 && legacyContextIndex > schemaOrgIndex) {
                return true
            }
        }
        return false
    }

    /**
     * Any non-ArrayList input, such as a single context string, returns false.
     */
    fun isPubContext(contextObject: Any): Boolean {
        if (contextObject is ArrayList<*>) {
            val schemaOrgIndex = contextObject.indexOf("https://schema.org")
            val pubContextIndex = contextObject.indexOf("https://www.w3.org/ns/pub-context")
            // "pub-context" must appear after "schema.org".
            if (schemaOrgIndex != -1 && pubContextIndex != -1 && pubContextIndex > schemaOrgIndex) {
                return true
            }
        }
        return false
    }
}
