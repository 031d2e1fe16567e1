/*
 * Covers the sign-up steps after the first form, and a teacher's web tools. Each step is driven
 * through its view model against the stub server and checked in server.backend's records. The
 * parent-gateway tests share one helper that feeds the create-account data. The tools test signs
 * in as a teacher and passes one view model's redirect data into the next. tearDown resets
 * OnboardingFlowHelper's draft and current type, which these flows write and which outlive a test.
 */
package com.quasadex.shared.viewmodels

import account.model.CountryData
import com.badoo.reaktive.single.blockingGet
import com.quasadex.shared.configuration.ConfigManager
import com.quasadex.shared.forms.FormFieldType
import com.quasadex.shared.onboarding.OnboardingFlowHelper
import com.quasadex.shared.onboarding.ParentGatewayFlowSource
import com.quasadex.shared.onboarding.WebToolType
import com.quasadex.shared.user.LoginProvider
import com.quasadex.shared.user.SharedUserManager
import java.time.Year
import onboarding.ParentGatewayData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.list
import testsupport.SignedInBackend
import testsupport.await
import testsupport.redirectsOf

/** Sign-up steps after the first form (parent gateway, a school added by hand) and a teacher's web tools, against the back-end stand-in. */
@RunWith(RobolectricTestRunner::class)
class OnboardingViewModelsTest {
    @get:Rule
    val backend = SignedInBackend(email = null)
    private val server = backend.server

    @After
    fun tearDown() {
        OnboardingFlowHelper.draft.reset()
        OnboardingFlowHelper.currentType = OnboardingFlowHelper.Type.UNKNOWN
    }

    /**
     * Builds a gateway in create-account mode with an email sign-up whose special-offers flag is
     * on, so the server record can be checked for it later.
     */
    private fun gateway(email: String) = ParentGatewayViewModel().apply {
        setData(ParentGatewayData(ParentGatewayFlowSource.CREATE_ACCOUNT,
            mapOf("provider" to "email", "email" to email, "password" to "long-enough-pass", "special_offers" to true)))
    }

    @Test
    fun aMissingOrUnderageBirthYearIsRefusedAndTheMarketingChoiceReachesTheServer() {
        val gateway = gateway("new.parent@example.test")
        val redirects = redirectsOf(gateway)
        gateway.validateBirthYear(" ")
        // A blank year is refused synchronously with YEAR_REQUIRED.
        assertEquals(listOf(ParentGatewayViewModel.ErrorType.YEAR_REQUIRED), gateway.uiState.value.inputErrors)
        gateway.validateBirthYear("${Year.now().value - 10}")
        // A birth year ten years back is refused only after an asynchronous check, so the test
        // waits. No user may have been created.
        await("the refusal") { gateway.uiState.value.inputErrors.isNotEmpty() }
        assertEquals(listOf(ParentGatewayViewModel.ErrorType.INVALID_YEAR), gateway.uiState.value.inputErrors)
        assertTrue(server.backend.users().none { it["email"] == "new.parent@example.test" })

        // The sign-up itself is OnboardingScreensTest's; the special-offers box it leaves unticked is ticked here.
        gateway.validateBirthYear("1980")
        await("the sign-in") { redirects.any { it.type == ParentGatewayViewModel.RedirectType.SIGN_IN_FLOW_HELPER } }
        // The helper's special-offers flag reaches the new user as consentToMarketing true.
        assertEquals(true, server.backend.users().single { it["email"] == "new.parent@example.test" }["consentToMarketing"])
    }

    @Test
    fun aSchoolAddedByHandNeedsItsCity() {
        val addSchool = AddSchoolViewModel()
        addSchool.selectCountry(CountryData("c-dk", "DK", "Denmark"))
        addSchool.submitForm(mapOf(FormFieldType.SCHOOL_NAME to "Hill School", FormFieldType.ADDRESS to "1 Hill Road",
            FormFieldType.ZIP_CODE to "1000", FormFieldType.CITY to " "))
        // Only the city is blank, so CITY_REQUIRED must be the only error.
        assertEquals(listOf(AddSchoolViewModel.ErrorType.CITY_REQUIRED), addSchool.uiState.value.inputErrors)
    }

