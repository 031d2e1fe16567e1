/*
 * Builds a LicenseManager with a clock the test controls and the shared licence server, wires it
 * into a ReadingSystemEngineImpl, and records every licence callback. A first publication is
 * loaded and checked: the session is reported blocked, but no block script has run in the reading
 * view's web view. After the clock moves 31 days on, a second publication's check makes that web
 * view evaluate CryptoConstants.blockScript.
 */
package reader

import android.app.Activity
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.reader.bridge.LicenseOptionsProvider
import bridge.ReadingSystemEngine2
import com.telnetro.readingsystem.base.EngineEventDataType
import com.telnetro.readingsystem.base.LicenseEngineEventData
import com.telnetro.readingsystem.base.ReadingSessionOptions
import com.telnetro.readingsystem.base.TelnetroReaderFramework
import com.telnetro.readingsystem.base.TelnetroReadingSystemView
import com.telnetro.readingsystem.listener.OnLicenseEventListener
import kotlinx.coroutines.runBlocking
import license.LicenseCheckClient
import license.LicenseManager
import license.RestApiCaller
import license.SharedLicenceServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import secure.storage.CryptoConstants
import secure.storage.Decryptor
import secure.storage.NonceCipher
import secure.storage.SecurePrefs
import stubserver.LicenseServerStandIn

/**
 * A book's reading session as the engine starts it once the book has loaded, with the app's
 * placeholder licence key and a licence server that refuses it.
 */
@RunWith(RobolectricTestRunner::class)
class LicenceGateTest {
    private lateinit var server: LicenseServerStandIn
    private val events = mutableListOf<LicenseEngineEventData>()
    /**
     * Every callback appends to the same list, so events.single() below also proves that just one
     * callback of any kind fired.
     */
    private val listener = object : OnLicenseEventListener {
        override fun onLicenseReadingSessionStarted(licenseEvent: LicenseEngineEventData) { events.add(licenseEvent) }
        override fun onLicenseReadingSessionContinued(licenseEvent: LicenseEngineEventData) { events.add(licenseEvent) }
        override fun onLicenseReadingSessionPending(licenseEvent: LicenseEngineEventData) { events.add(licenseEvent) }
        override fun onLicenseReadingSessionOffline(licenseEvent: LicenseEngineEventData) { events.add(licenseEvent) }
        override fun onLicenseReadingSessionBlocked(licenseEvent: LicenseEngineEventData) { events.add(licenseEvent) }
    }

    @Before
    fun setUp() {
        // Accessing the property initialises the shared server, whose url the licence client uses
        // below.
        server = SharedLicenceServer.server
        // Licence options are set only if none are held yet in this process.
        if (LicenseOptionsProvider.apiKey == null) {
            TelnetroReaderFramework.setLicenseOptions("YOUR_TELNETRO_LICENSE_KEY", "YOUR_TELNETRO_LICENSE_TOKEN")
        }
    }

    @Test
    fun theBookIsRefusedAndTheOpenReaderIsBlockedOnceTheGracePeriodEnds() = runBlocking {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Granted as Android grants the permission the manifest asks for.
        shadowOf(activity.application).grantPermissions(android.Manifest.permission.INTERNET)
        // The view is attached to the activity and the looper idled before any licence work, so
        // its web view exists when the block script may be evaluated.
        val readingView = TelnetroReadingSystemView(activity)
        activity.setContentView(readingView)
        shadowOf(Looper.getMainLooper()).idle()

        val context = ApplicationProvider.getApplicationContext<Context>()
        // The lambda passed to LicenseManager reads this variable on each call, so raising it
        // moves the manager's clock.
        var now = 1_000_000L
        val manager = LicenseManager(LicenseCheckClient(server.url, RestApiCaller(), NonceCipher), SecurePrefs(context, Decryptor())) { now }
        // The engine gets a fresh session registry and the manager built above, so its licence
        // events come from this manager.
        val engine = ReadingSystemEngineImpl(ReadingSessionRegistry(), ReadingSystemEngine2(), manager)
        engine.addOnLicenseEventListener(listener)

        // As the engine does once a book has loaded, then on the first reading check.
        publicationLoaded(engine, ReadingSessionOptions("b-fox-1", "u-child"), "fox-hash")
        // The check is made for the hash under which the publication was just loaded.
        manager.checkSession("fox-hash")
        // Idling delivers the callbacks that the check posts to the main thread.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(EngineEventDataType.LICENSE_READING_SESSION_BLOCKED, events.single().type)
        assertEquals("INVALID_LICENSE_API_KEY", events.single().reason)
        // A first refusal only reports the block; the reading view is left alone.
        assertNotEquals(CryptoConstants.blockScript, shadowOf(readingView.getWebView()).lastEvaluatedJavascript)

        // 31 days in milliseconds is 31 × 86,400,000 = 2,678,400,000, which exceeds Int's range;
        // the 31L keeps the arithmetic in Long.
        now += 31L * 24 * 60 * 60 * 1000
        // A publication with a new hash, so the second check is made for a session loaded after
        // the clock has moved.
        publicationLoaded(engine, ReadingSessionOptions("b-fox-1", "u-child"), "fox-hash-2")
        manager.checkSession("fox-hash-2")
        shadowOf(Looper.getMainLooper()).idle()
        // Now the block script is the last JavaScript the reading view's web view evaluated.
        assertEquals(CryptoConstants.blockScript, shadowOf(readingView.getWebView()).lastEvaluatedJavascript)
    }
}
