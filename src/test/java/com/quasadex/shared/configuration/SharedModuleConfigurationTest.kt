/*
 * Runs the app's start-up chain, SharedModuleConfiguration.configure, against a StubServer and
 * checks which first screen it picks for the stored session token. It also checks that
 * migrateToKMM carries an old app's token into SettingsStore. Each test instance starts its own
 * stub server and points the quasadex.baseUrl system property at it before any call is made. The
 * @After hook closes that server.
 */
package com.quasadex.shared.configuration

import com.badoo.reaktive.single.blockingGet
import com.quasadex.shared.db.DatabaseDriverFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubserver.StubServer

// Its own sandbox: the start-up chain opens the app's database singleton, which tests that open
// their own database file must not find already open.
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["stubserver"])
class SharedModuleConfigurationTest {
    private val server = StubServer.start().also { System.setProperty("quasadex.baseUrl", it.baseUrl) }

    @After
    fun stop() = server.close()

    /**
     * The token is written to SettingsStore first, because the three cases below show the chosen
     * screen depends on it. blockingGet waits for the Single, so the screen type can be asserted
     * directly.
     */
    private fun startWithToken(token: String?): InitialScreenType {
        SettingsStore.userToken = token
        return SharedModuleConfiguration.configure(
            DatabaseDriverFactory(RuntimeEnvironment.getApplication()),
            "org.example.storyreader", "3.2.1.1001", "302011001", "", ""
        ).blockingGet()
    }

    @Test
    fun startUpOpensTheScreenForTheSessionAndItsPaymentState() {
        // With no token the chooser opens. A teacher's token goes straight to HOME.
        assertEquals(InitialScreenType.VARIANT_CHOOSER, startWithToken(null))
        assertEquals(InitialScreenType.HOME, startWithToken("tok-teacher"))
        // The seeded parent has no subscription, so the paywall stands.
        assertEquals(InitialScreenType.SUBSCRIPTION, startWithToken("tok-parent"))
    }

    @Test
    fun theOldAppsStoredSessionIsCarriedOver() {
        SettingsStore.userToken = null
        // Given the old app's token, migrateToKMM yields true and that token becomes
        // SettingsStore.userToken.
        assertTrue(SharedModuleConfiguration.migrateToKMM("tok-parent", false, emptyList()).blockingGet())
        assertEquals("tok-parent", SettingsStore.userToken)
        // Cleared again so the test leaves the stored session signed out.
        SettingsStore.userToken = null
    }
}
