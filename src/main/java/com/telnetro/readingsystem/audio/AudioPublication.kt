package com.telnetro.readingsystem.audio

import callback.Callback

import com.telnetro.core.io.TelnetroResult
import com.telnetro.readingsystem.base.PublicationMetadata
import com.telnetro.readingsystem.base.ReaderPublicationNavigation

/**
 * The AudioPublication represents a loaded publication that can be used to create synchronized audio playback
 */
public interface AudioPublication {

    /**
     * The metadata from the loaded publication
     */
    public val metadata: PublicationMetadata

    /**
     * The hash signature from the loaded publication
     */
    public val hashSignature: String?

    /**
     * Fetch a navigation object containing the publication's hierarchical structure.
     */
    public suspend fun fetchPublicationNavigation(): TelnetroResult<ReaderPublicationNavigation>

    /**
     * Fetch a navigation object containing the publication's hierarchical structure, reporting the outcome
     * through the given callbacks.
     */
    public fun fetchPublicationNavigation(onSuccess: Callback, onError: Callback)
}
