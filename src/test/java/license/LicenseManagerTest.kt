/*
 * Checks how the licence manager reacts when the licence server refuses reading sessions. The
 * listener records each licence event the framework reports, and the shared server records which
 * endpoints were called. setUp clears the endpoints and registers the listener, and tearDown
 * removes it. The second test builds its own manager with an injected clock, so it can move time
 * forward and watch the block reach LicenseStateFlow.
 */
package license

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.reader.bridge.LicenseOptionsProvider
import com.telnetro.readingsystem.base.EngineEventDataType
import com.telnetro.readingsystem.base.LicenseEngineEventData
import com.telnetro.readingsystem.base.ReadingSessionOptions
import com.telnetro.readingsystem.base.TelnetroReaderFramework
import com.telnetro.readingsystem.listener.OnLicenseEventListener
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import secure.storage.CryptoConstants
import secure.storage.Decryptor
import secure.storage.NonceCipher
import secure.storage.SecurePrefs
import state.LicenseStateEvent
import state.LicenseStateFlow
import stubserver.LicenseServerStandIn

@RunWith(RobolectricTestRunner::class)
class LicenseManagerTest {
    private lateinit var server: LicenseServerStandIn
    /**
     * All five listener callbacks add to this one list, so tests check the event type rather than
     * which callback fired.
     */
    private val events = mutableListOf<LicenseEngineEventData>()
    private val listener = object : OnLicenseEventListener {
        override fun onLicenseReadingSessionStarted(licenseEvent: LicenseEngineEventData) { events.add(licenseEvent) }
        override fun onLicenseReadingSessionContinued(licenseEvent: LicenseEngineEventData) { events.add(licenseEvent) }
        override fun onLicenseReadingSessionPending(licenseEvent: LicenseEngineEventData) { events.add(licenseEvent) }
        override fun onLicenseReadingSessionOffline(licenseEvent: LicenseEngineEventData) { events.add(licenseEvent) }
        override fun onLicenseReadingSessionBlocked(licenseEvent: LicenseEngineEventData) { events.add(licenseEvent) }
    }

    @Before
    fun setUp() {
        // The server is shared across the test run, so its recorded endpoints are cleared before
        // each test.
        server = SharedLicenceServer.server
        server.endpoints.clear()
        // Licence options are set only when LicenseOptionsProvider has no API key yet.
        if (LicenseOptionsProvider.apiKey == null) {
            // The app's own placeholder key and token.
            TelnetroReaderFramework.setLicenseOptions("YOUR_TELNETRO_LICENSE_KEY", "YOUR_TELNETRO_LICENSE_TOKEN")
        }
        TelnetroReaderFramework.addOnLicenseEventListener(listener)
    }

    @After
    fun tearDown() {
        // Unregisters this instance's listener, so the framework stops adding events to a finished
        // test's list.
        TelnetroReaderFramework.removeOnLicenseEventListener(listener)
    }

    @Test
    fun readingSessionIsBlockedWhenTheServerRefusesTheKey() = runBlocking {
        // getInstance returns the process-wide manager, which keeps the server address it was
        // first made with.
        val manager = LicenseManager.getInstance(ApplicationProvider.getApplicationContext())
        manager.startSession(ReadingSessionOptions(userToken = "reader-1"), "session-1")
        manager.checkSession("session-1")

        // One start and check make exactly one call, and it goes to the licence version endpoint.
        assertEquals(listOf(CryptoConstants.licenseVersion), server.endpoints)
        assertEquals(1, events.size)
        assertEquals(EngineEventDataType.LICENSE_READING_SESSION_BLOCKED, events[0].type)
        // The event carries both the refusal reason and the session's user token.
        assertEquals("INVALID_LICENSE_API_KEY", events[0].reason)
        assertEquals("reader-1", events[0].userToken)
    }

    @Test
    fun readingIsBlockedOnceTheGracePeriodHasPassed() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        var now = 1_000_000L
        // The last argument is the clock, which reads the local now, so changing now moves the
        // manager's time.
        val manager = LicenseManager(LicenseCheckClient(server.url, RestApiCaller(), NonceCipher), SecurePrefs(context, Decryptor())) { now }

        manager.startSession(ReadingSessionOptions(userToken = "reader-1"), "first")
        manager.checkSession("first")
        // After the first refusal, no blocked event is pending yet.
        assertEquals(false, manager.pendingBlockedEvent)

        // 31 days later the stored block has run out: the view is told to block reading.
        now += 31L * 24 * 60 * 60 * 1000
        // UNDISPATCHED starts collecting before the second session, so the emitted event cannot be
        // missed; the 5000 ms timeout fails the test instead of letting it hang.
        val blocked = async(start = CoroutineStart.UNDISPATCHED) { withTimeout(5000) { LicenseStateFlow.flow.first { it is LicenseStateEvent } } }
        manager.startSession(ReadingSessionOptions(userToken = "reader-1"), "second")
        manager.checkSession("second")
        // The flow emits blocked = true, and pendingBlockedEvent now records it.
        assertEquals(LicenseStateEvent(blocked = true), blocked.await())
        assertEquals(true, manager.pendingBlockedEvent)
        // Each of the two sessions reported exactly one BLOCKED event.
        assertEquals(2, events.count { it.type == EngineEventDataType.LICENSE_READING_SESSION_BLOCKED })
    }
}