    @Test
    fun aTeachersWebToolsAreListedAndOneOpensThroughAMagicLink() {
        SharedUserManager.signInWithPassword("teacher@example.test", "teacher-pass").blockingGet()
        val tools = WebToolsViewModel()
        // The tools come with the teacher's configuration, fetched after the sign-in; until then an earlier user's show.
        await("the teacher's web tools", idleMainLooper = true) { tools.uiState.value.webTools == listOf(WebToolType.T_DASH, WebToolType.CREATE) }
        // Collected once the teacher's tools have loaded, so last() is the popup redirect, whose
        // data is the chosen tool.
        val toolRedirects = redirectsOf(tools)
        tools.openMagicLinkPopup(WebToolType.T_DASH)
        assertEquals(WebToolType.T_DASH, toolRedirects.last().data)

        val magicLink = MagicLinkViewModel()
        val redirects = redirectsOf(magicLink)
        // The popup's tool becomes the magic-link view model's input.
        magicLink.setWebTool(toolRedirects.last().data as WebToolType)
        magicLink.openOnDevice()
        await("the link", idleMainLooper = true) { redirects.any { it.type == MagicLinkViewModel.RedirectType.OPEN_EXTERNAL_URL } }
        // The URL is the server's magic path with a token query, and the token must be one stored
        // on the teacher's record.
        val token = (redirects.last().data as String).substringAfter("${server.baseUrl}/magic?token=")
        assertTrue(token in server.backend.user("u-teacher")!!.list("tokens"))
    }

    @Test
    fun anEmailAlreadyTakenIsToldAndNothingIsSignedIn() {
        val gateway = gateway("parent@example.test")
        val redirects = redirectsOf(gateway)
        // authMessagesDuring returns the auth messages emitted while the block runs. An existing
        // email gives only the user-exists key.
        assertEquals(listOf(gateway.messages.errorUserExistsKey), authMessagesDuring { gateway.validateBirthYear("1980") })
        // Every redirect is NONE and no user is signed in afterwards.
        assertTrue(redirects.all { it.type == ParentGatewayViewModel.RedirectType.NONE })
        assertEquals(null, SharedUserManager.currentUserInfo.originalUser)
    }

    @Test
    fun theAppConfigsProvidersFillTheSheetAndTheTeacherChoiceOpensSignUp() {
        // refresh must report success before the view models below read the configuration.
        assertTrue(ConfigManager.refresh().blockingGet())
        // The config's subjects hand a new subscriber its first value on whichever thread is delivering them at that moment.
        val providers = AllSsoProvidersViewModel().also { vm -> await("the providers") { vm.uiState.value.providers.isNotEmpty() } }
        // assertEquals on lists checks order as well as members.
        assertEquals(listOf(LoginProvider.GOOGLE, LoginProvider.APPLE, LoginProvider.CLASSLINK, LoginProvider.SKOLON, LoginProvider.UNILOGIN,
            LoginProvider.ZALVARIX, LoginProvider.K12NET), providers.uiState.value.providers)
        // The add-school view model takes its selected country from the configuration as well.
        val addSchool = AddSchoolViewModel().also { vm -> await("the country") { vm.uiState.value.selectedCountry != null } }
        assertEquals("DK", addSchool.uiState.value.selectedCountry?.countryCode)

        val chooser = VariantChooserViewModel()
        assertTrue(chooser.uiState.value.teacherButtonVisible)
        val redirects = redirectsOf(chooser)
        // Choosing teacher redirects to account creation and records TEACHER as the onboarding
        // type, which tearDown then resets.
        chooser.onTeacherChosen()
        assertEquals(VariantChooserViewModel.RedirectType.CREATE_ACCOUNT, redirects.last().type)
        assertEquals(OnboardingFlowHelper.Type.TEACHER, OnboardingFlowHelper.currentType)
    }
}
