package reader

import com.telnetro.readingsystem.base.LicenseEngineEventData

/** The engine side that license events are handed to. */
interface ReadingEngine {
    fun dispatchLicenseEvent(licenseEvent: LicenseEngineEventData)
}
