package com.telnetro.readingsystem.base

import com.telnetro.core.publication.base.ContentDocumentData
import com.telnetro.core.publication.base.ContentDocumentFlowMode
import com.telnetro.core.publication.base.ContentDocumentLayout
import com.telnetro.core.publication.base.PageProgressionDirection
import com.telnetro.core.publication.base.PublicationOrientation
import com.telnetro.core.publication.base.SyntheticSpreadBehavior

/**
 * Read-only view of a loaded publication. The layout, direction, flow, orientation and spread
 * values are the publication's defaults or preferences, which a reader may override.
 */
interface Publication {
    /** The default layout to use for this publication */
    val defaultLayout: ContentDocumentLayout

    /** A hash signature for the current publication */
    val hashSignature: String

    /** An object containing a data model of the publication metadata */
    val metadata: com.telnetro.readingsystem.base.PublicationMetadata

    /** The page progression direction for the publication */
    val pageProgressionDirection: PageProgressionDirection

    /** The preferred flow mode to use for the publication */
    val preferredFlowMode: ContentDocumentFlowMode

    /** The preferred orientation for the publication */
    val preferredOrientation: PublicationOrientation

    /** The preferred synthetic spread behavior for the publication */
    val preferredSyntheticSpreadBehavior: SyntheticSpreadBehavior

    /** The content document data objects of the publication */
    val spine: List<ContentDocumentData>
}
