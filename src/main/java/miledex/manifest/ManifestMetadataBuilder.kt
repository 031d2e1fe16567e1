/*
 * Turns a Web Publication manifest into one flat, ordered list of metadata items, plus the
 * positions of identifier, language and title items in that list. `build` reads the manifest
 * fields in a fixed order and converts each present field with a companion helper. It hands each
 * resulting list to `addEntries`, which appends the items and advances a running index shared by
 * every call. The lists and the index are never reset, so a second `build` on the same instance
 * appends everything again and continues the numbering.
 */
package miledex.manifest

import app.metadata.WpPublicationMetadataData
import app.toc.MetadataProperty
import com.telnetro.core.base.LocalizableString
import com.telnetro.core.base.TextDirection
import com.telnetro.core.publication.base.PublicationMetadataItem
import com.telnetro.core.publication.base.RdfaProperty
import com.telnetro.core.publication.wp.WpEntityData
import com.telnetro.core.publication.wp.WpLinkedResourceData
import com.telnetro.core.publication.wp.WpLocalizableString
import com.telnetro.core.publication.wp.WpLocalizableStringDirection
import com.telnetro.core.publication.wp.WpManifestData

/**
 * Builds publication metadata entries from a Web Publication manifest.
 *
 * Each manifest property is emitted as one or more metadata items tagged with
 * the originating property, and the positions of the `identifier`,
 * `inLanguage` and `name` entries are recorded in parallel index lists.
 */
internal class ManifestMetadataBuilder(private val manifestData: WpManifestData) {

    /**
     * Position that the next appended item will take in `entries`. Only `addEntries` changes
     * either one, so this value stays equal to `entries.size` between calls.
     */
    private var index: Int = 0
    private val entries: MutableList<PublicationMetadataItem> = mutableListOf()
    /**
     * Positions into `entries`, in ascending order because `index` only grows; the language and
     * title index lists follow the same rule.
     */
    private val identifierIndices: MutableList<Int> = mutableListOf()
    private val identifiers: MutableList<PublicationMetadataItem> = mutableListOf()
    private val languageIndices: MutableList<Int> = mutableListOf()
    private val languages: MutableList<PublicationMetadataItem> = mutableListOf()
    private val titleIndices: MutableList<Int> = mutableListOf()
    private val titles: MutableList<PublicationMetadataItem> = mutableListOf()

