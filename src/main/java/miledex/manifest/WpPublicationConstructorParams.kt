package miledex.manifest

import android.net.Uri
import app.manifest.PublicationEntryPage
import com.telnetro.core.io.ResourceProvider

/**
 * Parameters for constructing a Web Publication.
 */
data class WpPublicationConstructorParams internal constructor(
    val backingResourceProvider: ResourceProvider,
    val createdFromManifestUrl: Boolean,
    val entryPage: PublicationEntryPage?,
    val hashSignature: String,
    val manifestResourceProvider: ResourceProvider,
    val manifestUrl: Uri,
    val manifestText: String,
)
