package com.telnetro.readingsystem.base

import com.telnetro.core.base.IntegerRange
import com.telnetro.core.io.TelnetroResult
import com.telnetro.readingsystem.exception.TelnetroException
import locator.SimpleLocatorData

/**
 * Contains information about a set of timeline positions in the publication
 */
interface ContentPositionTimeline {
  /**
   * Positions are integers from 0 to length - 1, counted in this unit, so a length of 0 leaves no
   * valid position. Ranges come back as a two-element list holding start and end. serializedData
   * lets the timeline be recreated later. Every suspend method has a callback twin that reports
   * its result through onSuccess or its failure through onError, so both forms must stay in step.
   * fetchTimelinePositionsForNavigationItems may hold null entries, while fetchTimelinePositions
   * may return null as a whole.
   */
  val unit: ContentPositionTimelineUnit?
  val readerDocuments: List<ReaderDocument>?
  val length: Int
  /**
   *  Serializes data needed to instantiate this [ContentPositionTimeline] at a later point to a string
   *  @returns A serialized string of this objects current internal state.
   */
  val serializedData: String?
  /**
   * Fetches the locator at the given [timelinePosition]. All positions between 0 and [length] - 1 are valid.
   *
   * @param timelinePosition The position in the timeline for the wanted locator.
   * @return A locator instance at the given timeline position.
   */
  suspend fun fetchLocator(
    position: Int,
  ): TelnetroResult<SimpleLocatorData>
  /**
   * Fetches the locator at the given [timelinePosition]. All positions between 0 and [length] - 1 are valid.
   *
   * @param timelinePosition The position in the timeline for the wanted locator.
   */
  fun fetchLocator(
    position: Int,
    onSuccess: (SimpleLocatorData) -> Unit,
    onError: (TelnetroException) -> Unit,
  )
  /**
   * Creates a list of locator objects in the range [start], [end]. All positions between 0 and [length] - 1
   * are valid.
   *
   * @param start The start of the timeline range.
   * @param end The end of the timeline range.
   * @return A list of locators.
   */
  suspend fun fetchLocatorAsRange(
    startPosition: Int,
    endPosition: Int,
  ): TelnetroResult<SimpleLocatorData>
  /**
   * Creates a list of locator objects in the range [start], [end]. All positions between 0 and [length] - 1
   * are valid.
   *
   * @param start The start of the timeline range.
   * @param end The end of the timeline range.
   */
  fun fetchLocatorAsRange(
    startPosition: Int,
    endPosition: Int,
    onSuccess: (SimpleLocatorData) -> Unit,
    onError: (TelnetroException) -> Unit,
  )
  /**
   * Fetch the timeline position for a specific [locator]. The provided locator needs to be in one of the documents
   * used for this timeline.
   *
   * @param locator The locator to get the timeline position for.
   * @return The timeline position of the locator.
   */
  suspend fun fetchTimelinePosition(
    locator: SimpleLocatorData,
  ): TelnetroResult<Int>
  /**
   * Fetch the timeline position for a specific [navigationItem]. The provided navigation item needs to be in one of
   * the documents used for this timeline.
   *
   * @param navigationItem The navigation item to get the timeline position for.
   * @return The timeline position of the navigation item.
   */
  suspend fun fetchTimelinePosition(
    navigationItem: ReaderPublicationNavigationItem,
  ): TelnetroResult<Int>
  /**
   * Fetch the timeline position for a specific [locator]. The provided locator needs to be in one of the documents
   * used for this timeline.
   *
   * @param locator The locator to get the timeline position for.
   */
  fun fetchTimelinePosition(
    locator: SimpleLocatorData,
    onSuccess: (Int) -> Unit,
    onError: (TelnetroException) -> Unit,
  )
  /**
   * Fetch the timeline position for a specific [navigationItem]. The provided navigation item needs to be in one of
   * the documents used for this timeline.
   *
   * @param navigationItem The navigation item to get the timeline position for.
   */
  fun fetchTimelinePosition(
    navigationItem: ReaderPublicationNavigationItem,
    onSuccess: (Int) -> Unit,
    onError: (TelnetroException) -> Unit,
  )
  /**
   * Fetch the timeline positions for all [locators]. All locators provided need to be in one of the documents
   * used for this timeline.
   *
   * @param locators The locators to get the timeline positions for.
   * @return The timeline positions of the locators.
   */
  suspend fun fetchTimelinePositions(
    locators: List<SimpleLocatorData>,
  ): TelnetroResult<List<TelnetroResult<Int>>>
  /**
   * Fetch the timeline positions for all [locators]. All locators provided need to be in one of the documents
   * used for this timeline.
   *
   * @param locators The locators to get the timeline positions for.
   */
  fun fetchTimelinePositions(
    locators: List<SimpleLocatorData>,
    onSuccess: (List<TelnetroResult<Int>>) -> Unit,
    onError: (TelnetroException) -> Unit,
  )
  /**
   * Fetch the timeline positions for all [navigationItems].
   *
   * @param navigationItems The navigation items to get the timeline positions for.
   * @return The timeline positions of the navigation items.
   */
  suspend fun fetchTimelinePositionsForNavigationItems(
    navigationItems: List<ReaderPublicationNavigationItem>,
  ): TelnetroResult<List<TelnetroResult<Int>>>
  /**
   * Fetch the timeline positions for all [navigationItems].
   *
   * @param navigationItems The navigation items to get the timeline positions for.
   */
  fun fetchTimelinePositionsForNavigationItems(
    navigationItems: List<ReaderPublicationNavigationItem>,
    onSuccess: (List<TelnetroResult<Int>>) -> Unit,
    onError: (TelnetroException) -> Unit,
  )
  /**
   * Fetch the start and end position for the timeline range of a [locator]. The provided locator needs to be in one
   * of the documents used for this timeline.
   *
   * @param locator The locator to get the range for.
   * @return A list containing the start and end position of the range.
   */
  suspend fun fetchTimelineRange(
    locator: SimpleLocatorData,
  ): TelnetroResult<IntegerRange>
  /**
   * Fetch the start and end position for the timeline range of a [navigationItem].
   *
   * @param navigationItem The navigation item to get the range for.
   * @return A list containing the start and end position of the range.
   */
  suspend fun fetchTimelineRange(
    navigationItem: ReaderPublicationNavigationItem,
  ): TelnetroResult<IntegerRange>
  /**
   * Fetch the start and end position for the timeline range of a [locator]. The provided locator needs to be in one
   * of the documents used for this timeline.
   *
   * @param locator The locator to get the range for.
   */
  fun fetchTimelineRange(
    locator: SimpleLocatorData,
    onSuccess: (IntegerRange) -> Unit,
    onError: (TelnetroException) -> Unit,
  )
  /**
   * Fetch the start and end position for the timeline range of a [navigationItem].
   *
   * @param navigationItem The navigation item to get the range for.
   */
  fun fetchTimelineRange(
    navigationItem: ReaderPublicationNavigationItem,
    onSuccess: (IntegerRange) -> Unit,
    onError: (TelnetroException) -> Unit,
  )
  /**
   * Check if the location given by [locator] overlaps at least partially with this timeline.
   */
  suspend fun intersectsLocator(
    locator: SimpleLocatorData,
  ): TelnetroResult<Boolean>
  /**
   * Check if the location given by [navigationItem] overlaps at least partially with this timeline.
   */
  suspend fun intersectsLocator(
    navigationItem: ReaderPublicationNavigationItem,
  ): TelnetroResult<Boolean>
  /**
   * Check if the location given by [locator] overlaps at least partially with this timeline.
   */
  fun intersectsLocator(
    locator: SimpleLocatorData,
    onSuccess: (Boolean) -> Unit,
    onError: (TelnetroException) -> Unit,
  )
  /**
   * Check if the location given by [navigationItem] overlaps at least partially with this timeline.
   */
  fun intersectsLocator(
    navigationItem: ReaderPublicationNavigationItem,
    onSuccess: (Boolean) -> Unit,
    onError: (TelnetroException) -> Unit,
  )
}
