/*
 * Holds one navigation entry with its whole subtree, copied field by field from web client item
 * data. The same spine index is stamped on the entry and every descendant.
 */
package app.navigation

import com.telnetro.readingsystem.base.ReaderPublicationNavigationItem
import com.telnetro.readingsystem.base.WebClientReaderPublicationNavigationItemData
import locator.SimpleLocatorData

internal class NavigationItem(
  /**
   * The spine index this item has a presentation for.
   */
  val spineIndex: Int,

  override val children: List<ReaderPublicationNavigationItem>,
  override val href: String?,
  override val id: Int,
  override val isTargetingReaderDocumentInSpine: Boolean,
  override val locator: SimpleLocatorData?,
  override val parentId: Int?,
  override val textContent: String
) : ReaderPublicationNavigationItem {
  companion object NavigationItemFactory {
    /**
     * Maps the children recursively before building this item, so the result is a full copy of the
     * input tree. Every node at every depth receives the spineIndex passed at the top, whatever
     * its own href or locator.
     */
    fun fromItemData(navigationItemData: WebClientReaderPublicationNavigationItemData, spineIndex: Int): NavigationItem {
      return NavigationItem(
        children = navigationItemData.children.map { fromItemData(it, spineIndex) },
        href = navigationItemData.href,
        id = navigationItemData.id,
        isTargetingReaderDocumentInSpine = navigationItemData.isTargetingReaderDocumentInSpine,
        locator = navigationItemData.locator,
        parentId = navigationItemData.parentId,
        textContent = navigationItemData.textContent,
        spineIndex = spineIndex
      )
    }
  }
}
