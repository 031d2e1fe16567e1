package miledex.manifest

import com.telnetro.readingsystem.base.ReaderPublicationNavigationItem
import locator.SimpleLocatorData

/**
 * An item of an audiobook's table of contents: the spine track it points to (null when its link
 * matches no track) and the start offset within that track.
 */
class NavigationItem(
    val readerDocumentIndexInSpine: Int?,
    val offsetWithinSegmentMs: Int,
    override val children: List<NavigationItem>,
    override val href: String?,
    override val id: Int,
    override val textContent: String,
    val publicationHashSignature: String,
) : ReaderPublicationNavigationItem {
    override val parentId: Int? get() = null
    override val locator: SimpleLocatorData? get() = null
    override val isTargetingReaderDocumentInSpine: Boolean get() = readerDocumentIndexInSpine != null
}
