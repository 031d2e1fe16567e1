/*
 * Drives the sign-in screen in a Robolectric host activity against a stub back end, with
 * Reaktive's main and io schedulers both set to trampolines so that work runs in line. Tapping
 * Next with an empty field must show the required-field message. Setting the editable node's text
 * to an email and tapping Next again must put the password step on the fragment's child back
 * stack. tearDown then undoes the activity, resolver, server and scheduler overrides.
 */
package com.quasadex.bookshelf.onboarding

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.text.AnnotatedString
import com.badoo.reaktive.scheduler.overrideSchedulers
import com.badoo.reaktive.scheduler.trampolineScheduler
import com.quasadex.bookshelf.fragments.ContactSupportFragmentTest
import com.quasadex.bookshelf.ui.ComposeHost
import com.quasadex.shared.StringResolver
import com.quasadex.shared.configuration.AppConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubserver.StubServer
import testsupport.await

/** The sign-in screen checks the identifier, then asks the back end about a known email and goes on to the password step. */
@RunWith(RobolectricTestRunner::class)
class LoginFragmentTest {
    private val server = StubServer.start()
    private val texts = mapOf("sign_in_to_quasadex" to "Sign in", "next" to "Next",
        "email_or_username" to "Email or username", "email_or_username_required" to "Email or username required")

    // Closed after the test: its screen's view model listens for sign-in links, which later tests send.
    private var activity: ActivityController<*>? = null

    @After
    fun tearDown() {
        // Safe calls: if the test failed before building the activity, nothing is closed.
        activity?.pause()?.stop()?.destroy()
        StringResolver.lookup = null
        server.close()
        // With no arguments this restores Reaktive's default schedulers, so the trampolines do not
        // leak into later tests.
        overrideSchedulers()
    }

    @Test
    fun aKnownEmailLeadsToThePasswordStep() {
        overrideSchedulers(main = { trampolineScheduler }, io = { trampolineScheduler })
        System.setProperty("quasadex.baseUrl", server.baseUrl)
        AppConfig.configure("https://api.example", "com.example.app", "1")
        // Keys missing from the map resolve to null.
        StringResolver.setResolver { texts[it] }
        // `also` stores the controller before `get()`, so tearDown can close it even if a later
        // step fails.
        val host = Robolectric.buildActivity(ContactSupportFragmentTest.Host::class.java).setup().also { activity = it }.get()
        val fragment = LoginFragment()
        host.backStack.push(fragment)
        // Runs the pending main-looper work, so the pushed fragment is composed before its texts
        // are read.
        shadowOf(Looper.getMainLooper()).idle()
        val screen = ComposeHost.of(host.window.decorView)
        assertTrue(screen.texts().toString(), screen.texts().containsAll(listOf("Sign in", "Next")))

        screen.click("Next")
        await("the required-field message", idleMainLooper = true) { screen.layout(); "Email or username required" in screen.texts() }

        // The first node offering SetText across every Compose root is taken as the identifier
        // field.
        val field = roots(host.window.decorView).flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }
            .first { it.config.getOrNull(SemanticsActions.SetText) != null }
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("parent@example.test"))
        screen.click("Next")
        val deadline = System.currentTimeMillis() + 10_000
        // Advances the looper clock 100 ms per pass for up to 10 seconds, so about 100 passes at
        // most; the assert below reports a timeout.
        while (fragment.childFragmentBackStack.topFragmentClass != PasswordLoginFragment::class.java &&
            System.currentTimeMillis() < deadline) shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        assertEquals(PasswordLoginFragment::class.java, fragment.childFragmentBackStack.topFragmentClass)
    }

    /**
     * Depth-first; a view that is itself a Compose root is returned without searching its
     * children.
     */
    private fun roots(v: android.view.View): List<RootForTest> = when (v) {
        is RootForTest -> listOf(v)
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { roots(v.getChildAt(it)) }
        else -> emptyList()
    }
}
