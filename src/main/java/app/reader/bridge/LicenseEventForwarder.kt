/*
 * Passes each of the five license reading-session callbacks (blocked, continued, offline, pending,
 * started) unchanged to the engine's single dispatchLicenseEvent entry point. Which callback fired
 * is not passed along, only the event data, so all five states reach the engine through the same
 * call.
 */
package app.reader.bridge

import com.telnetro.readingsystem.base.LicenseEngineEventData
import com.telnetro.readingsystem.listener.OnLicenseEventListener
import reader.ReadingEngine

/**
 * Forwards license reading session events to the reading engine.
 */
class LicenseEventForwarder(
    private val sink: ReadingEngine,
) : OnLicenseEventListener {

    override fun onLicenseReadingSessionBlocked(licenseEvent: LicenseEngineEventData) {
        sink.dispatchLicenseEvent(licenseEvent)
    }

    override fun onLicenseReadingSessionContinued(licenseEvent: LicenseEngineEventData) {
        sink.dispatchLicenseEvent(licenseEvent)
    }

    override fun onLicenseReadingSessionOffline(licenseEvent: LicenseEngineEventData) {
        sink.dispatchLicenseEvent(licenseEvent)
    }

    override fun onLicenseReadingSessionPending(licenseEvent: LicenseEngineEventData) {
        sink.dispatchLicenseEvent(licenseEvent)
    }

    override fun onLicenseReadingSessionStarted(licenseEvent: LicenseEngineEventData) {
        sink.dispatchLicenseEvent(licenseEvent)
    }
}
