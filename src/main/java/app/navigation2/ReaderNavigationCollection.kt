/*
 * Implements ReaderPublicationNavigationCollection with values fixed at construction.
 * publicationHashSignature has no val, so it is taken as an argument but not kept on the instance.
 */
package app.navigation2

import com.telnetro.readingsystem.base.NavigationCollectionType
import com.telnetro.readingsystem.base.ReaderPublicationNavigationCollection
import com.telnetro.readingsystem.base.ReaderPublicationNavigationItem

class ReaderNavigationCollection(
    override val children: List<ReaderPublicationNavigationItem>,
    override val index: Int,
    override val title: String?,
    override val type: NavigationCollectionType,
    publicationHashSignature: String,
) : ReaderPublicationNavigationCollection
