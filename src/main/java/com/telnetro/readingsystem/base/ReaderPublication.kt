package com.telnetro.readingsystem.base

import locator.SimpleLocatorData

interface ReaderPublication {
    val sourcePublication: Publication
    val spine: List<ReaderDocument>
    val availableSyncMediaFormats: List<SyncMediaFormat>
    val availableContentPositionTimelineUnits: List<ContentPositionTimelineUnit>
    /**
     * Kept as a plain string; its format is not checked here.
     */
    val defaultLocatorUrl: String

    suspend fun fetchPublicationNavigation(): ReaderPublicationNavigation
    /**
     * Each suspend fetch has a callback twin that reports failure as a string reason instead of
     * throwing.
     */
    fun fetchPublicationNavigation(onSuccess: (result: ReaderPublicationNavigation) -> Unit, onError: (reason: String) -> Unit)

    suspend fun fetchContentLocation(navigationItem: ReaderPublicationNavigationItem): ContentLocation
    fun fetchContentLocation(navigationItem: ReaderPublicationNavigationItem, onSuccess: (result: ContentLocation) -> Unit, onError: (reason: String) -> Unit)

    suspend fun fetchResourceData(resourceUrl: String): ResourceData
    fun fetchResourceData(resourceUrl: String, onSuccess: (result: ResourceData) -> Unit, onError: (reason: String) -> Unit)

    /**
     * Unlike the fetch methods this is synchronous, with no suspend or callback form.
     */
    fun getContentLocation(locator: SimpleLocatorData): ContentLocation
    /**
     * The progress callback defaults to a no-op, so callers may omit it; progress is reported as a
     * Double.
     */
    suspend fun createTtsSyncMediaTimeline(readerDocuments: List<ReaderDocument>, config: TtsSyncMediaTimelineConfiguration, progressCallback: (progress: Double) -> Unit = { }): SyncMediaTimeline
    fun createTtsSyncMediaTimeline(readerDocuments: List<ReaderDocument>, config: TtsSyncMediaTimelineConfiguration, onSuccess: (result: SyncMediaTimeline) -> Unit, onError: (reason: String) -> Unit, progressCallback: (progress: Double) -> Unit = { })
}
