/*
 * Exposes a publication's navigation collections and looks up items by numeric id.
 */
package com.telnetro.readingsystem.base

interface ReaderPublicationNavigation {
    val navigationCollections: List<ReaderPublicationNavigationCollection>

    fun getNavigationItemById(id: Int): ReaderPublicationNavigationItem?
}
