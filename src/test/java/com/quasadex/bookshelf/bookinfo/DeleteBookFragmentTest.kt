package com.quasadex.bookshelf.bookinfo

import android.os.Bundle
import android.os.Looper
import android.widget.FrameLayout
import app.backstack.BackStackActivity
import app.book2.toBookModel
import com.badoo.reaktive.single.blockingGet
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.navigation.FragmentContainerView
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

    @Test
    fun showsTheDownloadedBookAndTheBinDeletesItAndGoesBack() {
        val userId = SharedUserManager.getCurrentUserInfo().activeUser.id
        val book = SharedBookService().getBookDetails("b-fox-2").blockingGet().getOrThrow()
        assertTrue(OfflineService.saveBook(book.toBookModel(false), userId).blockingGet())

        val host = Robolectric.buildActivity(Host::class.java).setup().get()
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