    /**
     * The order of the calls below fixes the order of `entries` and therefore every recorded
     * index. For example, with `abridged` true, no access fields, one `conformsTo` value and
     * `inLanguage` of ["en"], the items land at 0, 1 and 2, and `languageIndices` becomes [2].
     */
    fun build(): WpPublicationMetadataData {
        // Only an abridged publication gets an entry.
        manifestData.abridged?.let {
            // A false or null `abridged` adds nothing. A true one adds a single item whose value
            // is "true", under a property name written literally here with no namespace.
            if (it) {
                addEntries(
                    MetadataProperty.abridged,
                    listOf(
                        PublicationMetadataItem(
                            value = LocalizableString(direction = null, language = null, value = it.toString()),
                            refines = null,
                            rdfaProperty = RdfaProperty(propertyName = "abridged", propertyNamespace = null),
                            rdfaProperties = emptyList(),
                        )
                    )
                )
            }
        }
        // Every value in each list becomes its own item. An absent (null) field adds nothing, and
        // so does an empty list.
        manifestData.accessMode?.let { addEntries(MetadataProperty.accessMode, it.toStringEntries(MetadataProperty.accessMode)) }
        manifestData.accessModeSufficient?.let { addEntries(MetadataProperty.accessModeSufficient, it.toStringEntries(MetadataProperty.accessModeSufficient)) }
        manifestData.accessibilityFeature?.let { addEntries(MetadataProperty.accessibilityFeature, it.toStringEntries(MetadataProperty.accessibilityFeature)) }
        manifestData.accessibilityHazard?.let { addEntries(MetadataProperty.accessibilityHazard, it.toStringEntries(MetadataProperty.accessibilityHazard)) }
        // `conformsTo` and `type` are read without a null check, so they are always processed; an
        // empty list still contributes no items.
        addEntries(MetadataProperty.conformsTo, manifestData.conformsTo.toStringEntries(MetadataProperty.conformsTo))
        manifestData.inLanguage?.let { addEntries(MetadataProperty.inLanguage, it.toStringEntries(MetadataProperty.inLanguage)) }
        addEntries(MetadataProperty.type, manifestData.type.toStringEntries(MetadataProperty.type))
        manifestData.url?.let { addEntries(MetadataProperty.url, it.toStringEntries(MetadataProperty.url)) }
        manifestData.accessibilitySummary?.let {
            addEntries(MetadataProperty.accessibilitySummary, listOf(it.toLocalizedEntry(MetadataProperty.accessibilitySummary)))
        }
        // Each localized name becomes a separate item, and each one is recorded in `titleIndices`.
        addEntries(
            MetadataProperty.nameProperty,
            manifestData.name.map { it.toLocalizedEntry(MetadataProperty.nameProperty) }
        )
        // Contributor lists are flattened: every localized name of every contributor becomes its
        // own item. For example, one author with names in two languages yields two items, and
        // nothing in them ties the two back to the same person.
        manifestData.artist?.let { artistList ->
            addEntries(MetadataProperty.artist, artistList.toContributorEntries(MetadataProperty.artist))
        }
        manifestData.author?.let { authorList ->
            addEntries(MetadataProperty.author, authorList.toContributorEntries(MetadataProperty.author))
        }
        manifestData.colorist?.let { coloristList ->
            addEntries(MetadataProperty.colorist, coloristList.toContributorEntries(MetadataProperty.colorist))
        }
        manifestData.contributor?.let { contributorList ->
            addEntries(MetadataProperty.contributor, contributorList.toContributorEntries(MetadataProperty.contributor))
        }
        manifestData.creator?.let { creatorList ->
            addEntries(MetadataProperty.creator, creatorList.toContributorEntries(MetadataProperty.creator))
        }
        manifestData.editor?.let { editorList ->
            addEntries(MetadataProperty.editor, editorList.toContributorEntries(MetadataProperty.editor))
        }
        manifestData.illustrator?.let { illustratorList ->
            addEntries(MetadataProperty.illustrator, illustratorList.toContributorEntries(MetadataProperty.illustrator))
        }
        manifestData.inker?.let { inkerList ->
            addEntries(MetadataProperty.inker, inkerList.toContributorEntries(MetadataProperty.inker))
        }
        manifestData.letterer?.let { lettererList ->
            addEntries(MetadataProperty.letterer, lettererList.toContributorEntries(MetadataProperty.letterer))
        }
        manifestData.penciler?.let { pencilerList ->
            addEntries(MetadataProperty.penciler, pencilerList.toContributorEntries(MetadataProperty.penciler))
        }
        manifestData.publisher?.let { publisherList ->
            addEntries(MetadataProperty.publisher, publisherList.toContributorEntries(MetadataProperty.publisher))
        }
        manifestData.readBy?.let { readByList ->
            addEntries(MetadataProperty.readBy, readByList.toContributorEntries(MetadataProperty.readBy))
        }
        manifestData.translator?.let { translatorList ->
            addEntries(MetadataProperty.translator, translatorList.toContributorEntries(MetadataProperty.translator))
        }
        manifestData.dateModified?.let {
            // Single-valued string fields produce exactly one item, with no language or direction
            // set.
            addEntries(MetadataProperty.dateModified, listOf(it.toStringEntry(MetadataProperty.dateModified)))
        }
        manifestData.datePublished?.let {
            addEntries(MetadataProperty.datePublished, listOf(it.toStringEntry(MetadataProperty.datePublished)))
        }
        manifestData.direction?.let {
            addEntries(MetadataProperty.direction, listOf(it.toStringEntry(MetadataProperty.direction)))
        }
        manifestData.duration?.let {
            addEntries(MetadataProperty.duration, listOf(it.toStringEntry(MetadataProperty.duration)))
        }
        manifestData.id?.let {
            // `id` is the only field mapped to the identifier property, so `identifierIndices`
            // holds at most one position.
            addEntries(MetadataProperty.identifier, listOf(it.toStringEntry(MetadataProperty.identifier)))
        }
        manifestData.readingProgression?.let {
            addEntries(MetadataProperty.readingProgression, listOf(it.toStringEntry(MetadataProperty.readingProgression)))
        }
        // Linked resources contribute only their `url`, tagged with the name of the collection
        // they came from.
        addEntries(MetadataProperty.links, manifestData.links.toIdentifierEntries(MetadataProperty.links))
        addEntries(MetadataProperty.readingOrder, manifestData.readingOrder.toIdentifierEntries(MetadataProperty.readingOrder))
        addEntries(MetadataProperty.resources, manifestData.resources.toIdentifierEntries(MetadataProperty.resources))
        return WpPublicationMetadataData(entries = entries, identifierIndices = identifierIndices, languageIndices = languageIndices, titleIndices = titleIndices)
    }

