package com.quasadex.shared.user

import com.badoo.reaktive.completable.blockingAwait
import com.badoo.reaktive.single.blockingGet
import com.quasadex.shared.configuration.SettingsStore
import com.quasadex.shared.user.errors.UserSignInError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.SignedInBackend

/**
 * The session jobs as the view models start them, through SharedUserManager, UserService and
 * UserRepository against the back-end stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class SharedUserManagerTest {
    @get:Rule
    val backend = SignedInBackend(email = null, trampoline = false)

    @Test
    fun signInWithEmailAndPasswordOpensTheParentsSession() {
        // A wrong password comes back as a result whose failure is FAILED_TO_LOGIN, not as an
        // error, and no original user is set.
        val refused = SharedUserManager.signInWithPassword("parent@example.test", "wrong-pass").blockingGet()
        assertEquals(UserSignInError.FAILED_TO_LOGIN, refused.failure)
        assertNull(SharedUserManager.getCurrentUserInfo().originalUser)

        // On success, the parent becomes both the active and the original user. The parent's
        // family holds child Mia, and the stored token equals the one returned.
        val signedIn = SharedUserManager.signInWithPassword("parent@example.test", "parent-pass").blockingGet()
        assertEquals("u-parent", signedIn.success?.id)
        val session = SharedUserManager.getCurrentUserInfo()
        assertEquals("u-parent", session.activeUser.id)
        assertEquals(listOf("Mia"), session.originalUser?.consumerData?.children?.map { it.nickname })
        assertEquals(signedIn.success?.token, SharedUserManager.getStoredToken())
    }

    @Test
    fun refreshingTheSessionLoadsTheStoredTokensUserOrFallsBackToAGuest() {
        SettingsStore.userToken = "tok-parent"
        // The session is loaded for the token in SettingsStore. The user is the second element of
        // the value pair.
        val refreshed = SharedUserManager.refreshUserSession(false).blockingGet()
        assertEquals("u-parent", refreshed.value?.second?.id)
        assertEquals(UserRole.PARENT, SharedUserManager.currentUserInfo.activeUser.role)

        // An unknown token makes the session fall back to an anonymous user and clears the stored
        // token.
        SettingsStore.userToken = "tok-unknown"
        SharedUserManager.refreshUserSession(false).blockingGet()
        assertEquals(UserRole.ANONYMOUS, SharedUserManager.currentUserInfo.activeUser.role)
        assertNull(SharedUserManager.getStoredToken())
    }

    @Test
    fun aCreatedChildProfileJoinsTheFamilyAndTheSessionSwitchesToIt() {
        SharedUserManager.signInWithPassword("parent@example.test", "parent-pass").blockingGet()
        val parentToken = SharedUserManager.getStoredToken()

        // The new child is given an empty id, so it is looked up afterwards by nickname in the
        // parent's updated family.
        assertTrue(SharedUserManager.loadChildSubscriptions(Child("", "avatar_2", listOf("space"), "Leo", 2019)).blockingGet())
        val leo = SharedUserManager.getCurrentUserInfo().originalUser!!.consumerData.children.single { it.nickname == "Leo" }

        // Switching to the child makes it the active user while the parent stays the original
        // user. The stored token changes.
        SharedUserManager.updateUserInfo(leo).blockingAwait()
        assertEquals(leo.id, SharedUserManager.currentUserInfo.activeUser.id)
        assertEquals("u-parent", SharedUserManager.currentUserInfo.originalUser?.id)
        assertTrue(SharedUserManager.getStoredToken() != parentToken)
    }
}
