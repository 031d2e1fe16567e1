package com.quasadex.bookshelf.bookinfo

import app.book2.toBookModel
import com.badoo.reaktive.single.blockingGet
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.ui.ComposeHost
import com.quasadex.shared.bookinventory.SharedBookService
import com.quasadex.shared.offline.OfflineService
import com.quasadex.shared.user.SharedUserManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import testsupport.ScreenHost
import testsupport.SignedInBackend
import testsupport.settleUntil

/** The delete-book screen, opened as the dashboard opens it, shows the downloaded book and its bin deletes it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the cover images from the stand-in are decoded
class DeleteBookFragmentTest {
    @get:Rule
    val backend = SignedInBackend()

    private val screens = ScreenHost()
    private val host = screens.activity

    @After
    fun tearDown() {
        screens.close()
    }

    @Test
    fun showsTheDownloadedBookAndTheBinDeletesItAndGoesBack() {
        val userId = SharedUserManager.getCurrentUserInfo().activeUser.id
        val book = SharedBookService().getBookDetails("b-fox-2").blockingGet().getOrThrow()
        assertTrue(OfflineService.saveBook(book.toBookModel(false), userId).blockingGet())

        host.backStack.push(DeleteBookFragment.newInstance("b-fox-2"))
        val screen = ComposeHost.of(host.window.decorView)
        // The book's details come from the stand-in on a thread of its own: wait in real time, bounded.
        settleUntil { screen.texts().contains("Fox and the River") }
        assertTrue(screen.texts().toString(), screen.texts().contains("Fox and the River"))

        screen.clickUnlabelled(1) // the bin, after the back button
        settleUntil { host.backStack.entryCount == 0 }
        assertTrue(OfflineService.getLocalBookById("b-fox-2").blockingGet().isFailure)
        assertEquals(0, host.backStack.entryCount)
    }
}
