/*
 * Holds a publication manifest's metadata as one record: contributor roles, accessibility details,
 * dates, localized names and linked resources.
 */
package manifest

import app.manifest.WpLinkedResourceDataInternal
import com.telnetro.core.publication.wp.WpLocalizableString

/**
 * No parameter has a default, so every caller must pass all values, and only conformsTo, links and
 * resources are non-null. As a data class, its equality, hashCode and copy cover every field. The
 * var fields can be reassigned. inLanguage, links, name, readingOrder and type are MutableLists,
 * so they can also change in place. Contributor roles are typed List<Any>, so they accept any
 * element type.
 */
data class WpManifestDataInternal(
    val abridged: Boolean?,
    val accessMode: List<String>?,
    val accessModeSufficient: List<String>?,
    val accessibilityFeature: List<String>?,
    val accessibilityHazard: List<String>?,
    val accessibilitySummary: WpLocalizableString?,
    val artist: List<Any>?,
    val author: List<Any>?,
    val colorist: List<Any>?,
    var conformsTo: List<String>,
    val contributor: List<Any>?,
    val creator: List<Any>?,
    var dateModified: String?,
    var datePublished: String?,
    val direction: String?,
    var duration: String?,
    val editor: List<Any>?,
    val extraProperties: Map<String, Any?>?,
    var id: String?,
    val illustrator: List<Any>?,
    val inLanguage: MutableList<String>?,
    val inker: List<Any>?,
    val letterer: List<Any>?,
    var links: MutableList<WpLinkedResourceDataInternal>,
    var name: MutableList<WpLocalizableString>?,
    val penciler: List<Any>?,
    val publisher: List<Any>?,
    val readBy: List<Any>?,
    var readingOrder: MutableList<WpLinkedResourceDataInternal>?,
    var readingProgression: String?,
    var resources: List<WpLinkedResourceDataInternal>,
    val translator: List<Any>?,
    var type: MutableList<String>?,
    var uniqueResources: List<String>?,
    var url: List<String>?
)
