package com.quasadex.shared.viewmodels

import account.model.CountryData
import account.model.SchoolData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ApplicationProvider
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import com.badoo.reaktive.scheduler.overrideSchedulers
import com.badoo.reaktive.scheduler.trampolineScheduler
import com.quasadex.shared.configuration.AppConfig
import com.quasadex.shared.db.AppDatabase
import com.quasadex.shared.db.Database
import com.quasadex.shared.forms.FormFieldType
import com.quasadex.shared.onboarding.OnboardingFlowHelper
import com.quasadex.shared.user.LoginProvider
import com.quasadex.shared.user.SharedUserManager
import com.quasadex.shared.user.UserModel
import com.quasadex.shared.user.UserRole
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicReference
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/** After the teacher form, the school found in the search registers the teacher with the back-end stand-in. */
@RunWith(RobolectricTestRunner::class)
class TeacherSignUpTest {
    private val server = StubServer.start()
    private lateinit var database: AtomicReference<AppDatabase?>
    private var previousDatabase: AppDatabase? = null
    private val viewModels = ViewModelStore()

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
        viewModels.clear()
        OnboardingFlowHelper.draft.reset()
        SharedUserManager.clearSession(true)
        database.set(previousDatabase)
        server.close()
        overrideSchedulers()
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
        val redirects = CopyOnWriteArrayList<RedirectEvent<FindSchoolViewModel.RedirectType>>()
        search.redirectObservable.subscribe { redirects.add(it) }
        search.selectCountry(CountryData("c-dk", "DK", "Denmark"))
        search.selectSchool(SchoolData("gp-1", "Riverside School", "Riverside School", ""))
        search.onContinueClicked()
        val deadline = System.currentTimeMillis() + 10_000

        while (redirects.none { it.data != null } && System.currentTimeMillis() < deadline) Thread.sleep(50)
        val signedIn = redirects.single { it.type == FindSchoolViewModel.RedirectType.SIGN_IN_FLOW_HELPER }
        assertEquals(UserRole.TEACHER, (signedIn.data as UserModel).role)
    }
}
