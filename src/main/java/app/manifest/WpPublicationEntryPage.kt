package app.manifest

import android.net.Uri
import org.jsoup.nodes.Document

/**
 * Entry page of a Web Publication: its [url] and the parsed HTML [document].
 */
data class WpPublicationEntryPage(
    val url: Uri,
    val document: Document,
)
