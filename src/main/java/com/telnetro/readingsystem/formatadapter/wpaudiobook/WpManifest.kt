/*
 * Represents a processed manifest: its processed data, the validation errors reported for it, its
 * URI and the resource provider associated with it.
 */
package com.telnetro.readingsystem.formatadapter.wpaudiobook

import android.net.Uri
import com.telnetro.core.io.ResourceProvider
import com.telnetro.core.publication.wp.WpManifestData
import com.telnetro.core.publication.wp.WpManifestValidationError

interface WpManifest {

    val validationErrors: List<WpManifestValidationError>

    val processedManifestData: WpManifestData

    val manifestUrl: Uri

    val manifestResourceProvider: ResourceProvider
}
