package com.quasadex.bookshelf.bookcontents

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import app.backstack.BackStackActivity
import app.book.BookDetailsRequiredParams
import androidx.test.core.app.ApplicationProvider
import app.reader.bridge.LicenseOptionsProvider
import com.badoo.reaktive.single.blockingGet
import com.google.firebase.FirebaseApp
import com.quasadex.bookshelf.services.BookFileManager
import com.quasadex.shared.bookinventory.SharedBookService
import com.quasadex.shared.services.BookDownloadCache
import java.io.File
import java.net.URL
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.bookinfo.BookDetailsFragment
import com.quasadex.bookshelf.bookinventory.HomeFragment
import com.quasadex.bookshelf.navigation.FragmentContainerView
import com.quasadex.bookshelf.ui.ComposeHost
import com.quasadex.shared.StringResolver
import com.telnetro.readingsystem.base.TelnetroReaderFramework
import license.SharedLicenceServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import testsupport.SignedInBackend

/** The reading screen, opened from a book's details as the app opens it, shows its controls. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the cover images from the stand-in are decoded
class EpubBookContentsFragmentTest {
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
    }

    @get:Rule
    val backend = SignedInBackend()

    @Before
    fun setUp() {
        SharedLicenceServer.server // the reading engine's licence server, before its licence manager is made
        if (LicenseOptionsProvider.apiKey == null) {
            TelnetroReaderFramework.setLicenseOptions("YOUR_TELNETRO_LICENSE_KEY", "YOUR_TELNETRO_LICENSE_TOKEN")
        }
        StringResolver.setResolver { key -> key }
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        FirebaseApp.initializeApp(context)
        // The book is on the device already, as after its download.
        BookDownloadCache.setStorage(BookFileManager(context))
        val book = SharedBookService().getBookDetails("b-fox-1").blockingGet().getOrThrow()
        File(BookDownloadCache.getStorageKey(book)).apply { parentFile!!.mkdirs() }.writeBytes(URL(book.epubUrl).readBytes())
    }

    @After
    fun tearDown() {
        StringResolver.lookup = null
        BookDownloadCache.setStorage(null)
    }

    private fun <T> await(what: () -> String, find: () -> T?): T {
        val deadline = System.currentTimeMillis() + 20_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
            find()?.let { return it }
            check(System.currentTimeMillis() < deadline) { "timed out: " + what() }
            Thread.sleep(20)
        }
    }

    @Test
    fun opensFromBookDetailsAndShowsItsControls() {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        // Granted as Android grants the permission the manifest asks for.
        shadowOf(host.application).grantPermissions(android.Manifest.permission.INTERNET)
        val details = BookDetailsFragment.create(BookDetailsRequiredParams("b-fox-1", ""), HomeFragment::class.java.name)
        host.backStack.push(details)
        val screen = ComposeHost.of(host.window.decorView)
        await({ screen.texts().toString() }) { screen.texts().takeIf { "read_myself" in it } }

        screen.click("read_myself") // the book is on the device, so the reader opens at once
        val reader = await({ details.childFragmentManager.fragments.toString() }) {
            details.childFragmentManager.fragments.filterIsInstance<EpubBookContentsFragment>().firstOrNull()?.view
        }
        for (control in listOf(R.id.leave_book_button, R.id.narration_toggle_button, R.id.play_pause_button,
                R.id.page_seekbar, R.id.book_pages_indicator)) {
            assertEquals(View.VISIBLE, reader.requireViewById<View>(control).visibility)
        }
    }
}