    /**
     * Appends every item under `property`, and records its position when the property is one of
     * the three tracked kinds.
     */
    private fun addEntries(property: MetadataProperty, list: List<PublicationMetadataItem>) {
        list.forEach { entry ->
            entries.add(entry)
            // Any other property is appended to `entries` without being recorded in any of the
            // index lists.
            when (property) {
                MetadataProperty.inLanguage -> {
                    languages.add(entry)
                    languageIndices.add(index)
                }
                MetadataProperty.identifier -> {
                    identifiers.add(entry)
                    identifierIndices.add(index)
                }
                MetadataProperty.nameProperty -> {
                    titles.add(entry)
                    titleIndices.add(index)
                }
                else -> Unit
            }
            // The index is incremented for every item, tracked or not, so recorded positions point
            // straight into `entries`.
            index++
        }
    }

    private companion object {
        /**
         * Wraps a plain string with no direction or language, naming the item after the given
         * property and its namespace.
         */
        fun String.toStringEntry(property: MetadataProperty): PublicationMetadataItem =
            PublicationMetadataItem(
                value = LocalizableString(direction = null, language = null, value = this),
                refines = null,
                rdfaProperty = RdfaProperty(
                    propertyName = property.propertyName,
                    propertyNamespace = property.propertyNamespace
                ),
                rdfaProperties = emptyList(),
            )

        fun List<String>.toStringEntries(property: MetadataProperty): List<PublicationMetadataItem> =
            map { it.toStringEntry(property) }

        /**
         * Keeps the manifest string's language and value, and maps only LTR and RTL onto a text
         * direction.
         */
        fun WpLocalizableString.toLocalizedEntry(property: MetadataProperty): PublicationMetadataItem {
            // Any other direction value, including null, leaves the item's direction unset.
            val direction = when (this.direction) {
                WpLocalizableStringDirection.LTR -> TextDirection.LTR
                WpLocalizableStringDirection.RTL -> TextDirection.RTL
                else -> null
            }
            return PublicationMetadataItem(
                value = LocalizableString(direction = direction, language = language, value = value),
                refines = null,
                rdfaProperty = RdfaProperty(
                    propertyName = property.propertyName,
                    propertyNamespace = property.propertyNamespace
                ),
                rdfaProperties = emptyList(),
            )
        }

        /**
         * `flatMap` concatenates the name items of each contributor in list order.
         */
        fun List<WpEntityData>.toContributorEntries(property: MetadataProperty): List<PublicationMetadataItem> =
            flatMap { contributor ->
                contributor.name.map { it.toLocalizedEntry(property) }
            }

        /**
         * One item per linked resource, with the resource URL as a plain value.
         */
        fun List<WpLinkedResourceData>.toIdentifierEntries(property: MetadataProperty): List<PublicationMetadataItem> =
            map {
                PublicationMetadataItem(
                    value = LocalizableString(direction = null, language = null, value = it.url),
                    refines = null,
                    rdfaProperty = RdfaProperty(
                        propertyName = property.propertyName,
                        propertyNamespace = property.propertyNamespace
                    ),
                    rdfaProperties = emptyList(),
                )
            }
    }
}
