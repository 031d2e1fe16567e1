/*
 * Checks the write-once behaviour of SettingsStore.legacyDownloadedBookIds under Robolectric.
 */
package com.quasadex.shared.configuration

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsStoreTest {
    @Test
    fun legacyBookIdsAreStoredOnlyOnce() {
        SettingsStore.legacyDownloadedBookIds = listOf("a", "b")
        assertEquals(listOf("a", "b"), SettingsStore.legacyDownloadedBookIds)

        // Writing an empty list is stored. After it, the later write of ["c"] does not show, and
        // the read still gives an empty list.
        SettingsStore.legacyDownloadedBookIds = emptyList()
        SettingsStore.legacyDownloadedBookIds = listOf("c")
        assertEquals(emptyList<String>(), SettingsStore.legacyDownloadedBookIds)
    }
}
