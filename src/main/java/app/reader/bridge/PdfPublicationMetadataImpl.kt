/*
 * Exposes PDF metadata, resolving identifier, language and title lists once at construction from
 * index lists into entries of all; unlike the EPUB variant it has no unique identifier.
 */
package app.reader.bridge

import com.telnetro.core.publication.base.PublicationMetadataItem
import com.telnetro.readingsystem.base.PdfPublicationMetadata
import app.publication.pdf.PdfPublicationMetadataData

/**
 * The metadata collected from the publication document
 */
internal class PdfPublicationMetadataImpl(pdfPublicationMetadataData: PdfPublicationMetadataData) :
    PdfPublicationMetadata {
    override val all: List<PublicationMetadataItem> = pdfPublicationMetadataData.all

    /**
     * Order and repeats of the indexes are kept; an index outside all throws during construction.
     */
    override val identifiers: List<PublicationMetadataItem> =
        MetadataIndexResolver.resolveIdentifiers(pdfPublicationMetadataData)

    override val languages: List<PublicationMetadataItem> =
        MetadataIndexResolver.resolveLanguages(pdfPublicationMetadataData)

    override val titles: List<PublicationMetadataItem> =
        MetadataIndexResolver.resolveTitles(pdfPublicationMetadataData)
}
