package app.manifest

/**
 * The processed manifest, null if it could not be produced, plus every error collected.
 */
internal data class JsonLdProcessorResult (
    val value : WpManifestData?,
    val errors : List<JsonLdProcessorError>
)
