package miledex.manifest

import com.telnetro.readingsystem.base.NavigationCollectionType
import com.telnetro.readingsystem.base.ReaderPublicationNavigationCollection
import com.telnetro.readingsystem.base.ReaderPublicationNavigationItem

/**
 * A navigation collection of an audiobook (its table of contents), made of [NavigationItem]s.
 */
class NavigationCollection(
    val items: List<NavigationItem>,
    override val title: String?,
    override val type: NavigationCollectionType,
    val publicationHashSignature: String,
) : ReaderPublicationNavigationCollection {
    // An audiobook's navigation document gives one collection, the table of contents.
    override val index: Int get() = 0
    override val children: List<ReaderPublicationNavigationItem> get() = items
}
