package com.quasadex.bookshelf.assessments

import android.Manifest.permission.RECORD_AUDIO
import android.content.pm.PackageManager
import android.provider.Settings
import app.assessment.ContentAssessment
import app.book.FormattedTextItem
import app.book.FormattedTextStyle
import app.book.SpanParagraph
import com.quasadex.bookshelf.ui.ComposeHost
import com.quasadex.shared.assessments.AssmtType
import com.quasadex.shared.viewmodels.AssmtDoneViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import testsupport.ScreenHost
import testsupport.SignedInBackend
import testsupport.awaitTop
import testsupport.settle

/**
 * The fluency assessment opened from its intro as the home screen opens it: with the microphone refused,
 * the permissions popup sends the user to the app's settings; at its end, the done screen shows its
 * result and leaves the whole assessment.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // leaving the assessment fades its screens out, drawing them into a bitmap
class AssmtPermissionAndDoneScreensTest {
    @get:Rule
    val backend = SignedInBackend()
    private val screens = ScreenHost()
    private val host = screens.activity
    private val intro = PermissionRequestHelper.create(
        ContentAssessment("as-1", AssmtType.FLUENCY, listOf(paragraph("Read these words aloud.")), listOf(paragraph("The fox ran.")), 0, 90)
    ) as FluencyAssmtIntroFragment

    private fun paragraph(text: String) = SpanParagraph(listOf(FormattedTextItem(text, FormattedTextStyle(false, false, false, false, null))))

    @Before
    fun setUp() {
        host.backStack.push(intro)
        settle()
    }

    @After
    fun tearDown() {
        screens.close()
    }

    @Test
    fun aRefusedMicrophoneLeadsToThePopupWhoseButtonOpensTheAppsSettings() {
        val screen = ComposeHost.of(host.window.decorView)
        screen.click("fluency_assmt_intro_btn")
        settle()
        // The system asks for the microphone; refused (or refused for good, when no dialog shows), the
        // assessment stays closed and the popup opens.
        val request = shadowOf(host).lastRequestedPermission
        assertEquals(listOf(RECORD_AUDIO), request.requestedPermissions.toList())
        host.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        awaitTop(intro, AssmtNoRecordingPermissionsFragment::class.java)
        screen.click("assmt_recording_permissions_cta")
        settle()
        assertEquals(0, intro.childFragmentBackStack.entryCount)

        // After a refusal Android has the app explain itself: the next try opens the popup.
        shadowOf(host.packageManager).setShouldShowRequestPermissionRationale(RECORD_AUDIO, true)
        screen.click("fluency_assmt_intro_btn")
        awaitTop(intro, AssmtNoRecordingPermissionsFragment::class.java)
        assertTrue(screen.texts().toString(), screen.texts().contains("assmt_recording_permissions_description"))
        screen.click("assmt_recording_permissions_cta")
        settle()
        val settings = shadowOf(host).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:${host.packageName}", settings.dataString)
        assertEquals(0, intro.childFragmentBackStack.entryCount)
    }

    @Test
    fun theDoneScreenShowsItsResultAndItsButtonLeavesTheWholeAssessment() {
        // As the assessment pushes it when the recording stopped.
        val done = AssmtDoneFragment(AssmtDoneViewModel.Type.RECORDING_STOPPED, AssmtType.FLUENCY, 0)
        host.backStack.push(done)
        settle()
        val screen = ComposeHost.of(done.requireView())
        assertTrue(screen.texts().toString(), screen.texts().containsAll(listOf("assmt_done_recording_stopped_title", "assmt_done_recording_stopped_subtitle")))

        screen.click("assmt_done_go_to_library")
        settle()
        assertEquals(0, host.backStack.entryCount)
    }

    @Test
    fun backOnTheDoneScreenLeavesTheWholeAssessmentToo() {
        host.backStack.push(AssmtDoneFragment(AssmtDoneViewModel.Type.SUCCESS, AssmtType.FLUENCY, 3))
        settle()
        host.onBackPressed()
        settle()
        assertEquals(0, host.backStack.entryCount)
    }
}
