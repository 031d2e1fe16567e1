/*
 * Pushes the fluency intro built by PermissionRequestHelper onto the host activity from
 * ContactSupportFragmentTest. StringResolver answers from a fixed map, and the microphone
 * permission is granted beforehand. The screen is found by the resolved texts, and the tap is
 * checked on the intro's own child back stack.
 */
package com.quasadex.bookshelf.assessments

import android.Manifest
import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.assessment.ContentAssessment
import app.book.FormattedTextItem
import app.book.FormattedTextStyle
import app.book.SpanParagraph
import com.quasadex.bookshelf.fragments.ContactSupportFragmentTest
import com.quasadex.bookshelf.ui.ComposeHost
import com.quasadex.shared.StringResolver
import com.quasadex.shared.assessments.AssmtType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The fluency assessment's intro opens from its factory; its warm-up button opens the assessment on the warm-up text. */
@RunWith(RobolectricTestRunner::class)
class FluencyAssmtIntroFragmentTest {
    /**
     * Keys outside this map resolve to null.
     */
    private val texts = mapOf("fluency_assmt_intro_title" to "Reading check", "fluency_assmt_intro_btn" to "Start warm-up")

    private fun paragraph(text: String) = SpanParagraph(listOf(FormattedTextItem(text, FormattedTextStyle(false, false, false, false, null))))

    @After
    fun tearDown() {
        // StringResolver.lookup is process-wide, so it is cleared to keep this map out of later
        // tests.
        StringResolver.lookup = null
    }

    @Test
    fun warmUpButtonOpensTheAssessmentOnTheWarmUpText() {
        StringResolver.setResolver { texts[it] }
        // Granted ahead, so the tap opens the assessment directly instead of asking for the
        // microphone.
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val assessment = ContentAssessment("as-1", AssmtType.FLUENCY, listOf(paragraph("The cat sat.")), listOf(paragraph("The dog ran.")), 0, 30)
        val host = Robolectric.buildActivity(ContactSupportFragmentTest.Host::class.java).setup().get()
        val intro = PermissionRequestHelper.create(assessment) as FluencyAssmtIntroFragment
        host.backStack.push(intro)
        // One second of the main looper's clock lets the push and the first composition finish.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        val screen = ComposeHost.of(host.window.decorView)
        assertTrue(screen.texts().toString(), screen.texts().containsAll(listOf("Reading check", "Start warm-up")))

        screen.click("Start warm-up")
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        // The assessment opens inside the intro, on its child back stack, not on the activity's.
        assertEquals(FluencyAssmtFragment::class.java, intro.childFragmentBackStack.topFragmentClass)
        // "The cat sat." is the first paragraph list, the warm-up text; the second, "The dog
        // ran.", should not be what is shown.
        assertTrue(screen.texts().toString(), screen.texts().contains("The cat sat."))
    }
}
