package app.reader.bridge

import com.telnetro.core.publication.base.b_2
import com.telnetro.readingsystem.base.PdfPublicationMetadata
import app.publication.pdf.PdfPublicationMetadataData

/**
 * The metadata collected from the publication document
 */
internal class PdfPublicationMetadataImpl(pdfPublicationMetadataData: PdfPublicationMetadataData) :
    PdfPublicationMetadata {
    /**
     * The resolved lists below are entries of this list, chosen by index.
     */
    override val all: List<b_2> = pdfPublicationMetadataData.all

    /**
     * Resolved once at construction; an index outside all throws here and the object is not
     * created.
     */
    override val identifiers: List<b_2> =
        MetadataIndexResolver.resolveIdentifiers(pdfPublicationMetadataData)

    override val languages: List<b_2> =
        MetadataIndexResolver.resolveLanguages(pdfPublicationMetadataData)

    override val titles: List<b_2> =
        MetadataIndexResolver.resolveTitles(pdfPublicationMetadataData)
}
