/*
 * Describes one navigation collection: its type, position index, optional title and top-level
 * items.
 */
package com.telnetro.readingsystem.base

interface ReaderPublicationNavigationCollection {
    val type: NavigationCollectionType
    val index: Int
    val title: String?
    val children: List<ReaderPublicationNavigationItem>
}
