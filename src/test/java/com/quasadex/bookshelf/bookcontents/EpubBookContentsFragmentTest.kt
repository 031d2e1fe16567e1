package com.quasadex.bookshelf.bookcontents

import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.view.Display
import android.view.View
import android.widget.FrameLayout
import app.backstack.BackStackActivity
import androidx.test.core.app.ApplicationProvider
import app.book.BookDetailsRequiredParams
import app.reader.bridge.LicenseOptionsProvider
import com.badoo.reaktive.single.blockingGet
import com.google.firebase.FirebaseApp
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.bookinfo.BookDetailsFragment
import com.quasadex.bookshelf.bookinventory.HomeFragment
import com.quasadex.bookshelf.navigation.FragmentContainerView
import com.quasadex.bookshelf.services.BookFileManager
import com.quasadex.bookshelf.ui.ComposeHost
import com.quasadex.shared.StringResolver
import com.quasadex.shared.bookinventory.SharedBookService
import com.quasadex.shared.services.BookDownloadCache
import com.telnetro.core.io.TestEpub
import com.telnetro.readingsystem.base.TelnetroReaderFramework
import com.telnetro.readingsystem.base.TelnetroReadingSystemView
import java.io.File
import java.time.Duration
import license.SharedLicenceServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import reader.TestRenderer
import testsupport.SignedInBackend
import testsupport.await

/**
 * The reading screen opened from a book's details as the app opens it, for a book on the device: the
 * engine reads it (the web renderer played by [TestRenderer]). The engine's own jobs (loading, the
 * licence check and its grace period) are `reader.EngineJobsTest`'s and `reader.LicenceGateTest`'s.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [TestRenderer.Page::class])
class EpubBookContentsFragmentTest {
    /** The app's activity, on the display of its window, as on a device (the reader reads the display's rotation). */
    class Host : BackStackActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
            setContentView(FrameLayout(this).apply {
                addView(FragmentContainerView(context).apply { id = R.id.a_girl_activity_container })
                addView(FrameLayout(context).apply { id = R.id.a_girl_loading_overlay })
            })
        }
        override fun onStackEmpty() {}
        @Suppress("DEPRECATION")
        override fun getDisplay(): Display = windowManager.defaultDisplay
    }

    @get:Rule
    val backend = SignedInBackend()

    // Crashlytics, which the reader reports to, puts a process-ending uncaught-exception handler in place.
    private val uncaughtHandler = Thread.getDefaultUncaughtExceptionHandler()
    private var host: ActivityController<Host>? = null
    private var renderer: TestRenderer? = null

    @After
    fun tearDown() {
        host?.pause()?.stop()?.destroy()
        // What the closing screens post to the main thread (Compose's snapshot notices among it) runs now:
        // dropped with the test's looper, it would leave later tests' screens without recomposition.
        shadowOf(Looper.getMainLooper()).idle()
        renderer?.destroy()
        Thread.setDefaultUncaughtExceptionHandler(uncaughtHandler)
        StringResolver.lookup = null
        BookDownloadCache.setStorage(null)
    }

    @Test
    fun theBookOpensFromItsDetailsAtItsFirstPageWithItsChapters() {
        SharedLicenceServer.server
        if (LicenseOptionsProvider.apiKey == null) {
            TelnetroReaderFramework.setLicenseOptions("YOUR_TELNETRO_LICENSE_KEY", "YOUR_TELNETRO_LICENSE_TOKEN")
        }
        StringResolver.setResolver { it }
        val context = ApplicationProvider.getApplicationContext<Application>()
        FirebaseApp.initializeApp(context)
        Thread.setDefaultUncaughtExceptionHandler(uncaughtHandler) // the test's own, not Crashlytics' process-ending one
        // Granted as Android grants the permission the manifest asks for.
        shadowOf(context).grantPermissions(android.Manifest.permission.INTERNET)
        // The test's book is on the device, where its download puts it.
        BookDownloadCache.setStorage(BookFileManager(context))
        val book = SharedBookService().getBookDetails("b-fox-1").blockingGet().getOrThrow()
        File(BookDownloadCache.getStorageKey(book)).apply { parentFile!!.mkdirs() }.writeBytes(TestEpub.bytes())

        val activity = Robolectric.buildActivity(Host::class.java).setup().also { host = it }.get()
        val details = BookDetailsFragment.create(BookDetailsRequiredParams("b-fox-1", ""), HomeFragment::class.java.name)
        activity.backStack.push(details)
        val screen = ComposeHost.of(activity.window.decorView)
        await("the read button", idleMainLooper = true) { "read_myself" in screen.texts() }
        screen.click("read_myself") // the book is on the device, so the reader opens at once
        await("the reader", idleMainLooper = true) { details.childFragmentManager.fragments.any { it is EpubBookContentsFragment && it.view != null } }
        val reader = details.childFragmentManager.fragments.filterIsInstance<EpubBookContentsFragment>().single()
        val view = reader.requireView().requireViewById<TelnetroReadingSystemView>(R.id.reading_system_view)

        val renderer = TestRenderer(view) {
            loadsEpubs()
            navigates()
            answers["IReaderPublicationCreateEpubContentPositionTimelineRequest"] =
                { """{"type":"IReaderPublicationCreateEpubContentPositionTimelineResponse","timelineLength":200,"unit":"CHARACTERS","serializedData":""}""" }
            // Chapter n of the table of contents starts at character 100 n.
            answers["IContentPositionTimelineFetchTimelinePositionRequest"] = { request ->
                """{"type":"IContentPositionTimelineFetchTimelinePositionResponse","timelinePosition":${(request["location"]["navigationItemId"]?.asInt() ?: 0) * 100}}"""
            }
        }.also { this.renderer = it }
        val model = reader.getBookContentsViewModel()
        // The book is ready once its words, timelines and the reader's progress are in, after the medium animation time.
        await("the book") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); model.state.value != EpubBookContentsViewModel.State.INITIALIZING }

        // The book read from its file is shown from its first page, with its chapters from its table of contents.
        assertEquals(EpubBookContentsViewModel.State.INITIALIZED, model.state.value)
        assertEquals(View.VISIBLE, view.visibility)
        assertEquals(1, renderer.sent("IViewGoToStartRequest").size)
        assertEquals(0, model.page.value!!.index)
        assertEquals(mapOf(0 to "One", 100 to "Two"), model.chapterTitles)
    }
}
