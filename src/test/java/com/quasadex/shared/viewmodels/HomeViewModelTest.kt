package com.quasadex.shared.viewmodels

import androidx.test.core.app.ApplicationProvider
import app.banner2.AssignedBooksBanner
import app.banner2.BookBanner
import app.banner2.IconsBanner
import app.banner2.IllustratedBanner
import app.banner2.LogosBanner
import app.banner2.OverlaidBanner
import app.banner2.ReadingActivityBanner
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import com.badoo.reaktive.scheduler.overrideSchedulers
import com.badoo.reaktive.scheduler.trampolineScheduler
import com.badoo.reaktive.single.blockingGet
import com.quasadex.shared.configuration.AppConfig
import com.quasadex.shared.db.AppDatabase
import com.quasadex.shared.db.Database
import com.quasadex.shared.user.SharedUserManager
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicReference
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/** The home screen's sections as the view model loads them from the back-end stand-in. */
@RunWith(RobolectricTestRunner::class)
class HomeViewModelTest {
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
    }

    @After
    fun tearDown() {
        SharedUserManager.clearSession(true)
        database.set(previousDatabase)
        server.close()
        overrideSchedulers()
    }

    private fun loadedHome(): HomeViewModel {
        val viewModel = HomeViewModel()
        viewModel.onScreenResumed()
        val deadline = System.currentTimeMillis() + 10_000
        while (viewModel.uiState.value.sections.isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(50)
        return viewModel
    }

    @Test
    fun aStudentsHomeShowsTheServersSectionsAndABannerOpensItsCategory() {
        SharedUserManager.signInWithPassword("sam.student", "star-moon-sun").blockingGet()
        val viewModel = loadedHome()

        val sections = viewModel.uiState.value.sections
        // The space category has one book: a banner with embedded books needs two, so it is left out.
        assertEquals(
            listOf(AssignedBooksBanner::class, IllustratedBanner::class, BookBanner::class,
                IconsBanner::class, LogosBanner::class, OverlaidBanner::class, ReadingActivityBanner::class),
            sections.map { it::class }
        )
        val assigned = sections[0] as AssignedBooksBanner
        assertTrue(assigned.visible && assigned.books.isNotEmpty())
        assertEquals("cat-animals", (sections[2] as BookBanner).category.categoryData.id)
        assertTrue(viewModel.uiState.value.isStudent == true)

        val redirects = CopyOnWriteArrayList<RedirectEvent<HomeViewModel.RedirectType>>()
        viewModel.redirectObservable.subscribe { redirects.add(it) }
        viewModel.onBannerAction((sections[1] as IllustratedBanner).button!!.action)
        val seeAll = redirects.last()
        assertEquals(HomeViewModel.RedirectType.SEE_ALL, seeAll.type)
        assertEquals(HomeViewModel.RedirectAllCategories("cat-animals"), seeAll.data)
    }

    @Test
    fun aParentSeesNoAssignedBooksAndSettingsGoThroughTheParentGateway() {
        SharedUserManager.signInWithPassword("parent@example.test", "parent-pass").blockingGet()
        val viewModel = loadedHome()

        val sections = viewModel.uiState.value.sections
        assertTrue(sections.isNotEmpty())
        assertTrue(sections.filterIsInstance<AssignedBooksBanner>().none { it.visible })

        val redirects = CopyOnWriteArrayList<RedirectEvent<HomeViewModel.RedirectType>>()
        viewModel.redirectObservable.subscribe { redirects.add(it) }
        viewModel.onSettingsRequested()
        assertEquals(HomeViewModel.RedirectType.PARENT_GATEWAY, redirects.last().type)
    }
}
