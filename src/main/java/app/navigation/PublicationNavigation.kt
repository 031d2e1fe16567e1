/*
 * Wraps navigation collections converted from web client data and answers lookups of items by id.
 * The lookups go through a map built once when the object is constructed. The factory builds the
 * first two item levels inline and hands deeper levels to NavigationItem.fromItemData. As a
 * result, every level carries the same spine index and the same copied fields.
 */
package app.navigation

import com.telnetro.readingsystem.base.ReaderPublicationNavigation
import com.telnetro.readingsystem.base.ReaderPublicationNavigationCollection
import com.telnetro.readingsystem.base.ReaderPublicationNavigationItem
import com.telnetro.readingsystem.base.WebClientReaderPublicationNavigationData
import com.telnetro.readingsystem.base.buildNavigationItemsMap

internal class PublicationNavigation(
  override val navigationCollections: List<ReaderPublicationNavigationCollection>
) : ReaderPublicationNavigation {
  companion object NavigationFactory {
    /**
     * Factory method that converts web client publication navigation data to a publication navigation.
     *
     * @param publicationNavigationData The publication navigation data from the web client.
     * @param spineIndex The spine index stored on every created navigation item.
     */
    fun fromData(publicationNavigationData: WebClientReaderPublicationNavigationData, spineIndex: Int) =
      PublicationNavigation(
        publicationNavigationData.navigationCollections.map { navCol ->
          NavigationCollection(
            children = navCol.children.map { child1 ->
              NavigationItem(
                children = child1.children.map { child2 ->
                  NavigationItem(
                    children = child2.children.map { NavigationItem.fromItemData(it, spineIndex) },
                    href = child2.href,
                    id = child2.id,
                    isTargetingReaderDocumentInSpine = child2.isTargetingReaderDocumentInSpine,
                    locator = child2.locator,
                    parentId = child2.parentId,
                    textContent = child2.textContent,
                    spineIndex = spineIndex
                  )
                },
                href = child1.href,
                id = child1.id,
                isTargetingReaderDocumentInSpine = child1.isTargetingReaderDocumentInSpine,
                locator = child1.locator,
                parentId = child1.parentId,
                textContent = child1.textContent,
                spineIndex = spineIndex
              )
            },
            index = navCol.index,
            title = navCol.title,
            type = navCol.type
          )
        }
      )
  }

  /**
   * Filled once during construction by buildNavigationItemsMap from the base package. Lookups
   * afterwards read only this map.
   */
  internal val itemsById = buildNavigationItemsMap()

  /**
   * Returns null when itemsById holds no item with that id.
   */
  override fun getNavigationItemById(id: Int): ReaderPublicationNavigationItem? = itemsById[id]
}
