/*
 * Read-only holder for one navigation collection: its child items, its index, an optional title
 * and its type, all exactly as given to the constructor.
 */
package app.navigation

import com.telnetro.readingsystem.base.NavigationCollectionType
import com.telnetro.readingsystem.base.ReaderPublicationNavigationCollection
import com.telnetro.readingsystem.base.ReaderPublicationNavigationItem

internal class NavigationCollection(
  override val children: List<ReaderPublicationNavigationItem>,
  override val index: Int,
  override val title: String?,
  override val type: NavigationCollectionType
) : ReaderPublicationNavigationCollection
