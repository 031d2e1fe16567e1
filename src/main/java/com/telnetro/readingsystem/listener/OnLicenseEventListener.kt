/*
 * Five callbacks, one per license reading-session state (started, continued, pending, offline,
 * blocked); each receives the same license event data type, so the method called carries the
 * state.
 */
package com.telnetro.readingsystem.listener

import com.telnetro.readingsystem.base.LicenseEngineEventData

interface OnLicenseEventListener {

    fun onLicenseReadingSessionStarted(licenseEvent: LicenseEngineEventData)

    fun onLicenseReadingSessionContinued(licenseEvent: LicenseEngineEventData)

    fun onLicenseReadingSessionPending(licenseEvent: LicenseEngineEventData)

    fun onLicenseReadingSessionOffline(licenseEvent: LicenseEngineEventData)

    fun onLicenseReadingSessionBlocked(licenseEvent: LicenseEngineEventData)
}
