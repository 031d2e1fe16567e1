package license

import secure.storage.CryptoConstants
import stubserver.LicenseServerStandIn

/**
 * One licence server stand-in for the whole test run: the app's [LicenseManager] is one per process
 * and keeps the server address it was first made with, as it does on a device.
 */
object SharedLicenceServer {
    val server: LicenseServerStandIn by lazy {
        LicenseServerStandIn.start().also { System.setProperty(CryptoConstants.LICENSE_KEY_FIELD, it.url) }
    }
}
