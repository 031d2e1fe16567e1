package com.telnetro.readingsystem.base

import com.telnetro.readingsystem.exception.TelnetroException
import com.telnetro.core.io.TelnetroResult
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
  public val resourceProvider: ResourceProvider?

  /**
   * Metadata found in the EPUB.
   */
  public val sourcePublicationMetadata: EpubPublicationMetadata

  /**
   * Publication options that can be modified to alter the default publication behavior.
   */
  public var options: EpubReaderPublicationOptions

  /**
   * The URL of the publication's cover image.
   */
  public val coverImageUrl: String?

  /**
   * Adds an event listener that will be called when data has changed in the publication storage.
   *
   * @param listener The listener to add.
   */
  fun addOnPublicationStorageChangedListener(
    listener: OnPublicationStorageChangedListener,
  )

  /**
   * Removes an event listener that was previously added.
   *
   * @param listener The listener to remove.
   */
  fun removeOnPublicationStorageChangedListener(
    listener: OnPublicationStorageChangedListener,
  )

  /**
   * Fetches a [ContentLocation] for the provided `href`.
   *
   * @param href An URL that points to a HTML section in the EPUB.
   * @param baseUrl An optional base URL used to resolve relative paths in `href`.
   *
   * @return The found content location or `null` if no content
   * location could be determined from `href`.
   */
  suspend fun fetchContentLocationFromHref(
    href: String,
    baseHref: String?,
  ): TelnetroResult<ContentLocation>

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
  fun fetchContentLocationFromHref(
    href: String,
    baseHref: String?,
    onSuccess: (ContentLocation) -> Unit,
    onError: (TelnetroException) -> Unit,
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
  suspend fun createMediaOverlaySyncMediaTimeline(
    readerDocuments: List<ReaderDocument>,
    configuration: MediaOverlaySyncMediaTimelineConfiguration,
    progressCallback: (Double) -> Unit = {},
  ): TelnetroResult<SyncMediaTimeline>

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
  suspend fun createMediaOverlaySyncMediaTimeline(
    readerDocuments: List<ReaderDocument>,
    progressCallback: (Double) -> Unit = {},
  ): TelnetroResult<SyncMediaTimeline>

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
  fun createMediaOverlaySyncMediaTimeline(
    readerDocuments: List<ReaderDocument>,
    onSuccess: (SyncMediaTimeline) -> Unit,
    onError: (TelnetroException) -> Unit,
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
  fun createMediaOverlaySyncMediaTimeline(
    readerDocuments: List<ReaderDocument>,
    configuration: MediaOverlaySyncMediaTimelineConfiguration,
    onSuccess: (SyncMediaTimeline) -> Unit,
    onError: (TelnetroException) -> Unit,
    progressCallback: (Double) -> Unit = {},
  )

  /**
   * Create a [ContentPositionTimeline] for the given reader documents.
   * If the optional `options` object is specified, additional configuration may be done.
   */
  suspend fun createContentPositionTimeline(
    readerDocuments: List<ReaderDocument>,
    options: EpubContentPositionTimelineOptions = EpubContentPositionTimelineOptions.Characters(),
    progressCallback: (Double) -> Unit = {},
  ): TelnetroResult<ContentPositionTimeline>

  /**
   * Async create a [ContentPositionTimeline] for the given reader documents.
   * If the optional `options` object is specified, additional configuration may be done.
   */
  fun createContentPositionTimeline(
    readerDocuments: List<ReaderDocument>,
    options: EpubContentPositionTimelineOptions = EpubContentPositionTimelineOptions.Characters(),
    onSuccess: (ContentPositionTimeline) -> Unit,
    onError: (TelnetroException) -> Unit,
    progressCallback: (Double) -> Unit = {},
  )

  /**
   * Destroys a syncMediaTimeline that is no longer required.
   *
   * @param timeline The timeline to destroy.
   */
  fun destroySyncMediaTimeline(
    timeline: SyncMediaTimeline,
  )

  /**
   * The storage associated with this publication.
   */
  public val readerPublicationStorage: ReaderPublicationStorage
}
