/*
 * Loads HomeViewModel's sections from the stub server for a signed-in student and for a parent. It
 * checks the banner types in order, what the assigned-books banner shows, and where a banner
 * action and the settings request redirect. loadedHome calls onScreenResumed, then polls until
 * sections arrive.
 */
package com.quasadex.shared.viewmodels

import app.banner2.AssignedBooksBanner
import app.banner2.BookBanner
import app.banner2.IconsBanner
import app.banner2.IllustratedBanner
import app.banner2.LogosBanner
import app.banner2.OverlaidBanner
import app.banner2.ReadingActivityBanner
import com.badoo.reaktive.single.blockingGet
import com.quasadex.shared.user.SharedUserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.SignedInBackend
import testsupport.await
import testsupport.redirectsOf

/** The home screen's sections as the view model loads them from the back-end stand-in. */
@RunWith(RobolectricTestRunner::class)
class HomeViewModelTest {
    @get:Rule
    val backend = SignedInBackend(email = null)

    private fun loadedHome(): HomeViewModel {
        val viewModel = HomeViewModel()
        viewModel.onScreenResumed()
        await { viewModel.uiState.value.sections.isNotEmpty() }
        return viewModel
    }

    @Test
    fun aStudentsHomeShowsTheServersSectionsAndABannerOpensItsCategory() {
        // Signs in before the view model exists, so its first load is the student's.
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
        // The student's assigned-books banner is visible and has books.
        assertTrue(assigned.visible && assigned.books.isNotEmpty())
        assertEquals("cat-animals", (sections[2] as BookBanner).category.categoryData.id)
        assertTrue(viewModel.uiState.value.isStudent == true)

        val redirects = redirectsOf(viewModel)
        // The illustrated banner's button action redirects to SEE_ALL for its category. The
        // redirect is read right after the call, so it is emitted during it.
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
        // For a parent, any assigned-books banner present is hidden.
        assertTrue(sections.filterIsInstance<AssignedBooksBanner>().none { it.visible })

        val redirects = redirectsOf(viewModel)
        viewModel.onSettingsRequested()
        // The user is read through the user subject, which may still be telling another thread's change.
        await("the settings redirect") { redirects.last().type != HomeViewModel.RedirectType.NONE }
        // A parent opening settings is sent through the parent gateway.
        assertEquals(HomeViewModel.RedirectType.PARENT_GATEWAY, redirects.last().type)
    }
}
