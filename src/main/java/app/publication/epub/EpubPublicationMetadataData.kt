package app.publication.epub

import app.publication.document.PublicationMetadata2
import com.telnetro.core.publication.base.PublicationMetadataItem
import com.telnetro.core.publication.base.PublicationMetadataType
import com.fasterxml.jackson.core.JsonGenerator
import java.io.IOException

/** Metadata of an EPUB publication: the common lists plus its unique identifier, if any. */
class EpubPublicationMetadataData(
    all: ArrayList<PublicationMetadataItem>,
    identifierIndexes: ArrayList<Number>,
    languageIndexes: ArrayList<Number>,
    titleIndexes: ArrayList<Number>,
    val uniqueIdentifier: PublicationMetadataItem?,
) : PublicationMetadata2(all, identifierIndexes, languageIndexes, titleIndexes, PublicationMetadataType.EPUB_PUBLICATION_METADATA) {

    /** The parser requires `uniqueIdentifier`, so it is written as null when absent. */
    @Throws(IOException::class)
    override fun writeTo(generator: JsonGenerator) {
        super.writeTo(generator)
        if (uniqueIdentifier != null) {
            generator.writeFieldName("uniqueIdentifier")
            generator.writeStartObject()
            uniqueIdentifier.serialize(generator)
            generator.writeEndObject()
        } else {
            generator.writeNullField("uniqueIdentifier")
        }
    }
}
