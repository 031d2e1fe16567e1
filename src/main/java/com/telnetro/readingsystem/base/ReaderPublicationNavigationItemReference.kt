/*
 * Ties a navigation item to its collection and a spine position.
 */
package com.telnetro.readingsystem.base

typealias ReaderPublicationNavigationItemReferenceData = ReaderPublicationNavigationItemReference

data class ReaderPublicationNavigationItemReference(val readerDocumentIndexInSpine: Int, val navigationItem: ReaderPublicationNavigationItem, val navigationCollection: ReaderPublicationNavigationCollection) {
    /**
     * These three values are computed once, at construction. Because they are body properties,
     * they are left out of equals, hashCode, toString and copy.
     */
    val collectionIndex: Int = navigationCollection.index
    val collectionType: NavigationCollectionType = navigationCollection.type
    val navigationItemId: Int = navigationItem.id
}
