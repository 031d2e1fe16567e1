/*
 * Checks the change-password view model through AuthEventBus messages rather than its UI state,
 * after a real password sign-in on the stub server. setUp maps StringResolver to identity, so each
 * message arrives as its raw key and can be matched directly. tearDown clears the lookup so later
 * tests resolve strings normally.
 */
package com.quasadex.shared.viewmodels

import com.badoo.reaktive.observable.subscribe
import com.badoo.reaktive.single.blockingGet
import com.quasadex.shared.StringResolver
import com.quasadex.shared.services.AuthEventBus
import com.quasadex.shared.user.SharedUserManager
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.SignedInBackend
import testsupport.await

/** The change-password form's messages (the screen's path is AccountScreensTest): a wrong old password is refused, a change is told of. */
@RunWith(RobolectricTestRunner::class)
class ChangePassViewModelTest {
    @get:Rule
    val backend = SignedInBackend(email = null)

    @Before
    fun setUp() {
        StringResolver.setResolver { it }
    }

    @After
    fun tearDown() {
        StringResolver.lookup = null
    }

    @Test
    fun aWrongOldPasswordIsRefusedAndTheRightOneTellsOfTheChange() {
        // A change needs a signed-in user, and blockingGet waits until the sign-in completes.
        SharedUserManager.signInWithPassword("parent@example.test", "parent-pass").blockingGet()
        val viewModel = ChangePassViewModel()
        val redirects = CopyOnWriteArrayList<ChangePassViewModel.RedirectType>()
        viewModel.redirectObservable.subscribe { redirects.add(it.type) }
        val messages = CopyOnWriteArrayList<String>()
        // Both attempts report only through this bus, so the subscription must exist before either
        // call.
        AuthEventBus.observeValues().subscribe { messages.add(it) }

        viewModel.changePassword("not-the-password", "a-new-password")
        await { "old_pass_is_invalid" in messages }
        assertTrue(messages.toString(), messages.contains("old_pass_is_invalid"))
        // A refused change must not leave the screen.
        assertTrue(redirects.toString(), ChangePassViewModel.RedirectType.GO_BACK !in redirects)

        viewModel.changePassword("parent-pass", "a-new-password")
        await { "password_change_success" in messages }
        assertTrue(messages.toString(), messages.contains("password_change_success"))
    }
}
