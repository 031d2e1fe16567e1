/*
 * Adapts publication data to the Publication interface, taking layout, direction, flow,
 * orientation, spread, hash and spine values at construction and wrapping metadata in the EPUB or
 * PDF implementation that matches the data's subtype. Nothing is re-read from publicationData
 * afterward.
 */
package app.reader.bridge

import com.telnetro.core.publication.base.ContentDocumentFlowMode
import com.telnetro.core.publication.base.ContentDocumentLayout
import com.telnetro.core.publication.base.PageProgressionDirection
import com.telnetro.core.publication.base.PublicationOrientation
import com.telnetro.core.publication.base.SyntheticSpreadBehavior
import com.telnetro.readingsystem.base.Publication
import com.telnetro.readingsystem.base.PublicationMetadata
import app.publication.document.PublicationData

/**
 * The Publication
 */
internal class PublicationImpl(
    publicationData: PublicationData
) : Publication {
    override val defaultLayout: ContentDocumentLayout =
        publicationData.defaultLayout

    /**
     * As a when expression without else, these two branches must cover every PublicationData
     * subtype; adding a subtype requires a branch here or compilation fails.
     */
    override val metadata: PublicationMetadata = when (publicationData) {
        is PublicationData.EpubContentDocumentData -> EpubPublicationMetadataImpl(
            publicationData.metadata
        )

        is PublicationData.PdfContentDocumentData -> PdfPublicationMetadataImpl(
            publicationData.metadata
        )
    }

    override val hashSignature: String = publicationData.hashSignature

    override val pageProgressionDirection: PageProgressionDirection =
        publicationData.pageProgressionDirection

    override val preferredFlowMode: ContentDocumentFlowMode =
        publicationData.preferredFlowMode

    override val preferredOrientation: PublicationOrientation =
        publicationData.preferredOrientation

    /**
     * Read from preferredSpreadBehavior, whose name differs from this property's.
     */
    override val preferredSyntheticSpreadBehavior: SyntheticSpreadBehavior =
        publicationData.preferredSpreadBehavior

    override val spine = publicationData.spine
}
