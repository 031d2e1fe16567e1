/*
 * Pairs processed WP manifest data with the validation errors found while producing it.
 */
package app.manifest

import com.telnetro.core.publication.wp.WpManifestData
import com.telnetro.core.publication.wp.WpManifestValidationError

data class WpManifestProcessorResult(
    val processedManifestData: WpManifestData,
    val validationErrors: List<WpManifestValidationError>,
)
