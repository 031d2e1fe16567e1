package com.telnetro.readingsystem.base

import com.telnetro.core.publication.base.PublicationMetadataItem

/**
 * Convenience view of the metadata: identifiers, languages and titles are lists of
 * PublicationMetadataItem, with all holding every item in the metadata.
 */
interface PublicationMetadata {
    /** A data model of all the metadata items in the publication metadata */
    val all: List<PublicationMetadataItem>

    /** A list of all identifiers found in the metadata */
    val identifiers: List<PublicationMetadataItem>

    /** A list of all the languages found in the metadata */
    val languages: List<PublicationMetadataItem>

    /** A list of all the titles found in the metadata */
    val titles: List<PublicationMetadataItem>
}
