/*
 * Drives a parent's child-profile screens against the test back end. Each view model is created
 * directly and its redirects are recorded with redirectsOf. Results are checked both in the view
 * model state and in the users the back end stores. Profile creation passes the child and flow
 * sources from the create redirect into the avatar selector, so those two view models run in that
 * order. Refusals are checked as auth messages, as redirects that stay NONE, and as back-end data
 * left unchanged.
 */
package com.quasadex.shared.viewmodels

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.quasadex.shared.onboarding.ChildProfileFlowSource
import com.quasadex.shared.user.Child
import com.quasadex.shared.NetworkKeys
import com.quasadex.shared.user.SharedUserManager
import onboarding.ChildProfileFlowRedirectData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.SignedInBackend
import testsupport.await
import testsupport.redirectsOf

/** A parent's child profiles (create, avatar, preview, and the refusals of read as and delete) as their view models drive them, against the back-end stand-in. */
@RunWith(RobolectricTestRunner::class)
class ProfileViewModelsTest {
    @get:Rule
    val backend = SignedInBackend()
    private val server = backend.server

    /**
     * Looks the child u-child up in the signed-in user's original account on every call, so later
     * calls see a refreshed child list; single fails if the child is missing or duplicated.
     */
    private fun mia() = SharedUserManager.currentUserInfo.originalUser!!.consumerData.children.single { it.id == "u-child" }

    @Test
    fun aNewProfileIsNamedGivenAnAvatarAndListed() {
        val manage = ManageProfilesViewModel()
        manage.applyFlowSource(ChildProfileFlowSource.SETTINGS)
        val create = CreateProfileViewModel()
        val createRedirects = redirectsOf(create)
        // Settings-create is the primary flow source and UNKNOWN the secondary; both come back to
        // the avatar step through the redirect data.
        create.setFlowSources(ChildProfileFlowSource.SETTINGS_CREATE_PROFILE, ChildProfileFlowSource.UNKNOWN)
        // The nickname is padded, yet the stored name is later matched as Leo, so submit is
        // expected to trim it.
        create.submit(" Leo ", "2019")
        val toAvatar = createRedirects.last().data as ChildProfileFlowRedirectData
        assertEquals(CreateProfileViewModel.RedirectType.SELECT_AVATAR, createRedirects.last().type)

        val avatar = SelectAvatarViewModel()
        val avatarRedirects = redirectsOf(avatar)
        // The avatar step works on the child carried in the create redirect rather than reading it
        // from the back end.
        avatar.setChild(toAvatar.data as Child)
        avatar.setFlowSources(toAvatar.flowSource, toAvatar.secondaryFlowSource)
        avatar.selectAvatar(Child.Avatar.AVATAR_3)
        await("the saved profile") { avatarRedirects.any { it.type == SelectAvatarViewModel.RedirectType.MANAGE_PROFILES } }
        // The avatar is stored as the lower-case enum name: AVATAR_3 becomes avatar_3.
        assertEquals("avatar_3", server.backend.users().single { it["name"] == "Leo" }["avatar"])
        // The manage view model was created before the save, so seeing Leo here shows it follows
        // later changes to the children.
        await("the listed profile") { manage.uiState.value.listItems.any { it.nickname == "Leo" } }
        // The order shows the new profile appended after the existing Mia.
        assertEquals(listOf("Mia", "Leo"), manage.uiState.value.listItems.map { it.nickname })
    }

    @Test
    fun aMissingNameAndAYearOutsideChildhoodAreRefused() {
        val create = CreateProfileViewModel()
        val redirects = redirectsOf(create)
        // One submit checks both fields: the blank name and the year 1990 give two errors, in that
        // order.
        create.submit("  ", "1990")
        assertEquals(listOf(CreateProfileViewModel.ErrorType.NICKNAME_REQUIRED, CreateProfileViewModel.ErrorType.INVALID_YEAR_OF_BIRTH_FORMAT),
            create.uiState.value.inputErrors)
        // An empty year gives YEAR_OF_BIRTH_REQUIRED rather than the format error, and the errors
        // replace those of the previous submit instead of adding to them.
        create.submit("Leo", "")
        assertEquals(listOf(CreateProfileViewModel.ErrorType.YEAR_OF_BIRTH_REQUIRED), create.uiState.value.inputErrors)
        assertTrue(redirects.all { it.type == CreateProfileViewModel.RedirectType.NONE })
    }

