package com.telnetro.readingsystem.base

import com.telnetro.core.io.ResourceProvider
import com.telnetro.readingsystem.formatadapter.epub.EpubContentPositionTimelineOptions
import com.telnetro.readingsystem.formatadapter.epub.EpubReaderPublicationOptions
import com.telnetro.readingsystem.listener.OnPublicationStorageChangedListener

/**
 * A publication that represents a remote or local EPUB publication.
 */
public interface EpubReaderPublication : ReaderPublication {
  /**
   * A resource provider associated with the publication.
   * The resource provider can be used to load assets from the publication.
   */
  public val resourceProvider: ResourceProvider

  /**
   * Metadata found in the EPUB.
   */
  public val sourcePublicationMetadata: EpubPublicationMetadata

  /**
   * Returns the current publication options.
   */
  public fun getOptions(): EpubReaderPublicationOptions

  /**
   * Publication options that can be modified to alter the default publication behavior.
   */
  public fun setOptions(options: EpubReaderPublicationOptions)

  /**
   * The URL of the publication's cover image.
   */
  public val coverImageUrl: String?

  /**
   * Adds an event listener that will be called when data has changed in the publication storage.
   *
   * @param listener The listener to add.
   */
  public fun addOnPublicationStorageChangedListener(listener: OnPublicationStorageChangedListener)

  /**
   * Removes an event listener that was previously added.
   *
   * @param listener The listener to remove.
   */
  public fun removeOnPublicationStorageChangedListener(listener: OnPublicationStorageChangedListener)

  /**
   * Fetches a [ContentLocation] for the provided `href`.
   *
   * @param href An URL that points to a HTML section in the EPUB.
   * @param baseUrl An optional base URL used to resolve relative paths in `href`.
   *
   * @return The found content location or `null` if no content
   * location could be determined from `href`.
   */
  public suspend fun fetchContentLocationFromHref(href: String, baseUrl: String? = null): ContentLocation?

  /**
   * Async fetches a [ContentLocation] for the provided `href`.
   *
   * @param href An URL that points to a HTML section in the EPUB.
   * @param baseUrl An optional base URL used to resolve relative paths in `href`.
   *
   * @param onSuccess A success callback that is called when the function is done.
   *
   * @param onError The error callback
   */
  public fun fetchContentLocationFromHref(
    href: String,
    baseUrl: String? = null,
    onSuccess: (ContentLocation?) -> Unit,
    onError: (Throwable) -> Unit,
  )

  /**
   * Create a [SyncMediaTimeline] for the given reader documents using the provided configuration.
   *
   * @see ReaderDocument
   *
   * @param readerDocuments A list of content documents.
   *
   * @param config The config that will control the behavior.
   *
   * @param progressCallback A function called every time the progress changes.
   *
   * @return The created timeline together with a result related to the creation.
   */
  public suspend fun createMediaOverlaySyncMediaTimeline(
    readerDocuments: List<ReaderDocument>,
    config: MediaOverlaySyncMediaTimelineConfiguration,
    progressCallback: (Double) -> Unit = {},
  ): MediaOverlaySyncMediaTimelineResult

  /**
   * Create a [SyncMediaTimeline] for the given reader documents.
   *
   * @see ReaderDocument
   *
   * @param readerDocuments A list of content documents.
   *
   * @param progressCallback A function called every time the progress changes.
   *
   * @return The created timeline together with a result related to the creation.
   */
  public suspend fun createMediaOverlaySyncMediaTimeline(
    readerDocuments: List<ReaderDocument>,
    progressCallback: (Double) -> Unit = {},
  ): MediaOverlaySyncMediaTimelineResult

  /**
   * Async create a [SyncMediaTimeline] for the given reader documents.
   *
   * @see ReaderDocument
   *
   * @param readerDocuments A list of content documents.
   *
   * @param onSuccess A success callback that is called when the function is done.
   *
   * @param onError The error callback
   *
   * @param progressCallback A function called every time the progress changes.
   */
  public fun createMediaOverlaySyncMediaTimeline(
    readerDocuments: List<ReaderDocument>,
    onSuccess: (MediaOverlaySyncMediaTimelineResult) -> Unit,
    onError: (Throwable) -> Unit,
    progressCallback: (Double) -> Unit = {},
  )

  /**
   * Async create a [SyncMediaTimeline] for the given reader documents using the provided configuration.
   *
   * @see ReaderDocument
   *
   * @param readerDocuments A list of content documents.
   *
   * @param config The config that will control the behavior.
   *
   * @param onSuccess A success callback that is called when the function is done.
   *
   * @param onError The error callback
   *
   * @param progressCallback A function called every time the progress changes.
   */
  public fun createMediaOverlaySyncMediaTimeline(
    readerDocuments: List<ReaderDocument>,
    config: MediaOverlaySyncMediaTimelineConfiguration,
    onSuccess: (MediaOverlaySyncMediaTimelineResult) -> Unit,
    onError: (Throwable) -> Unit,
    progressCallback: (Double) -> Unit = {},
  )

  /**
   * Create a [ContentPositionTimeline] for the given reader documents.
   * If the optional `options` object is specified, additional configuration may be done.
   */
  public suspend fun createContentPositionTimeline(
    readerDocuments: List<ReaderDocument>,
    options: EpubContentPositionTimelineOptions = EpubContentPositionTimelineOptions.Characters(),
    progressCallback: (Double) -> Unit = {},
  ): ContentPositionTimeline

  /**
   * Async create a [ContentPositionTimeline] for the given reader documents.
   * If the optional `options` object is specified, additional configuration may be done.
   */
  public fun createContentPositionTimeline(
    readerDocuments: List<ReaderDocument>,
    options: EpubContentPositionTimelineOptions = EpubContentPositionTimelineOptions.Characters(),
    onSuccess: (ContentPositionTimeline) -> Unit,
    onError: (Throwable) -> Unit,
    progressCallback: (Double) -> Unit = {},
  )

  /**
   * Destroys a syncMediaTimeline that is no longer required.
   *
   * @param timeline The timeline to destroy.
   */
  public fun destroySyncMediaTimeline(timeline: SyncMediaTimeline)

  /**
   * The storage associated with this publication.
   */
  public val readerPublicationStorage: ReaderPublicationStorage
}
