package com.quasadex.bookshelf.bookinfo

import android.os.Bundle
import android.os.Looper
import android.widget.FrameLayout
import androidx.test.core.app.ApplicationProvider
import app.backstack.BackStackActivity
import app.book2.toBookModel
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import com.badoo.reaktive.scheduler.overrideSchedulers
import com.badoo.reaktive.scheduler.trampolineScheduler
import com.badoo.reaktive.single.blockingGet
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.navigation.FragmentContainerView
import com.quasadex.bookshelf.ui.ComposeHost
import com.quasadex.shared.bookinventory.SharedBookService
import com.quasadex.shared.configuration.AppConfig
import com.quasadex.shared.db.AppDatabase
import com.quasadex.shared.db.Database
import com.quasadex.shared.offline.OfflineService
import com.quasadex.shared.user.SharedUserManager
import java.util.concurrent.atomic.AtomicReference
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubserver.StubServer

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

    private val server = StubServer.start()
    private lateinit var database: AtomicReference<AppDatabase?>
    private var previousDatabase: AppDatabase? = null

    @Before
    fun setUp() {
        overrideSchedulers(main = { trampolineScheduler }, io = { trampolineScheduler })
        System.setProperty("quasadex.baseUrl", server.baseUrl)
        AppConfig.configure("https://api.example", "com.example.app", "1")
        @Suppress("UNCHECKED_CAST")
        database = Database::class.java.getDeclaredField("database").apply { isAccessible = true }
            .get(Database) as AtomicReference<AppDatabase?>
        previousDatabase = database.getAndSet(
            AppDatabase.create(AndroidSqliteDriver(AppDatabase.Schema, ApplicationProvider.getApplicationContext(), null))
        )
        SharedUserManager.clearSession(true)
        SharedUserManager.signInWithPassword("parent@example.test", "parent-pass").blockingGet()
    }

    @After
    fun tearDown() {
        SharedUserManager.clearSession(true)
        database.set(previousDatabase)
        server.close()
        overrideSchedulers()
    }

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
