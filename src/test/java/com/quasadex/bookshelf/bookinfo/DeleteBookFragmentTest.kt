package com.quasadex.bookshelf.bookinfo

import com.quasadex.bookshelf.fragments.ContactSupportFragmentTest
import android.os.Looper
import app.book2.toBookModel
import com.badoo.reaktive.single.blockingGet
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.ui.ComposeHost
import com.quasadex.shared.bookinventory.SharedBookService
import com.quasadex.shared.offline.OfflineService
import com.quasadex.shared.user.SharedUserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import testsupport.SignedInBackend

/** The delete-book screen, opened as the dashboard opens it, shows the downloaded book and its bin deletes it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the cover images from the stand-in are decoded
class DeleteBookFragmentTest {
    @get:Rule
    val backend = SignedInBackend()

    @Test
    fun showsTheDownloadedBookAndTheBinDeletesItAndGoesBack() {
        val userId = SharedUserManager.getCurrentUserInfo().activeUser.id
        val book = SharedBookService().getBookDetails("b-fox-2").blockingGet().getOrThrow()
        assertTrue(OfflineService.saveBook(book.toBookModel(false), userId).blockingGet())

        val host = Robolectric.buildActivity(ContactSupportFragmentTest.Host::class.java).setup().get()
        host.backStack.push(DeleteBookFragment.newInstance("b-fox-2"))
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        val screen = ComposeHost.of(host.window.decorView)
        assertTrue(screen.texts().toString(), screen.texts().contains("Fox and the River"))

        screen.clickUnlabelled(1) // the bin, after the back button
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        assertTrue(OfflineService.getLocalBookById("b-fox-2").blockingGet().isFailure)
        assertEquals(0, host.backStack.entryCount)
    }
}
