/*
 * Carries the navigation item references from a fetch as three separate lists: items after, items
 * before and items in range.
 */
package com.telnetro.readingsystem.base

public data class FetchNavigationItemReferencesResult(
  val itemsAfter: List<ReaderPublicationNavigationItemReference>,
  val itemsBefore: List<ReaderPublicationNavigationItemReference>,
  val itemsInRange: List<ReaderPublicationNavigationItemReference>
)
