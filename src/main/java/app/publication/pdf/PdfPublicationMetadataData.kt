package app.publication.pdf

import app.publication.document.PublicationMetadata2
import com.telnetro.core.publication.base.PublicationMetadataItem
import com.telnetro.core.publication.base.PublicationMetadataType

/** Metadata of a PDF publication: the common metadata lists only. */
class PdfPublicationMetadataData(
    all: ArrayList<PublicationMetadataItem>,
    identifierIndexes: ArrayList<Number>,
    languageIndexes: ArrayList<Number>,
    titleIndexes: ArrayList<Number>,
) : PublicationMetadata2(all, identifierIndexes, languageIndexes, titleIndexes, PublicationMetadataType.PDF_PUBLICATION_METADATA)
