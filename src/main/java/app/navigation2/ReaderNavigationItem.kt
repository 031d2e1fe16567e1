/*
 * Turns any ReaderPublicationNavigationItem tree into a tree of ReaderNavigationItem, copying each
 * field as is and stamping every node with the same publicationHashSignature. The factory converts
 * children before building their parent, so the result keeps the source tree's shape and child
 * order.
 */
package app.navigation2

import locator.SimpleLocatorData
import com.telnetro.readingsystem.base.ReaderPublicationNavigationItem

class ReaderNavigationItem(
    override val children: List<ReaderNavigationItem>,
    override val href: String?,
    override val id: Int,
    override val textContent: String,
    override val locator: SimpleLocatorData?,
    override val isTargetingReaderDocumentInSpine: Boolean,
    override val parentId: Int?,
    /**
     * Signature assigned when creating the navigation model.
     */
    val publicationHashSignature: String,
) : ReaderPublicationNavigationItem {
    /**
     * Serves only as a holder for its companion, so create is called as
     * NavigationItemFactory.create with no instance.
     */
    abstract class NavigationItemFactory {
        companion object {
            fun create(
                navigationItemData: ReaderPublicationNavigationItem,
                publicationHashSignature: String,
            ): ReaderNavigationItem {
                // Recurses once per child; a leaf with no children yields an empty list, which
                // ends the recursion.
                val children = navigationItemData.children.map { subItem -> create(subItem, publicationHashSignature) }

                return ReaderNavigationItem(
                    children = children,
                    href = navigationItemData.href,
                    id = navigationItemData.id,
                    textContent = navigationItemData.textContent,
                    locator = navigationItemData.locator,
                    isTargetingReaderDocumentInSpine = navigationItemData.isTargetingReaderDocumentInSpine,
                    parentId = navigationItemData.parentId,
                    publicationHashSignature = publicationHashSignature
                )
            }
        }
    }
}
