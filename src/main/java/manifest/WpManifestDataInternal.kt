package manifest

import com.telnetro.core.publication.wp.c_2

/**
 * Only conformsTo, links and resources are non-null lists; every other field may be null. The var
 * fields can be reassigned after construction, so equals and hashCode, which a data class bases on
 * all fields, may change. Use of such instances as map keys should account for this.
 */
data class WpManifestDataInternal(
    val abridged: Boolean?,
    val accessMode: List<Any?>?,
    val accessModeSufficient: List<Any?>?,
    val accessibilityFeature: List<Any?>?,
    val accessibilityHazard: List<Any?>?,
    val accessibilitySummary: c_2?,
    val artist: List<Any?>?,
    val author: List<Any?>?,
    val colorist: List<Any?>?,
    var conformsTo: List<Any?>,
    val contributor: List<Any?>?,
    val creator: List<Any?>?,
    var dateModified: String?,
    var datePublished: String?,
    val direction: String?,
    var duration: String?,
    val editor: List<Any?>?,
    val extraProperties: Map<String, Any?>?,
    var id: String?,
    val illustrator: List<Any?>?,
    val inLanguage: List<Any?>?,
    val inker: List<Any?>?,
    val letterer: List<Any?>?,
    var links: List<Any?>,
    var name: List<Any?>?,
    val penciler: List<Any?>?,
    val publisher: List<Any?>?,
    val readBy: List<Any?>?,
    var readingOrder: List<Any?>?,
    var readingProgression: String?,
    var resources: List<Any?>,
    val translator: List<Any?>?,
    var type: List<Any?>?,
    var uniqueResources: List<Any?>?,
    var url: List<Any?>?
)
