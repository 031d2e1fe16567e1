/*
 * Declares a publication opened for reading. It exposes the source publication, a spine of reader
 * documents, the available sync media formats and timeline units, and a default locator URL. It
 * also loads navigation, content locations, resource bytes and TTS timelines. Each loading
 * operation comes twice: a suspend form that returns TelnetroResult, and a callback form that
 * takes onSuccess and onError handlers.
 */
package com.telnetro.readingsystem.base

import com.telnetro.readingsystem.exception.TelnetroException
import com.telnetro.core.io.TelnetroResult
import locator.SimpleLocatorData

interface ReaderPublication {
    val sourcePublication: Publication
    val spine: List<ReaderDocument>
    val availableSyncMediaFormats: List<SyncMediaFormat>
    val availableContentPositionTimelineUnits: List<ContentPositionTimelineUnit>
    val defaultLocatorUrl: String

    suspend fun fetchPublicationNavigation(): TelnetroResult<ReaderPublicationNavigation>
    fun fetchPublicationNavigation(
        onSuccess: (ReaderPublicationNavigation) -> Unit,
        onError: (TelnetroException) -> Unit,
    )

    suspend fun fetchContentLocation(
        navigationItem: ReaderPublicationNavigationItem,
    ): TelnetroResult<ContentLocation>
    fun fetchContentLocation(
        navigationItem: ReaderPublicationNavigationItem,
        onSuccess: (ContentLocation) -> Unit,
        onError: (TelnetroException) -> Unit,
    )

    suspend fun fetchResourceData(
        resourceUrl: String,
    ): TelnetroResult<ByteArray>
    fun fetchResourceData(
        resourceUrl: String,
        onSuccess: (ByteArray) -> Unit,
        onError: (TelnetroException) -> Unit,
    )

    /**
     * Unlike the fetch methods, this one is not suspending and has no error callback. It returns a
     * ContentLocation for the locator directly, with no result wrapper.
     */
    fun getContentLocation(
        locator: SimpleLocatorData,
    ): ContentLocation
    /**
     * progressCallback receives Double values and defaults to a no-op, so callers that don't track
     * progress can leave it out.
     */
    suspend fun createTtsSyncMediaTimeline(
        readerDocuments: List<ReaderDocument>,
        config: TtsSyncMediaTimelineConfiguration,
        progressCallback: (Double) -> Unit = { },
    ): TelnetroResult<SyncMediaTimeline>
    fun createTtsSyncMediaTimeline(
        readerDocuments: List<ReaderDocument>,
        config: TtsSyncMediaTimelineConfiguration,
        onSuccess: (SyncMediaTimeline) -> Unit,
        onError: (TelnetroException) -> Unit,
        progressCallback: (Double) -> Unit = { },
    )
}