    @Test
    fun anEditedAvatarIsSavedAndShownInThePreview() {
        val preview = PreviewProfileViewModel()
        // The preview is set up before the edit, so its later change shows it follows the saved
        // avatar.
        preview.setChild(mia())
        val avatar = SelectAvatarViewModel()
        val avatarRedirects = redirectsOf(avatar)
        avatar.setChild(mia())
        avatar.selectAvatar(Child.Avatar.AVATAR_5)
        await("the saved avatar") { avatarRedirects.any { it.type == SelectAvatarViewModel.RedirectType.MANAGE_PROFILES } }
        assertEquals("avatar_5", server.backend.user("u-child")!!["avatar"])
        await("the preview") { preview.uiState.value.child.avatar == "avatar_5" }
    }

    @Test
    fun anotherFamilysProfileCannotBeReadAs() {
        val readAs = ReadAsViewModel()
        val redirects = redirectsOf(readAs)
        // The switch is to a copy of Mia with the id u-student, which is not in this parent's
        // family, and it yields exactly one generic server error message.
        assertEquals(listOf(NetworkKeys().serverGenericErrorKey), authMessagesDuring { readAs.switchUser(mia().copy(id = "u-student")) })
        // After the refused switch, the parent is still the active user.
        assertEquals("u-parent", SharedUserManager.currentUserInfo.activeUser.id)
        assertTrue(redirects.all { it.type == ReadAsViewModel.RedirectType.NONE })
    }

    @Test
    fun aClosedProfilePickerNoLongerFollowsTheUser() {
        val viewModels = ViewModelStore()
        // The view model is made through a ViewModelStore, so clearing the store calls its
        // onCleared.
        val closed = ViewModelProvider(viewModels, ViewModelProvider.NewInstanceFactory())[ReadAsViewModel::class.java]
        await("the listed profile") { closed.uiState.value.listItems.isNotEmpty() }
        // This is the list as it stood before the edit.
        val shown = closed.uiState.value.listItems
        viewModels.clear() // as when the picker's fragment is removed
        val open = ReadAsViewModel()
        val avatar = SelectAvatarViewModel()
        avatar.setChild(mia())
        avatar.selectAvatar(Child.Avatar.AVATAR_5)
        await("the edited avatar") { open.uiState.value.listItems.any { it.avatar == "avatar_5" } }
        // The cleared picker keeps its old list while the open one shows the new avatar, so
        // clearing has to stop its updates.
        assertEquals(shown, closed.uiState.value.listItems)
    }

    @Test
    fun withNoAvatarChosenNothingIsSaved() {
        val avatar = SelectAvatarViewModel()
        avatar.setChild(mia())
        // A null avatar is refused, and the selector's own not-selected key is the only message.
        assertEquals(listOf(avatar.state.errorAvatarNotSelectedKey), authMessagesDuring { avatar.selectAvatar(null) })
        // The stored avatar is still fox, so nothing was written.
        assertEquals("fox", server.backend.user("u-child")!!["avatar"])
    }

    @Test
    fun theProfileBeingReadAsIsDeletedAndTheParentReadsAgain() {
        // The active user is switched to the child first, so the deletion below removes the
        // profile currently being read as.
        ReadAsViewModel().switchUser(mia())
        await("reading as Mia") { SharedUserManager.currentUserInfo.activeUser.id == "u-child" }
        val delete = DeleteChildProfileViewModel()
        val redirects = redirectsOf(delete)
        delete.setChild(mia())
        delete.onDeleteClick()
        // After deleting the active child, the redirect goes to READ_AS to choose a reader again.
        await("the deletion") { redirects.any { it.type == DeleteChildProfileViewModel.RedirectType.READ_AS } }
        assertEquals(null, server.backend.user("u-child"))
        // Removing the active child makes the parent the active user again.
        assertEquals("u-parent", SharedUserManager.currentUserInfo.activeUser.id)
    }

    @Test
    fun aProfileOutsideTheFamilyIsNotDeleted() {
        val delete = DeleteChildProfileViewModel()
        val redirects = redirectsOf(delete)
        delete.setChild(mia().copy(id = "u-student"))
        // The refused deletion surfaces as one generic server error message.
        assertEquals(listOf(NetworkKeys().serverGenericErrorKey), authMessagesDuring { delete.onDeleteClick() })
        // The other family's profile is still stored, and no redirect other than NONE was sent.
        assertTrue(server.backend.user("u-student") != null)
        assertTrue(redirects.all { it.type == DeleteChildProfileViewModel.RedirectType.NONE })
    }
}
