package com.telnetro.readingsystem.base

/**
 * Returns a map with all navigation items from this navigation, keyed by their id.
 * Looking up navigation items by id in the map avoids traversing the navigation tree each time.
 */
@Suppress("UNCHECKED_CAST")
fun ReaderPublicationNavigation.buildNavigationItemsMap(): Map<Int, ReaderPublicationNavigationItem> {
	// Only the direct children of each collection are walked here; each child's own descendants
	// are added by navigationItems, so the whole tree is covered.
	val allNavigationItems = navigationCollections.flatMap { collection ->
		collection.children.flatMap { child ->
			child.navigationItems
		}
	}

	// If two items share an id, the one met later in depth-first order wins and the earlier one is
	// dropped from the map.
	return allNavigationItems.associate { it.id to it }
}

/**
 * Returns all navigation items from the current root item and all its descendants if any.
 */
@Suppress("UNCHECKED_CAST")
val ReaderPublicationNavigationItem.navigationItems: List<ReaderPublicationNavigationItem> get() = listOf(this) + children.flatMap { it.navigationItems }
