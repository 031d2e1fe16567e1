/*
 * Puts an AssmtDoneViewModel into a successful fluency result worth 3 pips and renders
 * AssmtDoneScreen from its state, with a fixed table of texts. It checks the shown texts, and that
 * the library button emits a redirect that closes the whole assessment flow.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.runtime.collectAsState
import app.theme2.QuasadexTheme
import com.quasadex.bookshelf.ui.ComposeHost
import com.quasadex.shared.assessments.AssmtType
import com.quasadex.shared.viewmodels.AssmtDoneViewModel
import com.quasadex.shared.viewmodels.RedirectEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AssmtDoneScreenTest {
    /**
     * getValue throws on a key not listed here, so any text the screen asks for beyond these fails
     * the test. "%@" is where the screen puts the pip count.
     */
    private val texts = mapOf(
        "assmt_done_success_title" to "Well done!",
        "earned_pip" to "You earned %@ pips",
        "assmt_done_success_subttile" to "Your reading was sent to your teacher.",
        "assmt_done_go_to_library" to "Go to library",
    )

    @Test
    fun aSuccessfulAssessmentShowsItsRewardAndTheButtonLeavesTheFlow() {
        val viewModel = AssmtDoneViewModel()
        val redirects = mutableListOf<RedirectEvent<AssmtDoneViewModel.RedirectType>>()
        // Subscribed before any action, so every redirect is recorded.
        viewModel.redirectObservable.subscribe { redirects.add(it) }
        // Set before the screen is shown, so the first composition already shows the result. With
        // 3 pips, "You earned %@ pips" becomes "You earned 3 pips".
        viewModel.updateForResult(AssmtDoneViewModel.Type.SUCCESS, AssmtType.FLUENCY, 3)

        val host = ComposeHost.show {
            QuasadexTheme {
                AssmtDoneScreen(false, false, viewModel.uiState.collectAsState().value, viewModel.result,
                    { texts.getValue(it) }, viewModel::onCloseClicked, viewModel::onContinueClicked)
            }
        }
        assertTrue(host.texts().containsAll(listOf("Well done!", "You earned 3 pips", "Your reading was sent to your teacher.")))
        host.click("Go to library")
        // Only the latest redirect is checked, so redirects that came before the click don't
        // matter.
        assertEquals(AssmtDoneViewModel.RedirectType.CLOSE_ENTIRE_ASSESSMENT_FLOW, redirects.last().type)
    }
}
