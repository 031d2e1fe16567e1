/*
 * Renders DashboardScreen as a phone in portrait, with a mutable UiState and a resolver for four
 * strings. It checks that the default state shows the report panel's status label, then clicks the
 * "My books" tab. The tab callback records the request and copies the state with that tab
 * selected, which recomposes the screen to show the empty shelf.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.theme2.QuasadexTheme
import com.quasadex.bookshelf.ui.ComposeHost
import com.quasadex.shared.DashboardStrings
import com.quasadex.shared.StringResolver
import com.quasadex.shared.viewmodels.DashboardViewModel
import com.quasadex.shared.viewmodels.DashboardViewModel.TabType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** On a phone the dashboard shows one panel at a time; its tab bar switches to the other one. */
@RunWith(RobolectricTestRunner::class)
class DashboardScreenTest {
    @After
    fun tearDown() {
        StringResolver.lookup = null
    }

    @Test
    fun theReportsPanelShowsAndTheMyBooksTabShowsTheEmptyShelf() {
        // Only these four keys resolve; any other key gives null.
        StringResolver.setResolver {
            mapOf("dashboard_segment_report" to "Report", "dashboard_segment_my_books" to "My books",
                "report_status_label" to "Status", "no_books_library" to "No books yet")[it]
        }
        val asked = mutableListOf<TabType>()
        // Held in Compose state, so assigning it in the tab callback recomposes the screen.
        var state by mutableStateOf(DashboardViewModel.UiState())
        val host = ComposeHost.show {
            QuasadexTheme {
                DashboardScreen(
                    isLandscape = false, isTablet = false, uiState = state, strings = DashboardStrings(),
                    currentDate = "Monday", stringForKey = { it }, onOfflineModeBtnClick = {}, onSettingsClick = {},
                    onReadAsClick = {}, onTabSelected = { asked += it; state = state.copy(curTabSelected = it) },
                    onMyBooksCoverClick = {}, onMyBooksDeleteClick = {}, getDayOfTheWeekForTimestamp = { "" },
                    getFormattedDayForTimestamp = { "" }, onChangeChartTypeClick = {},
                )
            }
        }
        assertTrue(host.texts().toString(), host.texts().contains("Status"))

        host.click("My books")
        // The click asked for exactly one tab: My books.
        assertEquals(listOf(TabType.MY_BOOKS), asked)
        // Forces a layout pass before reading, because items of a lazy list are composed only when
        // they are laid out.
        host.layout()
        assertTrue(host.texts().toString(), host.texts().contains("No books yet"))
    }
}
