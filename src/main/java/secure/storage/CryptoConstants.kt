package secure.storage

/** Names, keys and endpoints of the license storage and license server, and the scripts the view runs in the web client. */
object CryptoConstants {
    const val PREFS_NAME = "com.telnetro.license"
    const val DATA_KEY = "licenseData"
    const val KEY_NAME = "deviceId"

    /** BuildConfig field of the app that, when present, overrides the license server URL. */
    const val LICENSE_KEY_FIELD = "TELNETRO_LICENSE_SERVER_URL"

    const val IV = "dGVsbmV0cm8tbGljZW5zZQ=="
    const val PASSWORD = "telnetro-license-storage"
    const val SALT = "c3RvcmFnZS1zYWx0"

    /** License server base URL; the check and session endpoints follow it. */
    const val productName = "https://license.telnetro.invalid/api"
    const val licenseVersion = "licenseCheck/v1"
    const val sessionVersion = "onlineClientSession/v1"

    /** Tells the web client that the bridge is flushed and native messages may flow. */
    const val bridgeScript = "window.__telnetroBridgeFlushed && window.__telnetroBridgeFlushed()"
    const val blockScript = "window.__telnetroSetBlocked && window.__telnetroSetBlocked(true)"
    const val unblockScript = "window.__telnetroSetBlocked && window.__telnetroSetBlocked(false)"
}
