package app.reader.bridge

import com.telnetro.core.publication.base.b_2
import com.telnetro.readingsystem.base.EpubPublicationMetadata
import app.publication.epub.EpubPublicationMetadataData

/**
 * The metadata collected from the publication document
 */
internal class EpubPublicationMetadataImpl(epubPublicationMetadataData: EpubPublicationMetadataData) :
    EpubPublicationMetadata {
    /**
     * Copied once at construction; a later assignment does not change the underlying data object.
     */
    override var uniqueIdentifier: b_2? =
        epubPublicationMetadataData.uniqueIdentifier

    override val all: List<b_2> = epubPublicationMetadataData.all

    /**
     * Each resolved list holds items taken from all, picked by the index lists in the data.
     */
    override val identifiers: List<b_2> =
        MetadataIndexResolver.resolveIdentifiers(epubPublicationMetadataData)

    override val languages: List<b_2> =
        MetadataIndexResolver.resolveLanguages(epubPublicationMetadataData)

    override val titles: List<b_2> =
        MetadataIndexResolver.resolveTitles(epubPublicationMetadataData)
}
