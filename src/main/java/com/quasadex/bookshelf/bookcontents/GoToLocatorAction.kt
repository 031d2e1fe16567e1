/*
 * Suspending action that moves the fragment's reader view to the stored locator.
 */
package com.quasadex.bookshelf.bookcontents

import locator.SimpleLocatorData

class GoToLocatorAction(
    private val fragment: EpubBookContentsFragment,
    private val locator: SimpleLocatorData
) {
    suspend operator fun invoke() {
        fragment.getReaderView().goTo(locator)
    }
}
