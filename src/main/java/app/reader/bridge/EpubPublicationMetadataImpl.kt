/*
 * Exposes EPUB metadata whose identifier, language and title lists are resolved once at
 * construction by picking entries of the all list by index.
 */
package app.reader.bridge

import com.telnetro.core.publication.base.PublicationMetadataItem
import com.telnetro.readingsystem.base.EpubPublicationMetadata
import app.publication.epub.EpubPublicationMetadataData

/**
 * The metadata collected from the publication document
 */
internal class EpubPublicationMetadataImpl(epubPublicationMetadataData: EpubPublicationMetadataData) :
    EpubPublicationMetadata {
    /**
     * Mutable; reassigning it leaves the source data unchanged.
     */
    override var uniqueIdentifier: PublicationMetadataItem? =
        epubPublicationMetadataData.uniqueIdentifier

    override val all: List<PublicationMetadataItem> = epubPublicationMetadataData.all

    /**
     * Indexes [2, 0] yield [all[2], all[0]]; an out-of-range index throws here during
     * construction.
     */
    override val identifiers: List<PublicationMetadataItem> =
        MetadataIndexResolver.resolveIdentifiers(epubPublicationMetadataData)

    override val languages: List<PublicationMetadataItem> =
        MetadataIndexResolver.resolveLanguages(epubPublicationMetadataData)

    override val titles: List<PublicationMetadataItem> =
        MetadataIndexResolver.resolveTitles(epubPublicationMetadataData)
}
