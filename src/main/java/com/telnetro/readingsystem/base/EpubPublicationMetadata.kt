package com.telnetro.readingsystem.base

import com.telnetro.core.publication.base.PublicationMetadataItem

/**
 * Metadata for publications with the EPUB format.
 */
public interface EpubPublicationMetadata : PublicationMetadata {

    /**
     * Returns the [PublicationMetadataItem] for the publication's uniqueIdentifier, which may be null.
     */
    public var uniqueIdentifier: PublicationMetadataItem?

}
