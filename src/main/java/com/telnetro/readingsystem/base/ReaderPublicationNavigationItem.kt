/*
 * Describes one navigation entry as a tree node. It has an id, an optional parent and href, label
 * text, child entries and an optional locator.
 */
package com.telnetro.readingsystem.base

import locator.SimpleLocatorData

interface ReaderPublicationNavigationItem {
    val id: Int
    val parentId: Int?
    val href: String?
    val children: List<ReaderPublicationNavigationItem>
    val textContent: String
    val locator: SimpleLocatorData?

    val isTargetingReaderDocumentInSpine: Boolean
}
