/*
 * Pairs the processed manifest data, which may be null, with the errors collected for it.
 */
package app.manifest

import manifest.WpManifestDataInternal

internal data class JsonLdProcessorResult (
    val value : WpManifestDataInternal?,
    val errors : List<JsonLdProcessorError>
)
