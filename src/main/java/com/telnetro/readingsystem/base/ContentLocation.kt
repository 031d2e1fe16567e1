package com.telnetro.readingsystem.base

import callback.Callback
import com.telnetro.core.io.TelnetroResult
import com.telnetro.readingsystem.exception.TelnetroException
import locator.SimpleLocatorData

/**
 * Interface for accessing and navigating the contents of an ebook.
 */
interface ContentLocation {
  /**
   * The [SimpleLocatorData] used to create this [ContentLocation].
   */
  val locator: SimpleLocatorData?
  /**
   * Returns the [ContentLocationContentResolver] of this [ContentLocation].
   */
  val contentResolver: ContentLocationContentResolver
  /**
   * Check if this [ContentLocation] is strictly before the given [otherLocation] in the publication.
   *
   * @param otherLocation The other location to compare with.
   * @return True if this [ContentLocation] is before the other location, false otherwise.
   */
  suspend fun isBefore(
    otherLocator: SimpleLocatorData,
  ): TelnetroResult<Boolean>
  /**
   * Check if this [ContentLocation] is strictly before the given [otherLocation] in the publication.
   *
   * @param otherLocation The other location to compare with.
   * @return True if this [ContentLocation] is before the other location, false otherwise.
   */
  suspend fun isBefore(
    otherLocator: ReaderPublicationNavigationItem,
  ): TelnetroResult<Boolean>
  /**
   * Check if this [ContentLocation] is strictly before the given [otherLocation] in the publication.
   *
   * @param otherLocation The other location to compare with.
   */
  fun isBefore(
    otherLocation: SimpleLocatorData,
    onSuccess: Callback,
    onError: Callback,
  )
  /**
   * Check if this [ContentLocation] is strictly before the given [otherLocation] in the publication.
   *
   * @param otherLocation The other location to compare with.
   */
  fun isBefore(
    otherLocation: ReaderPublicationNavigationItem,
    onSuccess: Callback,
    onError: Callback,
  )
  /**
   * Check if this [ContentLocation] is strictly after the given [otherLocation] in the publication.
   *
   * @param otherLocation The other location to compare with.
   * @return True if this [ContentLocation] is after the other location, false otherwise.
   */
  suspend fun isAfter(
    otherLocator: SimpleLocatorData,
  ): TelnetroResult<Boolean>
  /**
   * Check if this [ContentLocation] is strictly after the given [otherLocation] in the publication.
   *
   * @param otherLocation The other location to compare with.
   * @return True if this [ContentLocation] is after the other location, false otherwise.
   */
  suspend fun isAfter(
    otherLocator: ReaderPublicationNavigationItem,
  ): TelnetroResult<Boolean>
  /**
   * Check if this [ContentLocation] is strictly after the given [otherLocation] in the publication.
   *
   * @param otherLocation The other location to compare with.
   */
  fun isAfter(
    otherLocation: SimpleLocatorData,
    onSuccess: Callback,
    onError: Callback,
  )
  /**
   * Check if this [ContentLocation] is strictly after the given [otherLocation] in the publication.
   *
   * @param otherLocation The other location to compare with.
   */
  fun isAfter(
    otherLocation: ReaderPublicationNavigationItem,
    onSuccess: Callback,
    onError: Callback,
  )
  /**
   * Check if this [ContentLocation] contains the other [otherLocation] in the publication.
   *
   * @param otherLocation The other location to compare with.
   * @return True if this [ContentLocation] contains the other [otherLocation], false otherwise.
   */
  suspend fun contains(
    otherLocator: SimpleLocatorData,
  ): TelnetroResult<Boolean>
  /**
   * Check if this [ContentLocation] contains the other [otherLocation] in the publication.
   *
   * @param otherLocation The other location to compare with.
   * @return True if this [ContentLocation] contains the other [otherLocation], false otherwise.
   */
  suspend fun contains(
    otherLocator: ReaderPublicationNavigationItem,
  ): TelnetroResult<Boolean>
  /**
   * Check if this [ContentLocation] contains the other [otherLocation] in the publication.
   *
   * @param otherLocation The other location to compare with.
   */
  fun contains(
    otherLocation: SimpleLocatorData,
    onSuccess: Callback,
    onError: Callback,
  )
  /**
   * Check if this [ContentLocation] contains the other [otherLocation] in the publication.
   *
   * @param otherLocation The other location to compare with.
   */
  fun contains(
    otherLocation: ReaderPublicationNavigationItem,
    onSuccess: Callback,
    onError: Callback,
  )
  /**
   * Check if this [ContentLocation] is equal to another location in the publication.
   *
   * @param otherLocation The other location to compare with.
   * @return True if this [ContentLocation] equals the other [otherLocation], false otherwise.
   */
  suspend fun equalsLocator(
    otherLocator: SimpleLocatorData,
  ): TelnetroResult<Boolean>
  /**
   * Check if this [ContentLocation] is equal to another location in the publication.
   *
   * @param otherLocation The other location to compare with.
   * @return True if this [ContentLocation] equals the other [otherLocation], false otherwise.
   */
  suspend fun equalsLocator(
    otherLocator: ReaderPublicationNavigationItem,
  ): TelnetroResult<Boolean>
  /**
   * Check if this [ContentLocation] is equal to another location in the publication.
   *
   * @param otherLocation The other location to compare with.
   */
  fun equalsLocator(
    otherLocation: SimpleLocatorData,
    onSuccess: Callback,
    onError: Callback,
  )
  /**
   * Check if this [ContentLocation] is equal to another location in the publication.
   *
   * @param otherLocation The other location to compare with.
   */
  fun equalsLocator(
    otherLocation: ReaderPublicationNavigationItem,
    onSuccess: Callback,
    onError: Callback,
  )
  /**
   * Check if this [ContentLocation] overlaps with the other location.
   *
   * @param otherLocation The other location to compare with.
   * @return True if this [ContentLocation] overlaps with the other location, false otherwise.
   */
  suspend fun intersects(
    otherLocator: SimpleLocatorData,
  ): TelnetroResult<Boolean>
  /**
   * Check if this [ContentLocation] overlaps with the other location.
   *
   * @param otherLocation The other location to compare with.
   * @return True if this [ContentLocation] overlaps with the other location, false otherwise.
   */
  suspend fun intersects(
    otherLocator: ReaderPublicationNavigationItem,
  ): TelnetroResult<Boolean>
  /**
   * Check if this [ContentLocation] overlaps with the other location.
   *
   * @param otherLocation The other location to compare with.
   */
  fun intersects(
    otherLocation: SimpleLocatorData,
    onSuccess: Callback,
    onError: Callback,
  )
  /**
   * Check if this [ContentLocation] overlaps with the other location.
   *
   * @param otherLocation The other location to compare with.
   */
  fun intersects(
    otherLocation: ReaderPublicationNavigationItem,
    onSuccess: Callback,
    onError: Callback,
  )
  /**
   * Create a range from this [ContentLocation] to the other given location in the publication.
   *
   * @param endLocation The other location to connect this range to.
   * @return A range connecting this location to the other given location.
   */
  suspend fun createRangeTo(
    endLocation: SimpleLocatorData,
  ): TelnetroResult<ContentLocation>
  /**
   * Create a range from this [ContentLocation] to the other given location in the publication.
   *
   * @param endLocation The other location to connect this range to.
   * @return A range connecting this location to the other given location.
   */
  suspend fun createRangeTo(
    endLocation: ReaderPublicationNavigationItem,
  ): TelnetroResult<ContentLocation>
  /**
   * Create a range from this [ContentLocation] to the other given location in the publication.
   *
   * @param endLocation The other location to connect this range to.
   */
  fun createRangeTo(
    endLocation: SimpleLocatorData,
    onSuccess: Callback,
    onError: Callback,
  )
  /**
   * Create a range from this [ContentLocation] to the other given location in the publication.
   *
   * @param endLocation The other location to connect this range to.
   */
  fun createRangeTo(
    endLocation: ReaderPublicationNavigationItem,
    onSuccess: Callback,
    onError: Callback,
  )
  /**
   * Collapses this [ContentLocation] to its start.
   */
  suspend fun collapseToStart(): TelnetroResult<ContentLocation>
  /**
   * Collapses this [ContentLocation] to its start.
   */
  fun collapseToStart(
    onSuccess: Callback,
    onError: Callback,
  )
  /**
   * Collapses this [ContentLocation] to its end.
   */
  suspend fun collapseToEnd(): TelnetroResult<ContentLocation>
  /**
   * Collapses this [ContentLocation] to its end.
   */
  fun collapseToEnd(
    onSuccess: Callback,
    onError: Callback,
  )
  /**
   * Fetch the content blocks connected to this location, based on the provided fetch mode.
   *
   * @return A list of content block targets.
   */
  suspend fun fetchContentBlockTargets(
    mode: ContentBlockTargetFetchMode,
  ): TelnetroResult<List<ContentBlockTarget>>
  /**
   * Fetch all [ReaderDocument]s that overlap with this [ContentLocation]
   *
   * @return A list of [ReaderDocument] objects, one for every document that this location crosses into.
   */
  suspend fun fetchReaderDocuments(): TelnetroResult<List<ReaderDocument>>
  /**
   * Fetch all [ReaderDocument]s that overlap with this [ContentLocation]
   */
  fun fetchReaderDocuments(
    onSuccess: Callback,
    onError: Callback,
  )
  /**
   * Find all the navigation item references of this location.
   *
   * @param options Navigation item reference fetch options.
   * @return A list of navigation item references.
   */
  suspend fun fetchNavigationItemReferences(
    options: FetchNavigationItemReferencesOptions,
  ): TelnetroResult<FetchNavigationItemReferencesResult>
  /**
   * Find all the navigation item references of this location.
   *
   * @param options Navigation item reference fetch options.
   */
  fun fetchNavigationItemReferences(
    options: FetchNavigationItemReferencesOptions,
    onSuccess: Callback,
    onError: Callback,
  )
}
