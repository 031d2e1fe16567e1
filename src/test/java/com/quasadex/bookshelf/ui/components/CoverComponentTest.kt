/*
 * Renders a CoverComponent for a book cover that shows its favourite icon. It checks that the
 * title is shown, that the cover's click reaches onClick, and that the icon reaches
 * onSelectionClick only when isFavoriteClickable is true. Clicks go through clickUnlabelled, so
 * the order of clickable nodes without text matters: index 0 is the cover and index 1 the
 * favourite icon.
 */
package com.quasadex.bookshelf.ui.components

import androidx.compose.ui.unit.dp
import app.theme2.QuasadexTheme
import com.quasadex.bookshelf.ui.ComposeHost
import com.quasadex.shared.models.Cover
import com.quasadex.shared.models.CoverStack
import com.quasadex.shared.models.CoverType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CoverComponentTest {
    /**
     * Only favoriteClickable varies between the tests. showFavorite is always true, so the icon is
     * drawn in both.
     */
    private fun cover(favoriteClickable: Boolean) = Cover(
        type = CoverType.BOOK_VARIANT, permanentId = "b1", title = "The Moon Book", epubUrl = "",
        coverStack = CoverStack(), features = emptyList(),
        showFavorite = true, isFavoriteClickable = favoriteClickable,
    )

    @Test
    fun showsTheTitleAndPassesCoverAndFavouriteClicks() {
        var opened = 0
        var favourite = 0
        val host = ComposeHost.show {
            QuasadexTheme {
                CoverComponent(cover(true), 120.dp, onClick = { opened++ }, onSelectionClick = { favourite++ })
            }
        }
        assertTrue(host.texts().contains("The Moon Book"))
        // Index 0 is the cover and index 1 its favourite icon, each clicked once.
        host.clickUnlabelled(0)
        host.clickUnlabelled(1)
        assertEquals(1, opened)
        assertEquals(1, favourite)
    }

    @Test
    fun favouriteIconIsNotClickableUnlessTheCoverAllowsIt() {
        var favourite = 0
        val host = ComposeHost.show {
            QuasadexTheme {
                CoverComponent(cover(false), 120.dp, onClick = {}, onSelectionClick = { favourite++ })
            }
        }
        // Only the cover itself takes clicks.
        assertTrue(runCatching { host.clickUnlabelled(1) }.isFailure)
        // The failed click left the favourite callback uncalled.
        assertEquals(0, favourite)
    }
}
