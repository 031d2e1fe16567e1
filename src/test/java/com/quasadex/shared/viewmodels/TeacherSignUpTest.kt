package com.quasadex.shared.viewmodels

import account.model.CountryData
import account.model.SchoolData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.quasadex.shared.forms.FormFieldType
import com.quasadex.shared.onboarding.OnboardingFlowHelper
import com.quasadex.shared.user.LoginProvider
import com.quasadex.shared.user.UserModel
import com.quasadex.shared.user.UserRole
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.SignedInBackend
import testsupport.await
import testsupport.redirectsOf

/** After the teacher form, the school found in the search registers the teacher with the back-end stand-in. */
@RunWith(RobolectricTestRunner::class)
class TeacherSignUpTest {
    @get:Rule
    val backend = SignedInBackend(email = null)
    private val viewModels = ViewModelStore()

    @After
    fun tearDown() {
        viewModels.clear()
        OnboardingFlowHelper.draft.reset()
    }

    @Test
    fun theChosenSchoolRegistersTheTeacher() {
        val draft = OnboardingFlowHelper.draft
        draft.loginProvider = LoginProvider.INTERNAL
        draft.secondaryValue = "new.teacher@example.test"
        draft.detail = "long-enough-pass"
        draft.selections = listOf(FormFieldType.FIRST_NAME, FormFieldType.LAST_NAME, FormFieldType.SCHOOL, FormFieldType.ROLE)
        val provider = ViewModelProvider(viewModels, ViewModelProvider.NewInstanceFactory())

        val form = provider[TeacherFormViewModel::class.java]
        val formRedirects = CopyOnWriteArrayList<TeacherFormViewModel.RedirectType>()
        form.redirectObservable.subscribe { formRedirects.add(it.type) }
        form.submitForm(mapOf(FormFieldType.FIRST_NAME to "Tia", FormFieldType.LAST_NAME to "Moe", FormFieldType.ROLE to "Teacher"))
        assertEquals(TeacherFormViewModel.RedirectType.FIND_SCHOOL, formRedirects.last())

        val search = provider[FindSchoolViewModel::class.java]
        val redirects = redirectsOf(search)
        search.selectCountry(CountryData("c-dk", "DK", "Denmark"))
        search.selectSchool(SchoolData("gp-1", "Riverside School", "Riverside School", ""))
        search.onContinueClicked()
        await { redirects.any { it.data != null } }
        val signedIn = redirects.single { it.type == FindSchoolViewModel.RedirectType.SIGN_IN_FLOW_HELPER }
        assertEquals(UserRole.TEACHER, (signedIn.data as UserModel).role)
    }
}
